package webtool.wizard.binary;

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

import webtool.tool.ErrorOutputBatchContext;
import webtool.wizard.RuleEnforcer;
import webtool.wizard.WizardError;
import webtool.wizard.WizardPlugIn;
import wizard.node.NodeDictionary;
import wizard.rule.EnforcerRuleSet;
import wizard.rule.NodeComponent;
import wizard.rule.NumberComponent;
import wizard.rule.OutputComponent;
import wizard.rule.RuleUtil;

/**
 * A binary rule run through the rule enforcer tool.
 */
public class BinaryEnforcerTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private Vector run(RuleEnforcer re, String name, String text) throws Exception {
		File f = tmp.newFile(name);
		FileWriter w = new FileWriter(f);
		w.write(text);
		w.close();
		FileUsable usable = new FileUsable(f);
		BatchContext bc = re.beginBatch(new SingleBatch(usable), false, 0, null, null, TopBatchContext.create());
		assertTrue(ToolUtil.isSuccess(re, usable, bc, null));
		return ((ErrorOutputBatchContext) bc).getErrorSummary().getAllErrors();
	}

	@Test
	public void byteRuleReportsZeroBeforeC() throws Exception {
		NodeDictionary dict = WizardPlugIn.getWizardPlugIn().getDictionary("Binary");
		wizard.rule.Rule rule = new wizard.rule.Rule(dict);
		NodeComponent head = new NodeComponent(rule.getRuleFragment());
		head.add(dict.lookup("Byte"));
		rule.setHead(head);
		NumberComponent value = (NumberComponent) head.addQuery(head.lookupCommonProperty("value"));
		value.setExpression("$$ == 0");
		NodeComponent next = (NodeComponent) head.addQuery(head.lookupCommonProperty("next"));
		next.add(dict.lookup("Byte"));
		next.setIndirect(false);
		NumberComponent nextValue = (NumberComponent) next.addQuery(next.lookupCommonProperty("value"));
		nextValue.setExpression("$$ == 99");
		OutputComponent out = new OutputComponent(rule.getRuleFragment());
		out.setBody("zero byte at $offset");
		head.setOutput(out);
		File ruleFile = tmp.newFile("zero.rule");
		assertTrue(RuleUtil.writeRule(ruleFile, rule));

		RuleEnforcer re = new RuleEnforcer();
		Vector locations = new Vector();
		locations.addElement(new BaseFile(ruleFile.getPath()));
		re.update(new EnforcerRuleSet(null, locations));

		Vector errors = run(re, "a.bin", "ab\u0000c\u0000");
		assertEquals(1, errors.size());
		assertEquals("zero byte at 2", ((WizardError) errors.elementAt(0)).getMessage());
		assertEquals(0, run(re, "b.bin", "ab\u0000\u0000").size());
	}
}
