package webtool.wizard.ecmascript;

import static org.junit.Assert.assertEquals;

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

import webtool.errview.ErrorContext;
import webtool.mime.MIMEType;
import webtool.packet.TextUsable;
import webtool.wizard.RuleEnforcer;
import webtool.wizard.RuleEnforcerBatchContext;
import webtool.wizard.WizardPlugIn;
import wizard.node.NodeDictionary;
import wizard.rule.EnforcerRuleSet;
import wizard.rule.NodeComponent;
import wizard.rule.OutputComponent;
import wizard.rule.RuleUtil;
import wizard.rule.StringComponent;

public class ECMAScriptEnforcerTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * A rule on the shipped JavaScript dictionary, run by the rule enforcer tool: a call whose
	 * callee is the reference eval is reported, other calls pass.
	 */
	@Test
	public void callToEvalIsReported() throws Exception {
		NodeDictionary dict = WizardPlugIn.getWizardPlugIn().getDictionary("JavaScript");
		wizard.rule.Rule rule = new wizard.rule.Rule(dict);
		NodeComponent head = new NodeComponent(rule.getRuleFragment());
		head.add(dict.lookup("a(b)"));
		rule.setHead(head);
		NodeComponent callee = (NodeComponent)head.addQuery(head.lookupCommonProperty("LeftHandSide"));
		callee.add(dict.lookup("Reference"));
		StringComponent name = (StringComponent)callee.addQuery(callee.lookupCommonProperty("name"));
		name.setPattern("^eval$", false);
		OutputComponent out = new OutputComponent(rule.getRuleFragment());
		out.setBody("Avoid eval");
		head.setOutput(out);
		File file = new File(tmp.getRoot(), "NoEval.rule");
		RuleUtil.writeRule(file, rule);

		RuleEnforcer tool = new RuleEnforcer();
		Vector locations = new Vector();
		locations.addElement(new BaseFile(file));
		tool.update(new EnforcerRuleSet(null, locations));

		Vector errors = run(tool, "var s = '1 + 2';\nvar x = eval(s);\nalert(x);\n");
		assertEquals(1, errors.size());
		ErrorContext error = (ErrorContext)errors.elementAt(0);
		assertEquals("Avoid eval", error.getMessage());
		assertEquals(2, error.getLine());
		assertEquals(0, run(tool, "var x = evaluate('1 + 2');\nalert(x);\n").size());
	}

	static Vector run(RuleEnforcer tool, String text) throws Exception {
		TextUsable usable = new TextUsable(text, MIMEType.TEXT_JAVASCRIPT);
		BatchContext bc = tool.beginBatch(new SingleBatch(usable), false, 0, null, null, TopBatchContext.create());
		ToolUtil.isSuccess(tool, usable, bc, null);
		return ((RuleEnforcerBatchContext)bc).getErrorMessages();
	}
}
