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
 * A Java source rule run through the rule enforcer tool on source handed over as data.
 */
public class JavaEnforcerTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private Vector run(RuleEnforcer re, String source) throws Exception {
		ObjectUsable usable = new ObjectUsable(source, MIMEType.TEXT_JAVA, "A.java");
		BatchContext bc = re.beginBatch(new SingleBatch(usable), false, 0, null, null, TopBatchContext.create());
		assertTrue(ToolUtil.isSuccess(re, usable, bc, null));
		return ((ErrorOutputBatchContext) bc).getErrorSummary().getAllErrors();
	}

	@Test
	public void identifierRuleReportsUnderscoredNames() throws Exception {
		NodeDictionary dict = WizardPlugIn.getWizardPlugIn().getDictionary("Java");
		wizard.rule.Rule rule = new wizard.rule.Rule(dict);
		NodeComponent head = new NodeComponent(rule.getRuleFragment());
		head.add(dict.lookup("identifier"));
		rule.setHead(head);
		StringComponent name = (StringComponent) head.addQuery(head.lookupCommonProperty("name"));
		name.setPattern("_", false);
		OutputComponent out = new OutputComponent(rule.getRuleFragment());
		out.setBody("$name has an underscore");
		head.setOutput(out);
		File ruleFile = tmp.newFile("underscore.rule");
		assertTrue(RuleUtil.writeRule(ruleFile, rule));

		RuleEnforcer re = new RuleEnforcer();
		Vector locations = new Vector();
		locations.addElement(new BaseFile(ruleFile.getPath()));
		re.update(new EnforcerRuleSet(null, locations));

		Vector errors = run(re, "class A {\n  // my_note\n  int my_count = \"a_b\".length();\n}\n");
		assertEquals(1, errors.size());
		WizardError e = (WizardError) errors.elementAt(0);
		assertEquals("my_count has an underscore", e.getMessage());
		assertEquals(3, e.getLine());
		assertEquals(0, run(re, "class A {\n  int count;\n}\n").size());
	}
}
