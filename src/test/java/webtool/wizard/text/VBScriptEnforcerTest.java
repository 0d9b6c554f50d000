package webtool.wizard.text;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ellelia.file.BaseFile;
import com.ellelia.tool.BatchContext;
import com.ellelia.tool.SingleBatch;
import com.ellelia.tool.ToolUtil;
import com.ellelia.tool.TopBatchContext;

import java.io.File;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import webtool.mime.MIMEType;
import webtool.tool.ErrorOutputBatchContext;
import webtool.tool.ObjectUsable;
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
 * A VBScript rule run through the rule enforcer tool: variables are told apart by scope.
 */
public class VBScriptEnforcerTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private Vector run(RuleEnforcer re, String source) throws Exception {
		ObjectUsable usable = new ObjectUsable(source, MIMEType.TEXT_VBSCRIPT, "a.vbs");
		BatchContext bc = re.beginBatch(new SingleBatch(usable), false, 0, null, null, TopBatchContext.create());
		assertTrue(ToolUtil.isSuccess(re, usable, bc, null));
		return ((ErrorOutputBatchContext) bc).getErrorSummary().getAllErrors();
	}

	@Test
	public void globalRuleReportsOnlyGlobalVariables() throws Exception {
		NodeDictionary dict = WizardPlugIn.getWizardPlugIn().getDictionary("VBScript");
		wizard.rule.Rule rule = new wizard.rule.Rule(dict);
		NodeComponent head = new NodeComponent(rule.getRuleFragment());
		head.add(dict.lookup("global"));
		rule.setHead(head);
		StringComponent name = (StringComponent) head.addQuery(head.lookupCommonProperty("name"));
		name.setPattern(".", false);
		OutputComponent out = new OutputComponent(rule.getRuleFragment());
		out.setBody("$name is $scope");
		head.setOutput(out);
		File ruleFile = tmp.newFile("globals.rule");
		assertTrue(RuleUtil.writeRule(ruleFile, rule));

		RuleEnforcer re = new RuleEnforcer();
		Vector locations = new Vector();
		locations.addElement(new BaseFile(ruleFile.getPath()));
		re.update(new EnforcerRuleSet(null, locations));

		Vector errors = run(re, "Dim total\nSub Add(n)\n  Dim x\n  x = n\n  total = total + x\nEnd Sub\n");
		assertEquals(3, errors.size());
		WizardError e = (WizardError) errors.elementAt(0);
		assertEquals("total is global", e.getMessage());
		assertEquals(5, ((WizardError) errors.elementAt(2)).getLine());
		assertEquals(0, run(re, "Sub Add(n)\n  Dim x\n  x = n\nEnd Sub\n").size());
	}
}
