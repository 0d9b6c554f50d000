/*
 * Runs a BrowserTool in JUnit mode on an XML text. The test reads the HTML file the tool made
 * instead of opening a browser, then deletes the app's temp files. It checks the title and the
 * rendered line for the entry element with its id attribute.
 */
package webtool.tool;

import com.ellelia.app.App;
import com.ellelia.file.FileUtil;
import com.ellelia.test.TestCase;
import com.ellelia.tool.ToolUtil;

import java.io.File;
import java.util.Enumeration;

import webtool.app.TestApp;
import webtool.app.WebtoolApp;
import webtool.mime.MIMEType;
import webtool.packet.TextUsable;
import webtool.tfm.TempFile;

/**
 * Browsing an XML output shows it as an HTML report made with the stylesheet of the install root.
 */
public class BrowserToolTest extends TestCase
{
	public BrowserToolTest(String name)
	{
		super(name);
	}

	public void setUp()
	{
		TestApp.setUp(this);
	}

	public void tearDown()
	{
		App.getApp().exit();
	}

	public void testXMLOutputIsShownAsHTMLReport() throws Exception
	{
		BrowserTool browse = new BrowserTool();
		// getUrlJUnit then gives the path of the shown file, which is read from disk below.
		browse.setJUnit(true);
		TextUsable output = new TextUsable("<report><entry id=\"BP1001\">passed</entry></report>", MIMEType.TEXT_XML);
		assertTrue(ToolUtil.apply(browse, output));
		File shown = new File(browse.getUrlJUnit());
		String html = FileUtil.getContents(shown);
		// The temp files are deleted before the assertions, so a failed assertion still leaves
		// none behind; the HTML has already been read.
		for (Enumeration temps = WebtoolApp.getWebtoolApp().getTempFileManager().elements(); temps.hasMoreElements();)
			((TempFile)temps.nextElement()).delete();
		assertTrue(html, html.indexOf("<title>report</title>") > 0);
		assertTrue(html, html.indexOf("<b>entry</b> <i>id</i>=BP1001: passed") > 0);
	}
}
