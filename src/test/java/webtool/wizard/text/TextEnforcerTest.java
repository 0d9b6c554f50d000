package webtool.wizard.text;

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
import wizard.rule.OutputComponent;
import wizard.rule.RuleUtil;
import wizard.rule.StringComponent;

/**
 * A generic text rule run through the rule enforcer tool.
 */
public class TextEnforcerTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private Vector run(RuleEnforcer re, String text) throws Exception {
		File f = tmp.newFile();
		FileWriter w = new FileWriter(f);
		w.write(text);
		w.close();
		FileUsable usable = new FileUsable(f);
		BatchContext bc = re.beginBatch(new SingleBatch(usable), false, 0, null, null, TopBatchContext.create());
		assertTrue(ToolUtil.isSuccess(re, usable, bc, null));
		return ((ErrorOutputBatchContext) bc).getErrorSummary().getAllErrors();
	}

	@Test
	public void lineRuleReportsEachLineHoldingTheWord() throws Exception {
		NodeDictionary dict = WizardPlugIn.getWizardPlugIn().getDictionary("Text");
		wizard.rule.Rule rule = new wizard.rule.Rule(dict);
		NodeComponent head = new NodeComponent(rule.getRuleFragment());
		head.add(dict.lookup("Line"));
		rule.setHead(head);
		NodeComponent all = (NodeComponent) head.addQuery(head.lookupCommonProperty("all"));
		all.add(dict.lookup("word"));
		StringComponent value = (StringComponent) all.addQuery(all.lookupCommonProperty("value"));
		value.setPattern("^TODO$", false);
		OutputComponent out = new OutputComponent(rule.getRuleFragment());
		out.setBody("left over on line $line");
		head.setOutput(out);
		File ruleFile = tmp.newFile("todo.rule");
		assertTrue(RuleUtil.writeRule(ruleFile, rule));

		RuleEnforcer re = new RuleEnforcer();
		Vector locations = new Vector();
		locations.addElement(new BaseFile(ruleFile.getPath()));
		re.update(new EnforcerRuleSet(null, locations));

		Vector errors = run(re, "first line\nsecond TODO (and TODOs)\nTODO TODO\n");
		assertEquals(2, errors.size());
		WizardError e = (WizardError) errors.elementAt(0);
		assertEquals("left over on line 2", e.getMessage());
		assertEquals(3, ((WizardError) errors.elementAt(1)).getLine());
		assertEquals(0, run(re, "nothing here\n").size());
	}
}
