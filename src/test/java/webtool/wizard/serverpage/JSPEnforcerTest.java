/*
 * Runs three saved rules through the rule enforcer on JSP pages written to a temporary folder. One
 * rule reports scriptlets that print to System.out. One hands every scriptlet body with at least
 * one character to the Java rules through the Dispatch target. The third reports Java identifiers
 * that contain an underscore. rule builds and saves each rule file, and run writes a page, types
 * it as JSP through JSPUsable, runs a single batch and answers the errors from the batch's error
 * summary.
 */
package webtool.wizard.serverpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ellelia.file.BaseFile;
import com.ellelia.tool.BatchContext;
import com.ellelia.tool.FileUsable;
import com.ellelia.tool.SingleBatch;
import com.ellelia.tool.ToolUtil;
import com.ellelia.tool.TopBatchContext;

import java.io.File;
import java.io.FileWriter;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import webtool.mime.MIMEProvider;
import webtool.mime.MIMEType;
import webtool.tool.ErrorOutputBatchContext;
import webtool.wizard.RuleEnforcer;
import webtool.wizard.WizardError;
import webtool.wizard.WizardPlugIn;
import wizard.node.NodeDictionary;
import wizard.rule.EnforcerRuleSet;
import wizard.rule.NodeComponent;
import wizard.rule.OutputComponent;
import wizard.rule.RuleUtil;
import wizard.rule.StringComponent;

/**
 * A rule on the scriptlets of a JSP page run through the rule enforcer tool.
 */
public class JSPEnforcerTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** A file typed as a JSP page, as the MIME manager of the program types it. */
	private static class JSPUsable extends FileUsable implements MIMEProvider {
		JSPUsable(File f) {
			super(f);
		}

		public MIMEType getMIMEType() {
			return MIMEType.TEXT_JSP;
		}

		/**
		 * The type is fixed at TEXT_JSP, so any type set here is ignored.
		 */
		public void setMIMEType(MIMEType type) {
		}
	}

	/**
	 * The tool must report success on the page, and the batch context is cast to
	 * ErrorOutputBatchContext to read its error summary.
	 */
	private Vector run(RuleEnforcer re, String name, String text) throws Exception {
		File f = tmp.newFile(name);
		FileWriter w = new FileWriter(f);
		w.write(text);
		w.close();
		FileUsable usable = new JSPUsable(f);
		BatchContext bc = re.beginBatch(new SingleBatch(usable), false, 0, null, null, TopBatchContext.create());
		assertTrue(ToolUtil.isSuccess(re, usable, bc, null));
		return ((ErrorOutputBatchContext) bc).getErrorSummary().getAllErrors();
	}

	/** A rule that reports, or hands on, the nodes of a type whose property matches a pattern. */
	private File rule(String dictionary, String type, String property, String pattern, String target, String message)
			throws Exception {
		NodeDictionary dict = WizardPlugIn.getWizardPlugIn().getDictionary(dictionary);
		wizard.rule.Rule rule = new wizard.rule.Rule(dict);
		NodeComponent head = new NodeComponent(rule.getRuleFragment());
		head.add(dict.lookup(type));
		rule.setHead(head);
		// addQuery answers the query component for the named property, taken here as a string
		// component whose pattern the node's property must match.
		StringComponent value = (StringComponent) head.addQuery(head.lookupCommonProperty(property));
		value.setPattern(pattern, false);
		OutputComponent out = new OutputComponent(rule.getRuleFragment());
		out.setTarget(target);
		out.setBody(message);
		head.setOutput(out);
		// Each rule gets a fresh file from tmp.newFile, so the three rules never overwrite each
		// other.
		File ruleFile = tmp.newFile();
		assertTrue(RuleUtil.writeRule(ruleFile, rule));
		return ruleFile;
	}

	@Test
	public void scriptletRulesReportAndHandCodeToTheJavaRules() throws Exception {
		RuleEnforcer re = new RuleEnforcer();
		Vector locations = new Vector();
		// The message uses $body and $startline, which are filled in from the matched scriptlet.
		locations.addElement(new BaseFile(rule("JSP Scriptlets", "Scriptlet", "body", "System\\.out", "display",
				"printing in [$body] from line $startline").getPath()));
		// The pattern "." matches any non-empty body, and the Dispatch target with $body as its
		// message hands each scriptlet's code to the Java rules, which is how the underscore rule
		// sees my_n.
		locations.addElement(new BaseFile(rule("JSP Scriptlets", "Scriptlet", "body", ".", "Dispatch", "$body").getPath()));
		locations.addElement(new BaseFile(rule("Java", "identifier", "name", "_", "display", "$name has an underscore").getPath()));
		re.update(new EnforcerRuleSet(null, locations));

		Vector errors = run(re, "a.jsp", "<html>\n<% int my_n = 1; %>\n<% System.out.println(my_n); %><%= 2 %>\n</html>\n");
		assertEquals(3, errors.size());
		WizardError e = (WizardError) errors.elementAt(0);
		assertEquals("printing in [ System.out.println(my_n); ] from line 3", e.getMessage());
		assertEquals(3, e.getLine());
		e = (WizardError) errors.elementAt(1);
		assertEquals("my_n has an underscore", e.getMessage());
		assertEquals(2, e.getLine());
		assertEquals(3, ((WizardError) errors.elementAt(2)).getLine());
		// The second page has no System.out and no underscore, so the same rules report nothing.
		assertEquals(0, run(re, "b.jsp", "<html><% int n = 1; %><%= n %></html>\n").size());
	}
}
