package webtool.wizard.files;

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
 * A file rule run through the rule enforcer tool.
 */
public class FileEnforcerTest {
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
	public void sizeRuleReportsLargeFiles() throws Exception {
		NodeDictionary dict = WizardPlugIn.getWizardPlugIn().getDictionary("Files");
		wizard.rule.Rule rule = new wizard.rule.Rule(dict);
		NodeComponent head = new NodeComponent(rule.getRuleFragment());
		head.add(dict.lookup("File"));
		rule.setHead(head);
		NumberComponent size = (NumberComponent) head.addQuery(head.lookupCommonProperty("Size"));
		size.setExpression("$$ > 10");
		OutputComponent out = new OutputComponent(rule.getRuleFragment());
		out.setBody("$Name has $Size bytes");
		head.setOutput(out);
		File ruleFile = tmp.newFile("size.rule");
		assertTrue(RuleUtil.writeRule(ruleFile, rule));

		RuleEnforcer re = new RuleEnforcer();
		Vector locations = new Vector();
		locations.addElement(new BaseFile(ruleFile.getPath()));
		re.update(new EnforcerRuleSet(null, locations));

		Vector errors = run(re, "big.txt", "twelve bytes");
		assertEquals(1, errors.size());
		assertEquals("big.txt has 12 bytes", ((WizardError) errors.elementAt(0)).getMessage());
		assertEquals(0, run(re, "small.txt", "ten bytes!").size());
	}
}
