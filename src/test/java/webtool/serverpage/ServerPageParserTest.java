package webtool.serverpage;

import com.ellelia.textparser.EnclosingNode;
import com.ellelia.textparser.TextNode;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;
import java.io.StringReader;
import java.io.Writer;

import junit.framework.TestCase;

public class ServerPageParserTest extends TestCase
{
	private static final String PAGE = "<p>a\"b</p>\r\n<%\r\n= x %>\r\n<% y %>";

	private static String dump(TextNode n)
	{
		StringBuffer sb = new StringBuffer();
		for (; n != null; n = n.getNext()) {
			sb.append(n.toString().trim()).append('@').append(n.getLine()).append(':')
				.append(n.getStartColumn()).append(' ');
			if (n instanceof EnclosingNode) {
				sb.append("{ ").append(dump(((EnclosingNode)n).getBody())).append("} ");
			}
		}
		return sb.toString();
	}

	/**
	 * The editor's tree of an ASP page with Windows line ends holds the code at its own lines.
	 */
	public void testColouredPageKeepsLines() throws Exception
	{
		TextNode nodes = new ServerPageTextParser("ASP").parse(new StringReader(PAGE), "a.asp").getNodes();
		assertEquals("<%\r\n=@2:1 x@3:3 %>@3:5 <%@4:1 y@4:4 %>@4:6 ", dump(nodes));
	}

	/**
	 * For page rules, content and output expressions become response.write calls.
	 */
	public void testPageAsResponseWrites() throws Exception
	{
		TextNode nodes = new ServerPageParser(ServerPageParser.ASP).createData(new StringReader(PAGE), "a.asp")
			.getNodes();
		String s = dump(nodes);
		assertTrue(s, s.startsWith("response@1:1 .@1:9 write@1:10 (@1:15 { \"<p>a\"\"b</p>\r\n\"@1:16 } )@2:2 "
			+ "response@0:0 .@0:0 write@0:0 (@0:0 { x@3:3 } "));
		assertTrue(s, s.endsWith(" y@4:4 "));
	}

	/**
	 * The command line checks each scriptlet of a page on its own.
	 */
	public void testCommandLineChecksScriptlets() throws Exception
	{
		File page = File.createTempFile("page", ".jsp");
		Writer w = new FileWriter(page);
		w.write("<p><% int a = 1; %><%= a %></p>\n");
		w.close();
		PrintStream old = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		System.setOut(new PrintStream(bytes));
		try {
			ServerPageParser.main(new String[] { page.getPath() });
		} finally {
			System.setOut(old);
			page.delete();
		}
		String out = bytes.toString();
		assertTrue(out, out.startsWith(page.getPath()));
		assertEquals(out, 2, out.split("Parsed fragment:").length - 1);
	}

	/**
	 * With -full the page's scriptlets are parsed as one chain, so a loop's braces may open and
	 * close in different scriptlets.
	 */
	public void testCommandLineFullPageMatchesBracketsAcrossScriptlets() throws Exception
	{
		File page = File.createTempFile("loop", ".jsp");
		Writer w = new FileWriter(page);
		w.write("<% for (int i = 0; i < 3; i++) { %>\n<p><%= i %></p>\n<% } %>\n");
		w.close();
		PrintStream old = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		System.setOut(new PrintStream(bytes));
		try {
			ServerPageParser.main(new String[] { "-full", page.getPath() });
		} finally {
			System.setOut(old);
			ServerPageParser.full = false;
			page.delete();
		}
		String out = bytes.toString();
		assertTrue(out, out.indexOf("Parsed document:") > 0);
		assertTrue(out, out.indexOf(": 68 {") > 0 && out.indexOf(": 69 }") > 0);
	}
}
