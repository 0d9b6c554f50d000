/*
 * Registers one plain action under the key "xml" and one ToolAction wrapping a Recorder with an
 * ActionSetManager. The test checks which action sets match a file name, then clicks the first
 * popup menu item built from a matching set and waits for the Recorder to receive the file.
 */
package com.ellelia.tool;

import java.io.File;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import junit.framework.TestCase;

/**
 * Finds the actions that apply to a file and runs a tool action from the file's menu, in a run of
 * its own.
 */
public class ActionSetManagerTest extends TestCase
{
	public void testFileMenuOffersMatchingActionsAndRunsToolOnFile() throws Exception
	{
		ActionSetManager manager = new ActionSetManager();
		AbstractAction view = new AbstractAction("View XML")
		{
			public void actionPerformed(java.awt.event.ActionEvent e)
			{
			}
		};
		// "a.XML" still matches this key, so the two sets found for it show that the match ignores
		// case.
		manager.addAction(new StringKey("xml"), view);
		ToolChainTest.Recorder recorder = new ToolChainTest.Recorder();
		manager.addAction(new ToolAction(recorder));

		Vector xmlSets = manager.getMatchingActionSets(new File("a.XML"));
		assertEquals(2, xmlSets.size());
		// The set keyed by extension comes first. Only the tool's set matches "a.txt".
		assertSame(view, ((ActionSet)xmlSets.elementAt(0)).elementAt(0));
		Vector txtSets = manager.getMatchingActionSets(new File("a.txt"));
		assertEquals(1, txtSets.size());

		File file = new File("a.txt");
		JPopupMenu menu = new JPopupMenu();
		((ActionSet)txtSets.elementAt(0)).addMenuItems(menu, new FileCache(file));
		((JMenuItem)menu.getComponent(0)).doClick();
		// The tool runs on another thread, so the test polls up to 100 times 10 ms before checking
		// what was recorded.
		for (int i = 0; i < 100 && recorder.seen.isEmpty(); i++)
			Thread.sleep(10);
		assertEquals(1, recorder.seen.size());
		assertEquals(file, recorder.seen.elementAt(0));
	}
}
