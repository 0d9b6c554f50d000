/*
 * Turns a DTD into a node dictionary with the XML dictionary creator, builds a rule from that
 * dictionary's nodes, saves it, and runs it through a DefaultEngine on a small XML page to check
 * the single violation reported. Data passes from the DTD file to the .cwd dictionary, then to the
 * rule file, the enforcer, a batch context and finally its error summary. setUp creates a fresh
 * temporary directory held in dir; write places files there, and tearDown deletes it with
 * everything in it before exiting the test application.
 */
package webtool.rulewizard;

import com.ellelia.file.BaseFile;
import com.ellelia.file.FileUtil;
import com.ellelia.test.TestCase;
import com.ellelia.tool.BatchContext;
import com.ellelia.tool.FileUsable;
import com.ellelia.tool.SingleBatch;
import com.ellelia.tool.ToolUtil;
import com.ellelia.tool.TopBatchContext;

import java.io.File;
import java.io.FileWriter;
import java.io.Writer;
import java.util.Vector;

import webtool.app.TestApp;
import webtool.file.FileAdaptor;
import webtool.wizard.DefaultEngine;
import webtool.wizard.GenericEnforcer;
import webtool.wizard.RuleEnforcer;
import webtool.wizard.RuleEnforcerBatchContext;
import webtool.wizard.WizardError;
import webtool.wizard.WizardPlugIn;

import wizard.node.NodeDictionary;
import wizard.rule.ChoiceComponent;
import wizard.rule.NodeComponent;
import wizard.rule.OutputComponent;
import wizard.rule.Rule;
import wizard.rule.RuleUtil;

public class XMLDictionaryCreatorTest extends TestCase {
	private TestApp app;
	private File dir;

	public XMLDictionaryCreatorTest(String name) {
		super(name);
	}

	protected void setUp() throws Exception {
		super.setUp();
		app = TestApp.setUp(this);
		dir = File.createTempFile("dict", "");
		dir.delete();
		dir.mkdir();
	}

	protected void tearDown() throws Exception {
		super.tearDown();
		FileUtil.delete(dir);
		app.exit();
	}

	/**
	 * Creates or overwrites the named file inside dir and returns it, so that callers get the path
	 * back with the content.
	 */
	private File write(String name, String text) throws Exception {
		File f = new File(dir, name);
		Writer w = new FileWriter(f);
		w.write(text);
		w.close();
		return f;
	}

	public void testDictionaryFromDTDTypesARuleTheXMLEngineRuns() throws Exception {
		// The DTD gives item a required qty attribute and a kind attribute limited to box or
		// crate, with box as its default; the rule below queries kind and prints qty.
		File dtd = write("list.dtd", "<!ELEMENT list (item*)>\n<!ELEMENT item EMPTY>\n"
				+ "<!ATTLIST item qty CDATA #REQUIRED kind (box|crate) \"box\">\n");
		webtool.xml.XMLDictionaryCreator tool = webtool.xml.XMLDictionaryCreator.findXMLDictionaryCreator();
		tool.setAppliesTo(true, new Object[0]);
		tool.useHook(false);
		ToolUtil.apply(tool, new FileUsable(dtd));

		File cwd = new File(dir, "list.cwd");
		NodeDictionary dict = NodeDictionary.readFile(cwd);
		// The dictionary's name comes from the DTD's base name, list.
		assertEquals("list", dict.getName());
		assertTrue(dict.appliesToAllXML());
		Rule rule = new Rule(dict);
		NodeComponent head = new NodeComponent(rule.getRuleFragment());
		head.add(dict.lookup("<item>"));
		rule.setHead(head);
		((ChoiceComponent) head.addQuery(head.lookupCommonProperty("@kind"))).setValues(new String[] {"crate"});
		OutputComponent out = new OutputComponent(rule.getRuleFragment());
		out.setTarget("display");
		// $@qty is replaced by the matched element's qty attribute, which gives Crate of 4 for the
		// second item.
		out.setBody("Crate of $@qty");
		head.setOutput(out);
		File ruleFile = new File(dir, "crate.rule");
		assertTrue(RuleUtil.writeRule(ruleFile, rule));

		// The engine is built from the dictionary's name, the enforcer class named in the
		// dictionary's enforcer element, and the .cwd file, so the rule runs against the
		// dictionary made above.
		DefaultEngine engine = new DefaultEngine(WizardPlugIn.getWizardPlugIn(), dict.getName(),
				dict.getEnforcerElement().getAttribute("class"), cwd);
		RuleEnforcer re = new RuleEnforcer();
		GenericEnforcer enforcer = engine.createEnforcer(re);
		enforcer.addRuleObject(new BaseFile(ruleFile));
		File page = write("l.xml", "<list>\n<item qty=\"3\"/>\n<item qty=\"4\" kind=\"crate\"/>\n</list>");
		FileAdaptor item = new FileAdaptor(page);
		SingleBatch batch = new SingleBatch(item);
		TopBatchContext top = TopBatchContext.create(re, batch);
		// A batch context is opened for a one-file batch before apply, because the errors are
		// collected in that context's error summary.
		BatchContext bc = re.beginBatch(batch, false, 0, top, null, top);
		assertTrue(enforcer.apply(item, bc));
		Vector errors = ((RuleEnforcerBatchContext) bc).getErrorSummary().getAllErrors();
		assertEquals(1, errors.size());
		assertEquals("Crate of 4", ((WizardError) errors.elementAt(0)).getMessage());
		assertEquals(3, ((WizardError) errors.elementAt(0)).getLine());
		// The rule's dictionary isn't installed; its violations still have help.
		assertNotNull(((WizardError) errors.elementAt(0)).getHelp());
	}
}
