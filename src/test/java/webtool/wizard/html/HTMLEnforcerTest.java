/*
 * Checks the Rule enforcer on HTML pages using rules built in code, written as rule files into a
 * temporary directory created for each test, and loaded through an EnforcerRuleSet. run() drives
 * one batch by hand (beginBatch, iterating the batch, endBatch) and then reads every error
 * gathered in the RuleEnforcerBatchContext. The cases cover attribute queries, Dispatch outputs
 * that hand script text or script elements on to JavaScript or VBScript rules, a page fetched from
 * a local HTTP server, a script parse error filed under no rule in a saved XML report, and missing
 * rule files. For the missing files, Mockito makes App report its console as shown and stubs the
 * missing-file dialog statically.
 */
package webtool.wizard.html;

import com.ellelia.app.App;
import com.ellelia.file.BaseFile;
import com.ellelia.file.FileUtil;
import com.ellelia.test.TestCase;
import com.ellelia.tool.BatchContext;
import com.ellelia.tool.SingleBatch;
import com.ellelia.tool.TopBatchContext;
import com.ellelia.tool.URLUsable;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.io.FileWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.URL;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JScrollPane;

import org.mockito.MockedStatic;
import org.mockito.Mockito;

import webtool.app.TestApp;
import webtool.file.FileAdaptor;
import webtool.rulewizard.RuleWizardManager;
import webtool.wizard.RuleEnforcer;
import webtool.wizard.RuleEnforcerBatchContext;
import webtool.wizard.WizardError;
import webtool.wizard.WizardPlugIn;
import webtool.wizard.gui.EnforcerFileMissingDialog;
import webtool.wizard.gui.RuleEnforcerToolControl;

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
		// A unique temporary name is turned into a directory, so each test starts with an empty
		// rule and page folder.
		dir = File.createTempFile("html", "");
		dir.delete();
		dir.mkdir();
	}

	protected void tearDown() throws Exception {
		// The directory is deleted and the application exited even when super.tearDown comes
		// first.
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
		// A file page is wrapped in a FileAdaptor so it takes the same path as any other usable.
		return run(re, new FileAdaptor(page));
	}

	private Vector run(RuleEnforcer re, com.ellelia.tool.ToolUsable item) throws Exception {
		SingleBatch batch = new SingleBatch(item);
		// A single TopBatchContext for this tool and batch serves as both the parent and the top
		// context of the run.
		TopBatchContext top = TopBatchContext.create(re, batch);
		BatchContext bc = re.beginBatch(batch, false, 0, top, null, top);
		// The batch is iterated inside the endBatch call, so every item is checked before the
		// batch is ended and before the errors are read.
		re.endBatch(bc, top, batch.iterate(re, bc, top));
		// The cast relies on this enforcer's beginBatch answering a RuleEnforcerBatchContext.
		return ((RuleEnforcerBatchContext) bc).getErrorSummary().getAllErrors();
	}

	/** A new rule of the dictionary whose head matches the node type. */
	private static Rule rule(String dictionary, String node) {
		NodeDictionary dict = WizardPlugIn.getWizardPlugIn().getDictionary(dictionary);
		Rule rule = new Rule(dict);
		NodeComponent head = new NodeComponent(rule.getRuleFragment());
		head.add(dict.lookup(node));
		rule.setHead(head);
		return rule;
	}

	/** A new JavaScript rule on calls of the function of that name. */
	private static Rule callRule(String function) throws Exception {
		Rule rule = rule("JavaScript", "a(b)");
		NodeComponent head = rule.getRuleFragment().getHead();
		NodeComponent callee = (NodeComponent) head.addQuery(head.lookupCommonProperty("LeftHandSide"));
		callee.add(WizardPlugIn.getWizardPlugIn().getDictionary("JavaScript").lookup("Reference"));
		((StringComponent) callee.addQuery(callee.lookupCommonProperty("name"))).setPattern("^" + function + "$", false);
		return rule;
	}

	/** Gives the rule's head an output of the body, to the target if one is named, and writes the rule to a file. */
	private File write(Rule rule, String body, String target, String name) throws Exception {
		OutputComponent out = new OutputComponent(rule.getRuleFragment());
		out.setBody(body);
		// With a null target the output keeps whatever target the OutputComponent starts with.
		if (target != null)
			out.setTarget(target);
		rule.getRuleFragment().getHead().setOutput(out);
		File file = new File(dir, name);
		// writeRule answers false when it cannot write, which fails the test here instead of later
		// at load time.
		assertTrue(RuleUtil.writeRule(file, rule));
		return file;
	}

	/** A Rule enforcer of the rule files. */
	private static RuleEnforcer enforcer(File[] rules) {
		RuleEnforcer re = new RuleEnforcer();
		Vector locations = new Vector();
		// Each file becomes one rule location, in the order given.
		for (int i = 0; i < rules.length; i++)
			locations.addElement(new BaseFile(rules[i]));
		re.update(new EnforcerRuleSet(null, locations));
		return re;
	}

	public void testImgWithoutAltIsReported() throws Exception {
		Rule rule = rule("HTML", "Img");
		NodeComponent head = rule.getRuleFragment().getHead();
		// The alt query has no component under it; as good.html shows, an img that has an alt
		// attribute does not match.
		head.addQuery(head.lookupCommonProperty("alt"));
		NodeComponent src = (NodeComponent) head.addQuery(head.lookupCommonProperty("src"));
		((StringComponent) src.addQuery(src.lookupCommonProperty("protocol"))).setPattern("http", true);
		File ruleFile = write(rule, "IMG without ALT: $src", null, "ImgAlt.rule");
		RuleEnforcer re = enforcer(new File[] {ruleFile});

		Vector errors = run(re, write("bad.html", "<html><body><img src=\"a.gif\">\n<img src=\"http://h/a.gif\"></body></html>"));
		assertEquals(1, errors.size());
		WizardError error = (WizardError) errors.elementAt(0);
		assertEquals("IMG without ALT: http://h/a.gif", error.getMessage());
		assertEquals(2, error.getLine());
		// The rule attached to the error is named after the file it was loaded from.
		assertEquals(ruleFile.getName(), error.getRule().getName());
		assertEquals(0, run(re, write("good.html", "<html><body><img src=\"http://h/a.gif\" alt=\"A\"></body></html>")).size());
	}

	/** A rule on the target language of a LINK tag matches the hreflang text. */
	public void testLinkHreflangIsMatchedAsText() throws Exception {
		Rule rule = rule("HTML", "Link");
		NodeComponent head = rule.getRuleFragment().getHead();
		((StringComponent) head.addQuery(head.lookupCommonProperty("hreflang"))).setPattern("^fr$", false);
		RuleEnforcer re = enforcer(new File[] {write(rule, "A French link", null, "French.rule")});

		Vector errors = run(re, write("links.html", "<html><head><link href=\"a.css\" hreflang=\"en\">\n<link href=\"b.css\" hreflang=\"fr\"></head></html>"));
		assertEquals(1, errors.size());
		assertEquals(2, ((WizardError) errors.elementAt(0)).getLine());
	}

	/**
	 * A page given as a URL is requested; its script goes by a Dispatch output to the JavaScript
	 * rules.
	 */
	public void testScriptOfPageAtURLIsDispatchedToJavaScriptRules() throws Exception {
		// The ScriptText rule outputs the script body to the Dispatch target, which is how the
		// eval rule in the second file gets to see code that sits inside HTML.
		File scripts = write(rule("HTML", "ScriptText"), "$body", "Dispatch", "Scripts.rule");
		RuleEnforcer re = enforcer(new File[] {scripts, write(callRule("eval"), "Avoid eval", null, "NoEval.rule")});

		final byte[] page = "<html><body>\n<script>\nvar x = eval('1');\n</script></body></html>".getBytes();
		// Port 0 lets the system choose a free port on the loopback address; the URL below reads
		// the chosen port back from the server.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", new HttpHandler() {
			public void handle(HttpExchange exchange) throws java.io.IOException {
				exchange.getResponseHeaders().add("Content-Type", "text/html");
				// The text/html content type and the exact byte length let the response be taken
				// as a complete HTML page.
				exchange.sendResponseHeaders(200, page.length);
				exchange.getResponseBody().write(page);
				exchange.close();
			}
		});
		server.start();
		try {
			Vector errors = run(re, new URLUsable(new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/a.html")));
			assertEquals(1, errors.size());
			assertEquals("Avoid eval", ((WizardError) errors.elementAt(0)).getMessage());
		} finally {
			// stop(0) shuts the server down without waiting, in finally so the port is released
			// even when an assertion fails.
			server.stop(0);
		}
	}

	/**
	 * A page whose script does not parse, checked by the ruleenforcer word after a JavaScript rule
	 * has run, lists the parse error under no rule ("Other"), and savereport writes the run.
	 */
	public void testScriptParseErrorIsListedUnderNoRule() throws Exception {
		// The application's own enforcer is used because the ruleenforcer command runs the tool
		// registered with the application.
		RuleEnforcer re = (RuleEnforcer) app.lookupTool(RuleEnforcer.class);
		Vector locations = new Vector();
		locations.addElement(new BaseFile(write(rule("HTML", "ScriptText"), "$body", "Dispatch", "ScriptDispatch.rule")));
		locations.addElement(new BaseFile(write(callRule("alert"), "Avoid alert", null, "NoAlert.rule")));
		re.update(new EnforcerRuleSet(null, locations));
		// Report generation is turned on before the runs so that savereport has their results to
		// write.
		app.setGenerateReport(true);
		assertTrue(app.execute("ruleenforcer " + write("alert.html", "<html><body>\n<script>alert(1);</script></body></html>")));
		// The script "function f( {" cannot be parsed, and the resulting error belongs to no rule.
		assertTrue(app.execute("ruleenforcer " + write("broken.html", "<html><body>\n<script>function f( {</script></body></html>")));
		File report = new File(dir, "report.xml");
		assertTrue(app.execute("savereport -ruleenforcer -xml " + report));
		String saved = FileUtil.getContents(report);
		// The saved report is the assertion message, so a failure shows what was written.
		assertTrue(saved, saved.indexOf("<Rule>Other</Rule><Severity>Uncategorized</Severity>") > 0);
	}

	/** Makes App answer that its window is shown, so the missing-file dialog is asked for. */
	private static MockedStatic<App> consoleShown() {
		// CALLS_REAL_METHODS keeps every other static method of App real, and only showAppConsole
		// answers TRUE; the caller must close the returned mock, which both tests do in finally.
		MockedStatic<App> app = Mockito.mockStatic(App.class, Mockito.CALLS_REAL_METHODS);
		app.when(new MockedStatic.Verification() {
			public void apply() {
				App.showAppConsole();
			}
		}).thenReturn(Boolean.TRUE);
		return app;
	}

	/**
	 * A selected rule file that is gone is offered the missing-file dialog in the window, which
	 * names the rule set the rule is in, and the replacement chosen there runs.
	 */
	public void testGoneRuleFileIsOfferedForReplacement() throws Exception {
		Rule rule = rule("HTML", "Img");
		File gone = write(rule, "An image", null, "Gone.rule");
		final File replacement = write(rule, "An image", null, "Replacement.rule");
		RuleEnforcer re = enforcer(new File[] {gone});
		// The file is deleted after the enforcer has taken its location, so the run meets a rule
		// file that no longer exists.
		gone.delete();

		MockedStatic<App> app = consoleShown();
		MockedStatic<EnforcerFileMissingDialog> dialog = Mockito.mockStatic(EnforcerFileMissingDialog.class);
		try {
			dialog.when(new MockedStatic.Verification() {
				public void apply() {
					// The stub answers the replacement only for the gone file together with the
					// directory name as the rule set; for any other arguments the mock answers
					// null.
					EnforcerFileMissingDialog.run(Mockito.any(), Mockito.any(), Mockito.eq(new File(dir, "Gone.rule")),
						Mockito.any(), Mockito.eq(dir.getName()), Mockito.any());
				}
			}).thenReturn(replacement);
			Vector errors = run(re, write("img.html", "<html><body><img src=\"a.gif\"></body></html>"));
			assertEquals(1, errors.size());
			// An error whose rule is named after the replacement shows that the file returned by
			// the dialog was loaded and run.
			assertEquals(replacement.getName(), ((WizardError) errors.elementAt(0)).getRule().getName());
		} finally {
			// Closing both static mocks restores the real App and dialog methods for the rest of
			// the suite.
			dialog.close();
			app.close();
		}
	}

	/**
	 * A rule on the Script element itself hands the script to the enforcer of the element's own
	 * type: a VBScript block goes to the VBScript rules.
	 */
	public void testScriptElementIsDispatchedByItsOwnType() throws Exception {
		// The rule matches the Script element itself, so the dispatched body goes to the rules for
		// the element's own type; text/vbscript routes it to the VBScript rule.
		File scripts = write(rule("HTML", "Script"), "$body", "Dispatch", "Scripts.rule");
		Rule rule = rule("VBScript", "global");
		NodeComponent head = rule.getRuleFragment().getHead();
		((StringComponent) head.addQuery(head.lookupCommonProperty("name"))).setPattern(".", false);
		RuleEnforcer re = enforcer(new File[] {scripts, write(rule, "$name is global", null, "Globals.rule")});
		Vector errors = run(re, write("vb.html", "<html><body>\n<script type=\"text/vbscript\">\nDim total\ntotal = 1\n</script></body></html>"));
		assertEquals(2, errors.size());
		assertEquals("total is global", ((WizardError) errors.elementAt(0)).getMessage());
		assertEquals(3, ((WizardError) errors.elementAt(0)).getLine());
	}

	/**
	 * A rule checked in the tool's settings whose file is gone is offered the missing-file dialog,
	 * which names the rule set the settings chose it from.
	 */
	public void testGoneRuleFileOfToolSettingsNamesItsRuleSet() throws Exception {
		final File gone = write(rule("HTML", "Img"), "An image", null, "Gone.rule");
		RuleWizardManager manager = (RuleWizardManager) app.getFeature(RuleWizardManager.class);
		// The rule directory store's default directory is pointed at the test directory, so the
		// control's list of rule files is built from that folder, which at this point holds only
		// Gone.rule.
		manager.getRuleDirectoryStore().setDefaultDir(dir.getPath());
		RuleEnforcer re = (RuleEnforcer) app.lookupTool(RuleEnforcer.class);
		RuleEnforcerToolControl control = (RuleEnforcerToolControl) re.getNewControl();
		// The panel's second component is a scroll pane of rows, and the first component of the
		// first row is that row's checkbox.
		Component[] boxes = ((Container) ((JScrollPane) control.getPanel().getComponent(1)).getViewport().getView()).getComponents();
		((JCheckBox) ((Container) boxes[0]).getComponent(0)).setSelected(true);
		// The file is deleted after it has been selected, so apply meets a checked rule whose file
		// is gone.
		gone.delete();

		MockedStatic<App> app = consoleShown();
		MockedStatic<EnforcerFileMissingDialog> dialog = Mockito.mockStatic(EnforcerFileMissingDialog.class);
		try {
			control.apply();
			// verify passes only if the dialog was run for the gone file with the directory name
			// as its rule set.
			dialog.verify(new MockedStatic.Verification() {
				public void apply() {
					EnforcerFileMissingDialog.run(Mockito.any(), Mockito.any(), Mockito.eq(gone), Mockito.any(),
						Mockito.eq(dir.getName()), Mockito.any());
				}
			});
		} finally {
			dialog.close();
			app.close();
		}
	}
}
