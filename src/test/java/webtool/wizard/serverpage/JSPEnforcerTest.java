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

		public void setMIMEType(MIMEType type) {
		}
	}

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

	@Test
	public void scriptletRuleReportsPrintingScriptlets() throws Exception {
		NodeDictionary dict = WizardPlugIn.getWizardPlugIn().getDictionary("JSP Scriptlets");
		wizard.rule.Rule rule = new wizard.rule.Rule(dict);
		NodeComponent head = new NodeComponent(rule.getRuleFragment());
		head.add(dict.lookup("Scriptlet"));
		rule.setHead(head);
		StringComponent body = (StringComponent) head.addQuery(head.lookupCommonProperty("body"));
		body.setPattern("System\\.out", false);
		OutputComponent out = new OutputComponent(rule.getRuleFragment());
		out.setBody("printing in [$body] from line $startline");
		head.setOutput(out);
		File ruleFile = tmp.newFile("print.rule");
		assertTrue(RuleUtil.writeRule(ruleFile, rule));

		RuleEnforcer re = new RuleEnforcer();
		Vector locations = new Vector();
		locations.addElement(new BaseFile(ruleFile.getPath()));
		re.update(new EnforcerRuleSet(null, locations));

		Vector errors = run(re, "a.jsp", "<html>\n<% int n = 1; %>\n<% System.out.println(n); %><%= n %>\n</html>\n");
		assertEquals(1, errors.size());
		WizardError e = (WizardError) errors.elementAt(0);
		assertEquals("printing in [ System.out.println(n); ] from line 3", e.getMessage());
		assertEquals(3, e.getLine());
		assertEquals(0, run(re, "b.jsp", "<html><% int n = 1; %><%= n %></html>\n").size());
	}
}
