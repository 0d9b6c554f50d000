package webtool.wizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ellelia.file.BaseFile;
import com.ellelia.tool.BatchContext;
import com.ellelia.tool.FileUsable;
import com.ellelia.tool.SingleBatch;
import com.ellelia.tool.ToolUsable;
import com.ellelia.tool.ToolUtil;
import com.ellelia.tool.TopBatchContext;

import java.io.File;
import java.io.FileWriter;
import java.util.Vector;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import webtool.mime.MIMEType;
import webtool.packet.TextUsable;
import webtool.tool.ErrorOutputBatchContext;
import webtool.tool.ObjectUsable;
import wizard.node.NodeDictionary;
import wizard.rule.EnforcerRuleSet;
import wizard.rule.NodeComponent;
import wizard.rule.NumberComponent;
import wizard.rule.OutputComponent;
import wizard.rule.RuleUtil;
import wizard.rule.StringComponent;

/**
 * A rule on each engine's shipped dictionary, saved and run by the rule enforcer tool: what
 * breaks the rule is reported with its line, what keeps it passes.
 */
public class RuleEnginesTest {
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private NodeDictionary dict;
	private wizard.rule.Rule rule;

	/** Starts a rule on the dictionary whose head is a node of the type. */
	private NodeComponent head(String dictionary, String type) {
		dict = WizardPlugIn.getWizardPlugIn().getDictionary(dictionary);
		rule = new wizard.rule.Rule(dict);
		NodeComponent head = new NodeComponent(rule.getRuleFragment());
		head.add(dict.lookup(type));
		rule.setHead(head);
		return head;
	}

	/** Saves the rule with the message as its output; answers the enforcer tool that runs it. */
	private RuleEnforcer enforcer(NodeComponent head, String message) throws Exception {
		OutputComponent out = new OutputComponent(rule.getRuleFragment());
		out.setBody(message);
		head.setOutput(out);
		File file = tmp.newFile();
		assertTrue(RuleUtil.writeRule(file, rule));
		RuleEnforcer re = new RuleEnforcer();
		Vector locations = new Vector();
		locations.addElement(new BaseFile(file.getPath()));
		re.update(new EnforcerRuleSet(null, locations));
		return re;
	}

	private static Vector run(RuleEnforcer re, ToolUsable usable) throws Exception {
		BatchContext bc = re.beginBatch(new SingleBatch(usable), false, 0, null, null, TopBatchContext.create());
		ToolUtil.isSuccess(re, usable, bc, null);
		return ((ErrorOutputBatchContext) bc).getErrorSummary().getAllErrors();
	}

	private FileUsable file(String name, String text) throws Exception {
		File f = tmp.newFile(name);
		FileWriter w = new FileWriter(f);
		w.write(text);
		w.close();
		return new FileUsable(f);
	}

	private static String error(Vector errors, int i) {
		WizardError e = (WizardError) errors.elementAt(i);
		return e.getLine() + ": " + e.getMessage();
	}

	@Test
	public void textLineRuleReportsEachLineHoldingTheWord() throws Exception {
		NodeComponent head = head("Text", "Line");
		NodeComponent all = (NodeComponent) head.addQuery(head.lookupCommonProperty("all"));
		all.add(dict.lookup("word"));
		((StringComponent) all.addQuery(all.lookupCommonProperty("value"))).setPattern("^TODO$", false);
		RuleEnforcer re = enforcer(head, "left over on line $line");

		Vector errors = run(re, file("a.txt", "first line\nsecond TODO (and TODOs)\nTODO TODO\n"));
		assertEquals(2, errors.size());
		assertEquals("2: left over on line 2", error(errors, 0));
		assertEquals("3: left over on line 3", error(errors, 1));
		assertEquals(0, run(re, file("b.txt", "nothing here\n")).size());
	}

	@Test
	public void vbscriptGlobalRuleReportsOnlyGlobalVariables() throws Exception {
		NodeComponent head = head("VBScript", "global");
		((StringComponent) head.addQuery(head.lookupCommonProperty("name"))).setPattern(".", false);
		RuleEnforcer re = enforcer(head, "$name is $scope");

		Vector errors = run(re, new ObjectUsable("Dim total\nSub Add(n)\n  Dim x\n  x = n\n  total = total + x\nEnd Sub\n",
				MIMEType.TEXT_VBSCRIPT, "a.vbs"));
		assertEquals(3, errors.size());
		assertEquals("total is global", ((WizardError) errors.elementAt(0)).getMessage());
		assertEquals(5, ((WizardError) errors.elementAt(2)).getLine());
		assertEquals(0, run(re, new ObjectUsable("Sub Add(n)\n  Dim x\n  x = n\nEnd Sub\n", MIMEType.TEXT_VBSCRIPT, "b.vbs")).size());
	}

	@Test
	public void javascriptCallToEvalIsReported() throws Exception {
		NodeComponent head = head("JavaScript", "a(b)");
		NodeComponent callee = (NodeComponent) head.addQuery(head.lookupCommonProperty("LeftHandSide"));
		callee.add(dict.lookup("Reference"));
		((StringComponent) callee.addQuery(callee.lookupCommonProperty("name"))).setPattern("^eval$", false);
		RuleEnforcer re = enforcer(head, "Avoid eval");

		Vector errors = run(re, new TextUsable("var s = '1 + 2';\nvar x = eval(s);\nalert(x);\n", MIMEType.TEXT_JAVASCRIPT));
		assertEquals(1, errors.size());
		assertEquals("2: Avoid eval", error(errors, 0));
		assertEquals(0, run(re, new TextUsable("var x = evaluate('1 + 2');\nalert(x);\n", MIMEType.TEXT_JAVASCRIPT)).size());
	}

	@Test
	public void cssDeclarationMatchingPatternIsReported() throws Exception {
		NodeComponent head = head("CSS", "Properties");
		((StringComponent) head.addQuery(head.lookupCommonProperty("Name"))).setPattern("^font$", true);
		RuleEnforcer re = enforcer(head, "Shorthand $Name used");

		Vector errors = run(re, new TextUsable("p {\n  color: red;\n  font: 12px serif;\n}\n", MIMEType.TEXT_CSS));
		assertEquals(1, errors.size());
		assertEquals("3: Shorthand font used", error(errors, 0));
		assertEquals(0, run(re, new TextUsable("p { font-size: 12px }", MIMEType.TEXT_CSS)).size());
	}

	@Test
	public void filesSizeRuleReportsLargeFiles() throws Exception {
		NodeComponent head = head("Files", "File");
		((NumberComponent) head.addQuery(head.lookupCommonProperty("Size"))).setExpression("$$ > 10");
		RuleEnforcer re = enforcer(head, "$Name has $Size bytes");

		Vector errors = run(re, file("big.txt", "twelve bytes"));
		assertEquals(1, errors.size());
		assertEquals("big.txt has 12 bytes", ((WizardError) errors.elementAt(0)).getMessage());
		assertEquals(0, run(re, file("small.txt", "ten bytes!")).size());
	}

	@Test
	public void binaryByteRuleReportsZeroBeforeC() throws Exception {
		NodeComponent head = head("Binary", "Byte");
		((NumberComponent) head.addQuery(head.lookupCommonProperty("value"))).setExpression("$$ == 0");
		NodeComponent next = (NodeComponent) head.addQuery(head.lookupCommonProperty("next"));
		next.add(dict.lookup("Byte"));
		next.setIndirect(false);
		((NumberComponent) next.addQuery(next.lookupCommonProperty("value"))).setExpression("$$ == 99");
		RuleEnforcer re = enforcer(head, "zero byte at $offset");

		Vector errors = run(re, file("a.bin", "ab\u0000c\u0000"));
		assertEquals(1, errors.size());
		assertEquals("zero byte at 2", ((WizardError) errors.elementAt(0)).getMessage());
		assertEquals(0, run(re, file("b.bin", "ab\u0000\u0000")).size());
	}
}
