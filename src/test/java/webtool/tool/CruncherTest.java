/*
 * Checks the Cruncher's whitespace removal. Applied to an HTML temp file with comment stripping
 * on, it hands the crunched text to its first output provider, where an OutputRecorder catches it.
 * removeWhiteSpace is also called directly on a reader for a script line comment.
 */
package webtool.tool;

import com.ellelia.tool.OutputRecorder;
import com.ellelia.tool.ToolUtil;

import java.io.File;
import java.io.FileWriter;
import java.io.StringReader;
import java.io.StringWriter;

import com.ellelia.app.App;
import com.ellelia.test.TestCase;

import webtool.app.TestApp;
import webtool.file.FileAdaptor;
import webtool.packet.TextUsable;

/**
 * Crunches an HTML file, keeping preformatted text and script comments, and hands the source on.
 */
public class CruncherTest extends TestCase
{
	public CruncherTest(String name)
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

	public void testCrunchedSourceGoesToOutput() throws Exception
	{
		File file = File.createTempFile("page", ".html");
		file.deleteOnExit();
		FileWriter w = new FileWriter(file);
		// The text mixes space runs inside tags and text, blank lines, an HTML comment, a pre
		// block and a script that holds a comment.
		w.write("<html>\n  <body   class=\"a\">\n\n  Hello    world <!-- note -->\n<pre>a   b</pre>\n<script><!-- x --></script></body></html>");
		w.close();
		Cruncher cruncher = new Cruncher();
		cruncher.setStripComments(true);
		OutputRecorder recorder = new OutputRecorder();
		recorder.attach(cruncher.getOutputProviders().next());
		assertTrue(ToolUtil.apply(cruncher, new FileAdaptor(file)));
		TextUsable out = (TextUsable)recorder.getToolUsable();
		// Spaces inside the tag and text collapse to one, the newlines between the leading tags
		// go, and the HTML comment is dropped. The pre content and the comment inside script stay
		// as they were.
		assertEquals("<html><body class=\"a\">Hello world <pre>a   b</pre>\n<script><!-- x --></script></body></html>",
				out.getText());
	}

	public void testScriptLineCommentKeepsItsLineBreak() throws Exception
	{
		StringWriter out = new StringWriter();
		new Cruncher().removeWhiteSpace(new StringReader("<script>// note \n  run();</script>"), out);
		// The newline after // note stays, since joining the lines would pull run(); into the
		// comment; the indent before run() is removed.
		assertEquals("<script>// note \nrun();</script>", out.toString());
	}
}
