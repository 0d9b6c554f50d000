/*
 * Runs the HTML cleanup tool over three small temporary pages to get an error view, switches that
 * view to its tree form through the first item of its view menu, and checks that the tree text
 * holds the message of each error. The batch is begun, iterated and ended on the tool in that
 * order, and the output of the batch context is the view read afterwards.
 */
package com.ellelia.util;

import com.ellelia.gui.TreeResultWindow;
import com.ellelia.test.TestCase;
import com.ellelia.tool.AssortedBatch;
import com.ellelia.tool.BatchContext;
import com.ellelia.tool.Tool;
import com.ellelia.tool.TopBatchContext;

import java.io.File;
import java.io.FileWriter;
import java.io.Writer;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import webtool.app.TestApp;
import webtool.errview.ErrorView;
import webtool.file.FileAdaptor;
import webtool.html.cleanup.HTMLCleanup;
import webtool.tool.ErrorOutputBatchContext;

/**
 * An error view switched to its tree view files each error under its page, found in the sorted
 * children by the sorters of the view.
 */
public class SortableVectorTest extends TestCase
{
	public SortableVectorTest(String name)
	{
		super(name);
	}

	/**
	 * Writes the body into a temporary file wrapped in html and body tags; the file is removed
	 * when the JVM exits.
	 */
	private static File page(String body) throws Exception
	{
		File page = File.createTempFile("page", ".html");
		page.deleteOnExit();
		Writer w = new FileWriter(page);
		w.write("<html><body>" + body + "</body></html>");
		w.close();
		return page;
	}

	public void testErrorTreeHoldsEveryError() throws Exception
	{
		TestApp app = TestApp.setUp(this);
		try
		{
			app.setGenerateReport(true);
			HTMLCleanup tool = new HTMLCleanup();
			AssortedBatch batch = new AssortedBatch(new Object[] {new FileAdaptor(page("<p><b>x</p>")),
				new FileAdaptor(page("</i>")), new FileAdaptor(page("<p><i>y</p>"))});
			TopBatchContext top = TopBatchContext.create(tool, batch);
			BatchContext bc = tool.beginBatch(batch, false, Tool.CREATE_OUTPUT, top, null, top);
			tool.endBatch(bc, top, batch.iterate(tool, bc, top));
			ErrorView view = (ErrorView)((ErrorOutputBatchContext)bc).getOutput();
			assertEquals(3, view.size());

			JPopupMenu menu = new JPopupMenu();
			view.addViewMenu(menu);
			((JMenuItem)menu.getComponent(0)).doClick();
			// An empty task waited for on the event thread returns only after the events queued
			// before it, such as those from the click, have run, so the tree window exists when
			// its text is read.
			SwingUtilities.invokeAndWait(new Runnable() {
				public void run()
				{
				}
			});
			String tree = ((TreeResultWindow)view.getSlave()).getText();
			for (int i = 0; i < view.size(); i++)
				assertTrue(tree, tree.indexOf(view.getError(i).getMessage()) >= 0);
		}
		finally
		{
			app.exit();
		}
	}
}
