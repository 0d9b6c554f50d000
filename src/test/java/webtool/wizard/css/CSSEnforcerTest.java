package webtool.wizard.css;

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

public class CSSEnforcerTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * A rule on the shipped CSS dictionary, run by the rule enforcer tool: a declaration whose
	 * property name matches the pattern is reported, others pass.
	 */
	@Test
	public void declarationMatchingPatternIsReported() throws Exception {
		NodeDictionary dict = WizardPlugIn.getWizardPlugIn().getDictionary("CSS");
		wizard.rule.Rule rule = new wizard.rule.Rule(dict);
		NodeComponent head = new NodeComponent(rule.getRuleFragment());
		head.add(dict.lookup("Properties"));
		rule.setHead(head);
		StringComponent name = (StringComponent)head.addQuery(head.lookupCommonProperty("Name"));
		name.setPattern("^font$", true);
		OutputComponent out = new OutputComponent(rule.getRuleFragment());
		out.setBody("Shorthand $Name used");
		head.setOutput(out);
		File file = new File(tmp.getRoot(), "NoFontShorthand.rule");
		RuleUtil.writeRule(file, rule);

		RuleEnforcer tool = new RuleEnforcer();
		Vector locations = new Vector();
		locations.addElement(new BaseFile(file));
		tool.update(new EnforcerRuleSet(null, locations));

		Vector errors = run(tool, "p {\n  color: red;\n  font: 12px serif;\n}\n");
		assertEquals(1, errors.size());
		ErrorContext error = (ErrorContext)errors.elementAt(0);
		assertEquals("Shorthand font used", error.getMessage());
		assertEquals(3, error.getLine());
		assertEquals(0, run(tool, "p { font-size: 12px }").size());
	}

	static Vector run(RuleEnforcer tool, String text) throws Exception {
		TextUsable usable = new TextUsable(text, MIMEType.TEXT_CSS);
		BatchContext bc = tool.beginBatch(new SingleBatch(usable), false, 0, null, null, TopBatchContext.create());
		ToolUtil.isSuccess(tool, usable, bc, null);
		return ((RuleEnforcerBatchContext)bc).getErrorMessages();
	}
}
