/*
 * Checks that DocPatcher, while copying an HTML page, replaces its TAGS comment with an
 * "Associated tags" section. The section lists each rule registered under the page's file name,
 * with the rule file and its head node types. The rule helper builds a rule from a named
 * dictionary, adds the looked-up types to its head and sets its file. After the copy, the map
 * handed to the patcher no longer holds the page's entry.
 */
package webtool.wizard;

import com.ellelia.test.TestCase;

import java.io.File;
import java.io.FileWriter;
import java.io.Writer;
import java.nio.file.Files;
import java.util.Hashtable;
import java.util.Vector;

import webtool.app.TestApp;

import wizard.node.DictionaryServer;
import wizard.node.NodeDictionary;
import wizard.rule.NodeComponent;
import wizard.rule.Rule;

public class DocPatcherTest extends TestCase {
	private TestApp app;

	public DocPatcherTest(String name) {
		super(name);
	}

	protected void setUp() throws Exception {
		super.setUp();
		app = TestApp.setUp(this);
	}

	protected void tearDown() throws Exception {
		super.tearDown();
		app.exit();
	}

	private static Rule rule(String dictionary, String[] types, String file) {
		NodeDictionary dict = DictionaryServer.getDictionaryServer().getDictionary(dictionary);
		Rule rule = new Rule(dict);
		NodeComponent head = new NodeComponent(rule.getRuleFragment());
		for (int i = 0; i < types.length; i++) {
			head.add(dict.lookup(types[i]));
		}
		rule.setHead(head);
		rule.setFile(new File(file));
		return rule;
	}

	public void testTagsCommentListsTheHeadTypesOfEachRule() throws Exception {
		File dir = File.createTempFile("docs", "");
		dir.delete();
		dir.mkdir();
		File src = new File(dir, "imgalt.htm");
		Writer w = new FileWriter(src);
		w.write("<html><body><h1>Rule</h1>\n<!-- TAGS -->\n<p>End</p></body></html>\n");
		w.close();
		Vector rules = new Vector();
		// In the output this rule's types appear upper-cased, as A, IMG.
		rules.addElement(rule("HTML", new String[] {"Img", "A"}, "ImgAlt.rule"));
		// The output lists @CHARSET for the At-rules type and never the text AT-RULES itself.
		rules.addElement(rule("CSS", new String[] {"At-rules"}, "AtRules.rule"));
		Hashtable byPage = new Hashtable();
		// The key is the source page's file name, matching the imgalt.htm being copied.
		byPage.put("imgalt.htm", rules);
		File dest = new File(dir, "out.htm");
		new DocPatcher(app, byPage).copy(src, dest);

		String text = new String(Files.readAllBytes(dest.toPath()), "UTF-8");
		// The text before the comment is kept, and the section begins with a space where the
		// comment stood. The heading comes first, then one paragraph per rule in the order the
		// rules were added.
		assertTrue(text, text.startsWith("<html><body><h1>Rule</h1>\n <h2>Associated tags</h2>\n"
				+ "<p><b>ImgAlt.rule:</b> A, IMG</p>\n<p><b>AtRules.rule:</b> @CHARSET"));
		assertTrue(text, text.indexOf("AT-RULES") < 0);
		// Everything after the comment line is copied unchanged.
		assertTrue(text, text.endsWith("\n<p>End</p></body></html>\n"));
		assertFalse(byPage.containsKey("imgalt.htm"));
		src.delete();
		dest.delete();
		dir.delete();
	}
}
