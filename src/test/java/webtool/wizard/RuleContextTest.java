/*
 * Builds one HTML rule in code, saves it to a rule file and runs a rule enforcer over a small
 * page, to show user code working inside rules. The rule's head matches A elements. A Jython query
 * calls the helper library to pick the links to report. A JavaScript output method then reports
 * through the context, using the rule's name and the current file. The run keeps the usual order:
 * update the enforcer from the saved file, open a batch, iterate the single page, end the batch,
 * then read the errors from the enforcer's batch context. setUp makes a fresh temp folder and
 * tearDown deletes it before exiting the app.
 */
package webtool.wizard;

import com.ellelia.file.BaseFile;
import com.ellelia.file.FileUtil;
import com.ellelia.scripting.ScriptedUserCode;
import com.ellelia.scripting.UserMethod;
import com.ellelia.scripting.javascript.JavaScriptCode;
import com.ellelia.scripting.jython.JythonCode;
import com.ellelia.test.TestCase;
import com.ellelia.tool.BatchContext;
import com.ellelia.tool.SingleBatch;
import com.ellelia.tool.TopBatchContext;

import java.io.File;
import java.io.FileWriter;
import java.io.Writer;
import java.util.Vector;

import webtool.app.TestApp;
import webtool.file.FileAdaptor;

import wizard.node.NodeDictionary;
import wizard.rule.CodeComponent;
import wizard.rule.EnforcerRuleSet;
import wizard.rule.NodeComponent;
import wizard.rule.OutputComponent;
import wizard.rule.Rule;
import wizard.rule.RuleUtil;

public class RuleContextTest extends TestCase {
	private TestApp app;
	private File dir;

	public RuleContextTest(String name) {
		super(name);
	}

	protected void setUp() throws Exception {
		super.setUp();
		app = TestApp.setUp(this);
		dir = File.createTempFile("code", "");
		dir.delete();
		dir.mkdir();
	}

	protected void tearDown() throws Exception {
		super.tearDown();
		FileUtil.delete(dir);
		app.exit();
	}

	/**
	 * Sets the script text before resolving the function by name, so the name is looked up in that
	 * text.
	 */
	private static UserMethod method(ScriptedUserCode code, String text, String name) {
		code.getScriptingInput().setText(text);
		return new UserMethod(code, code.getMethodIdentifier(name));
	}

	/**
	 * Links whose text the word list calls meaningless are picked by Jython code through the
	 * helper library, and reported by JavaScript code through the rule context.
	 */
	public void testUserCodeInRulesUsesHelperLibraryAndReportsThroughContext() throws Exception {
		NodeDictionary dict = WizardPlugIn.getWizardPlugIn().getDictionary("HTML");
		Rule rule = new Rule(dict);
		NodeComponent head = new NodeComponent(rule.getRuleFragment());
		head.add(dict.lookup("A"));
		rule.setHead(head);
		CodeComponent code = new CodeComponent(rule.getRuleFragment());
		code.setMethod(method(new JythonCode(),
				"from webtool.wizard.rules.HTML import MeaningfulLinkText\n"
				+ "def meaningless(node, context):\n"
				+ "    return not MeaningfulLinkText.isMeaningfulLinkText(node, context)\n", "meaningless"));
		// The code component is added as a query on the head's logic, so only A nodes for which
		// meaningless answers true go on to the output.
		head.getLogicComponent().addQuery(code);
		OutputComponent out = new OutputComponent(rule.getRuleFragment());
		// With target Method, the output runs the JavaScript function tell that is set next,
		// rather than a message body.
		out.setTarget("Method");
		out.setMethod(method(new JavaScriptCode(),
				"function tell(node, context) {\n"
				+ "  context.report('Link text of ' + context.getRule().getName() + ' in '"
				+ " + new java.io.File(context.getCurrentFile()).getName());\n"
				+ "}\n", "tell"));
		head.setOutput(out);
		File ruleFile = new File(dir, "LinkText.rule");
		// The enforcer takes its rules from file locations, so the rule must be written before
		// update.
		assertTrue(RuleUtil.writeRule(ruleFile, rule));

		RuleEnforcer re = new RuleEnforcer();
		Vector locations = new Vector();
		locations.addElement(new BaseFile(ruleFile));
		re.update(new EnforcerRuleSet(null, locations));
		File page = new File(dir, "links.html");
		Writer w = new FileWriter(page);
		w.write("<html><body>\n<a href=\"a.html\">University of Arizona</a>\n<a href=\"b.html\"> Click here</a>\n</body></html>");
		w.close();
		FileAdaptor item = new FileAdaptor(page);
		SingleBatch batch = new SingleBatch(item);
		TopBatchContext top = TopBatchContext.create(re, batch);
		BatchContext bc = re.beginBatch(batch, false, 0, top, null, top);
		re.endBatch(bc, top, batch.iterate(re, bc, top));
		// The batch context is cast to the enforcer's own type to reach the error summary built
		// during the run.
		Vector errors = ((RuleEnforcerBatchContext) bc).getErrorSummary().getAllErrors();
		assertEquals(1, errors.size());
		WizardError error = (WizardError) errors.elementAt(0);
		assertEquals("Link text of LinkText.rule in links.html", error.getMessage());
		assertEquals(3, error.getLine());
	}
}
