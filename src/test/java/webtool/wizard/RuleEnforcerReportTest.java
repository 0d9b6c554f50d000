/*
 * Saves three XML rules, each flagging elements of one name, and runs a rule enforcer over a small
 * XML document. It then checks what the results feed: the rule summary and its XML, severity and
 * per-rule suppressions, the attributes added to a report message, and the popup action that opens
 * a rule in the editor. The writeRule helper builds each rule with an anchored name pattern and a
 * display output, under a header and severity of its own. The document has bad and old elements
 * but none named none, so two rules fail and one passes.
 */
package webtool.wizard;

import com.ellelia.file.BaseFile;
import com.ellelia.file.FileUtil;
import com.ellelia.file.WriteContext;
import com.ellelia.reporting.TestMessage;
import com.ellelia.test.TestCase;
import com.ellelia.tool.BatchContext;
import com.ellelia.tool.SingleBatch;
import com.ellelia.tool.TopBatchContext;

import java.io.File;
import java.io.FileWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.util.Vector;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import webtool.app.TestApp;
import webtool.errview.SuppressFile;
import webtool.file.FileAdaptor;
import webtool.rulewizard.RuleViewWindow;
import webtool.rulewizard.RuleWizardPlugIn;

import wizard.node.DictionaryServer;
import wizard.node.NodeDictionary;
import wizard.rule.EnforcerRuleSet;
import wizard.rule.NodeComponent;
import wizard.rule.OutputComponent;
import wizard.rule.Rule;
import wizard.rule.RuleUtil;
import wizard.rule.StringComponent;

public class RuleEnforcerReportTest extends TestCase {
	private TestApp app;
	private File dir;

	public RuleEnforcerReportTest(String name) {
		super(name);
	}

	protected void setUp() throws Exception {
		super.setUp();
		app = TestApp.setUp(this);
		dir = File.createTempFile("report", "");
		dir.delete();
		dir.mkdir();
	}

	protected void tearDown() throws Exception {
		super.tearDown();
		FileUtil.delete(dir);
		app.exit();
	}

	/**
	 * Saves a rule "an element of that name" of the given severity in category Style.
	 */
	private File writeRule(String file, String element, String severity) throws Exception {
		NodeDictionary dict = DictionaryServer.getDictionaryServer().getDictionary("XML");
		Rule rule = new Rule(dict);
		NodeComponent head = new NodeComponent(rule.getRuleFragment());
		head.add(dict.lookup("Element"));
		rule.setHead(head);
		((StringComponent) head.addQuery(head.lookupCommonProperty("Name"))).setPattern("^" + element + "$", false);
		OutputComponent out = new OutputComponent(rule.getRuleFragment());
		out.setTarget("display");
		out.setBody("No " + element);
		head.setOutput(out);
		rule.getMetaData().setHeader("Avoid " + element);
		rule.getMetaData().setSeverity(severity);
		rule.getMetaData().setCategories("Style");
		File f = new File(dir, file);
		assertTrue(RuleUtil.writeRule(f, rule));
		return f;
	}

	/**
	 * Rules whose names hash alike: the summary keeps a result for each.
	 */
	public void testViolationsAreSummarizedPerRuleAndSuppressedBySeverity() throws Exception {
		Vector locations = new Vector();
		// "BB" and "Aa" have equal String hash codes: 66*31+66 and 65*31+97 both give 2112. The
		// file names keep that equality because the shared ".rule" suffix is added in the same way
		// to both.
		locations.addElement(new BaseFile(writeRule("BB.rule", "none", "violation")));
		locations.addElement(new BaseFile(writeRule("Aa.rule", "bad", "severeViolation")));
		locations.addElement(new BaseFile(writeRule("Cc.rule", "old", "violation")));
		RuleEnforcer re = new RuleEnforcer();
		re.update(new EnforcerRuleSet(null, locations));

		File page = new File(dir, "doc.xml");
		Writer w = new FileWriter(page);
		w.write("<doc>\n<bad/>\n<old/>\n</doc>");
		w.close();
		FileAdaptor item = new FileAdaptor(page);
		SingleBatch batch = new SingleBatch(item);
		TopBatchContext top = TopBatchContext.create(re, batch);
		BatchContext bc = re.beginBatch(batch, false, 0, top, null, top);
		// As a test suite's tool test does, the run tracks its input: MelriRix reports give rule
		// results per page list of the tested items.
		bc.trackUsable(item, batch);
		re.endBatch(bc, top, batch.iterate(re, bc, top));
		RuleSummary summary = (RuleSummary) ((RuleEnforcerBatchContext) bc).getErrorSummary();
		Vector errors = summary.getAllErrors();
		// There is one error per failing rule, in document order: Aa.rule for bad, then Cc.rule
		// for old.
		assertEquals(2, errors.size());

		StringWriter xml = new StringWriter();
		summary.writeSpecificXML(xml, new WriteContext(), null);
		String text = xml.toString();
		assertTrue(text, text.indexOf("rulesAnalyzed=\"3\"") > 0);
		// All three rules share the Style category, and only BB.rule succeeded.
		assertTrue(text, text.indexOf("<RuleCategory category=\"Style\" numRules=\"3\" numSucceeded=\"1\">") > 0);
		assertTrue(text, text.indexOf("<Rule name=\"BB.rule\" success=\"true\"") > 0);
		assertTrue(text, text.indexOf("<Rule name=\"Aa.rule\" success=\"false\"") > 0);

		// savereport -suppress=v hides the violations, not the severe ones.
		WizardPlugIn engines = WizardPlugIn.getWizardPlugIn();
		// getSeverityFromAbbr turns the letter into a severity, and the suppression is built from
		// that severity.
		SuppressFile suppression = engines.createWizardSuppression(engines.getSeverityFromAbbr("v"));
		WizardError bad = (WizardError) errors.elementAt(0);
		WizardError old = (WizardError) errors.elementAt(1);
		assertEquals("No bad", bad.getMessage());
		assertEquals("Avoid bad", bad.getHeader());
		// The severeViolation severity shows as Sv.
		assertEquals("Sv", bad.getSeverityAbbr());
		// A report's message carries the rule's description for API callers.
		TestMessage msg = new TestMessage("doc.xml", 2, bad.getMessage(), 1, "Style");
		bad.addGRSAttributes(msg);
		assertEquals("Avoid bad", msg.getAttribute("APITestMessage.ruleDescription"));
		assertFalse(suppression.suppress(bad));
		assertTrue(suppression.suppress(old));
		// A by-rule suppression matches only errors of the rule it was made from: the one made
		// from Aa.rule's error hides bad but not Cc.rule's old.
		assertTrue(bad.createSuppression(WizardSuppression.BY_RULE).suppress(bad));
		assertFalse(bad.createSuppression(WizardSuppression.BY_RULE).suppress(old));

		// The violation's popup opens its rule in the rule editor.
		final RuleViewWindow[] shown = new RuleViewWindow[1];
		// It takes the place of the rule editor plug-in the start-up config registered.
		app.removeFeature(app.getFeature(RuleWizardPlugIn.class));
		// The overriding showResults records the window it is given instead of showing it.
		new RuleWizardPlugIn() {
			public void showResults(RuleViewWindow window, boolean isCapture) {
				shown[0] = window;
			}
		}.startUp(app, true);
		JPopupMenu menu = new JPopupMenu();
		assertTrue(bad.addMenu(menu));
		// The edit action is taken as the last item that addMenu put in the menu.
		JMenuItem edit = (JMenuItem) menu.getComponent(menu.getComponentCount() - 1);
		edit.getActionListeners()[0].actionPerformed(null);
		// The viewer's title is the rule file's name, which shows the failing Aa.rule was the one
		// opened.
		assertEquals("Aa.rule", shown[0].getViewer().getTitle());
	}
}
