/*
 * Writes one XML rule into a fresh temporary directory, points the rule wizard plug-in at that
 * directory as its user-specified rule directory, runs the update-docs action, and waits for the
 * generated ruledocs.html to be complete. The page must hold the rule's header as a heading, with
 * its markup characters escaped, and the rule's file name followed by its id. setUp starts a test
 * application before each test and tearDown exits it afterwards.
 */
package webtool.rulewizard;

import com.ellelia.file.FileUtil;
import com.ellelia.test.TestCase;

import java.io.File;
import java.nio.file.Files;

import webtool.app.TestApp;

import wizard.node.DictionaryServer;
import wizard.node.NodeDictionary;
import wizard.rule.NodeComponent;
import wizard.rule.Rule;
import wizard.rule.RuleUtil;

public class UpdateDocsActionTest extends TestCase {
	private TestApp app;

	public UpdateDocsActionTest(String name) {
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

	public void testDocsListTheRulesOfTheCurrentRuleDirectory() throws Exception {
		// createTempFile reserves a unique name; deleting that file and making a directory under
		// the same name gives an empty rule directory.
		File dir = File.createTempFile("rules", "");
		dir.delete();
		dir.mkdir();
		NodeDictionary dict = DictionaryServer.getDictionaryServer().getDictionary("XML");
		Rule rule = new Rule(dict);
		NodeComponent head = new NodeComponent(rule.getRuleFragment());
		head.add(dict.lookup("Comment"));
		rule.setHead(head);
		rule.getMetaData().setId("XML-7");
		rule.getMetaData().setHeader("No <!-- comments --> in data");
		assertTrue(RuleUtil.writeRule(new File(dir, "comments.rule"), rule));

		RuleWizardPlugIn plug = new RuleWizardPlugIn();
		plug.startUp(app, true);
		// The store is switched to the user-specified type so that the directory set on the next
		// line is the one the action reads.
		plug.getRuleDirectoryStore().setCurrentSelectionType(RuleDirectoryStore.USE_USER_SPECIFIED);
		plug.getRuleDirectoryStore().setUserSpecifiedDir(dir.getPath());
		// The action gets no event, and the page may appear after actionPerformed returns, so the
		// test polls for it below.
		new UpdateDocsAction().actionPerformed(null);

		File doc = new File(dir, "ruledocs.html");
		String text = "";
		// Polls every 100 ms for at most 100 rounds, about ten seconds, until the file ends with
		// the closing html tag and a newline; a missing or half-written file keeps the loop going.
		for (int i = 0; i < 100 && !text.endsWith("</html>\n"); i++) {
			Thread.sleep(100);
			text = doc.exists() ? new String(Files.readAllBytes(doc.toPath()), "UTF-8") : "";
		}
		// The escaped form shows that the header's angle brackets were turned into entities, and >
		// 0 also requires that the heading is not at the very start of the file.
		assertTrue(text, text.indexOf("<h2>No &lt;!-- comments --&gt; in data</h2>") > 0);
		assertTrue(text, text.indexOf("comments.rule - XML-7") > 0);
		FileUtil.delete(dir);
	}
}
