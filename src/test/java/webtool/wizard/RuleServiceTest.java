/*
 * Writes an HTML rule whose head matches any Img node into a fresh temporary directory, loads it
 * into the Rule enforcer that the test application holds, then runs the tool by the name
 * "Ruleenforcer" through WebtoolService on a page with one image. The single message answered must
 * be the rule's output body. The rule set is given to the application's own enforcer instance
 * before the service run, because the test expects the named run to use the rules that instance
 * holds.
 */
package webtool.wizard;

import com.ellelia.file.BaseFile;
import com.ellelia.file.FileUtil;
import com.ellelia.remote.APITestMessage;
import com.ellelia.test.TestCase;
import com.ellelia.tool.FileUsable;

import java.io.File;
import java.io.FileWriter;
import java.io.Writer;
import java.util.Vector;

import webtool.app.TestApp;
import webtool.app.WebtoolService;

import wizard.node.NodeDictionary;
import wizard.rule.EnforcerRuleSet;
import wizard.rule.NodeComponent;
import wizard.rule.OutputComponent;
import wizard.rule.Rule;
import wizard.rule.RuleUtil;

/** The service facade answers the messages of a Rule enforcer run. */
public class RuleServiceTest extends TestCase {

	public RuleServiceTest(String name) {
		super(name);
	}

	public void testRuleEnforcerRunAnswersItsViolations() throws Exception {
		TestApp app = TestApp.setUp(this);
		// createTempFile reserves a unique name; deleting that file and making a directory in its
		// place gives each run its own folder for the rule and the page.
		File dir = File.createTempFile("rules", "");
		dir.delete();
		dir.mkdir();
		try {
			NodeDictionary dict = WizardPlugIn.getWizardPlugIn().getDictionary("HTML");
			Rule rule = new Rule(dict);
			NodeComponent head = new NodeComponent(rule.getRuleFragment());
			head.add(dict.lookup("Img"));
			rule.setHead(head);
			OutputComponent out = new OutputComponent(rule.getRuleFragment());
			out.setBody("An image");
			head.setOutput(out);
			File file = new File(dir, "Img.rule");
			assertTrue(RuleUtil.writeRule(file, rule));
			// The enforcer comes from the application rather than being built with new, so the
			// rules loaded here are the ones the service run below is expected to report.
			RuleEnforcer re = (RuleEnforcer) app.lookupTool(RuleEnforcer.class);
			Vector locations = new Vector();
			locations.addElement(new BaseFile(file));
			re.reset();
			re.update(new EnforcerRuleSet(null, locations));

			File page = new File(dir, "page.html");
			Writer w = new FileWriter(page);
			// The page has exactly one img, on its second line, so one violation and one message
			// are expected.
			w.write("<html><body>\n<img src=\"a.gif\"></body></html>");
			w.close();
			Vector batch = new Vector();
			batch.addElement(new FileUsable(page));
			Vector messages = new WebtoolService().runToolOnBatch("Ruleenforcer", batch).getMessages();
			assertEquals(1, messages.size());
			assertEquals("An image", ((APITestMessage) messages.elementAt(0)).getMessage());
		} finally {
			// The finally block removes the directory and exits the application even when an
			// assertion fails.
			FileUtil.delete(dir);
			app.exit();
		}
	}
}
