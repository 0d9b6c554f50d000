package webtool.wizard.html;

import com.ellelia.file.BaseFile;
import com.ellelia.file.FileUtil;
import com.ellelia.test.TestCase;
import com.ellelia.tool.BatchContext;
import com.ellelia.tool.SingleBatch;
import com.ellelia.tool.TopBatchContext;

import java.io.File;
import java.io.FileWriter;
import java.io.Writer;
import java.util.Vector;

import webtool.app.TestApp;
import webtool.file.FileAdaptor;
import webtool.wizard.RuleEnforcer;
import webtool.wizard.RuleEnforcerBatchContext;
import webtool.wizard.WizardError;
import webtool.wizard.WizardPlugIn;

import wizard.node.NodeDictionary;
import wizard.rule.EnforcerRuleSet;
import wizard.rule.NodeComponent;
import wizard.rule.OutputComponent;
import wizard.rule.Rule;
import wizard.rule.RuleUtil;
import wizard.rule.StringComponent;

public class HTMLEnforcerTest extends TestCase {
	private TestApp app;
	private File dir;

	public HTMLEnforcerTest(String name) {
		super(name);
	}

	protected void setUp() throws Exception {
		super.setUp();
		app = TestApp.setUp(this);
		dir = File.createTempFile("html", "");
		dir.delete();
		dir.mkdir();
	}

	protected void tearDown() throws Exception {
		super.tearDown();
		FileUtil.delete(dir);
		app.exit();
	}

	private File write(String name, String text) throws Exception {
		File f = new File(dir, name);
		Writer w = new FileWriter(f);
		w.write(text);
		w.close();
		return f;
	}

	private Vector run(RuleEnforcer re, File page) throws Exception {
		FileAdaptor item = new FileAdaptor(page);
		SingleBatch batch = new SingleBatch(item);
		TopBatchContext top = TopBatchContext.create(re, batch);
		BatchContext bc = re.beginBatch(batch, false, 0, top, null, top);
		re.endBatch(bc, top, batch.iterate(re, bc, top));
		return ((RuleEnforcerBatchContext) bc).getErrorSummary().getAllErrors();
	}

	public void testImgWithoutAltIsReported() throws Exception {
		NodeDictionary dict = WizardPlugIn.getWizardPlugIn().getDictionary("HTML");
		assertNotNull(dict);
		Rule rule = new Rule(dict);
		NodeComponent head = new NodeComponent(rule.getRuleFragment());
		head.add(dict.lookup("Img"));
		rule.setHead(head);
		head.addQuery(head.lookupCommonProperty("alt"));
		NodeComponent src = (NodeComponent) head.addQuery(head.lookupCommonProperty("src"));
		((StringComponent) src.addQuery(src.lookupCommonProperty("protocol"))).setPattern("http", true);
		OutputComponent out = new OutputComponent(rule.getRuleFragment());
		out.setBody("IMG without ALT: $src");
		head.setOutput(out);
		File ruleFile = new File(dir, "ImgAlt.rule");
		assertTrue(RuleUtil.writeRule(ruleFile, rule));

		RuleEnforcer re = new RuleEnforcer();
		Vector locations = new Vector();
		locations.addElement(new BaseFile(ruleFile));
		re.update(new EnforcerRuleSet(null, locations));

		Vector errors = run(re, write("bad.html", "<html><body><img src=\"a.gif\">\n<img src=\"http://h/a.gif\"></body></html>"));
		assertEquals(1, errors.size());
		WizardError error = (WizardError) errors.elementAt(0);
		assertEquals("IMG without ALT: http://h/a.gif", error.getMessage());
		assertEquals(2, error.getLine());
		assertEquals(ruleFile.getName(), error.getRule().getName());
		assertEquals(0, run(re, write("good.html", "<html><body><img src=\"http://h/a.gif\" alt=\"A\"></body></html>")).size());
	}
}
