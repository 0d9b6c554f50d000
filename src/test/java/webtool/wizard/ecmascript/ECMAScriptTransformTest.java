/*
 * Writes a JavaScript rule whose head matches call nodes, loads it into a new RuleEnforcer, and
 * attaches an OutputRecorder to the second of the tool's output providers. It then applies the
 * tool to a function that uses for, for-in, instanceof, a labelled do-while, break and continue.
 * The text the recorder captures is the script printed back from its syntax tree, and it is
 * compared exactly, including indentation and spacing. setUp starts a TestApp for each test and
 * tearDown exits it after super.setUp's counterpart.
 */
package webtool.wizard.ecmascript;

import com.ellelia.file.BaseFile;
import com.ellelia.test.TestCase;
import com.ellelia.tool.OutputRecorder;
import com.ellelia.tool.ToolOutputProvider;
import com.ellelia.tool.ToolUtil;

import java.io.File;
import java.util.Iterator;
import java.util.Vector;

import webtool.app.TestApp;
import webtool.mime.MIMEType;
import webtool.packet.TextUsable;
import webtool.wizard.RuleEnforcer;
import webtool.wizard.WizardPlugIn;
import wizard.node.NodeDictionary;
import wizard.rule.EnforcerRuleSet;
import wizard.rule.NodeComponent;
import wizard.rule.OutputComponent;
import wizard.rule.Rule;
import wizard.rule.RuleUtil;

/**
 * A rule enforcer with a file output hands on the script printed back from its syntax tree.
 */
public class ECMAScriptTransformTest extends TestCase {
    private TestApp app;

    public ECMAScriptTransformTest(String name) {
        super(name);
    }

    protected void setUp() throws Exception {
        super.setUp();
        app = TestApp.setUp(this);
    }

    protected void tearDown() throws Exception {
        app.exit();
        super.tearDown();
    }

    public void testTransformedSourceMeansTheSame() throws Exception {
        NodeDictionary dict = WizardPlugIn.getWizardPlugIn().getDictionary("JavaScript");
        Rule rule = new Rule(dict);
        NodeComponent head = new NodeComponent(rule.getRuleFragment());
        head.add(dict.lookup("a(b)"));
        rule.setHead(head);
        OutputComponent out = new OutputComponent(rule.getRuleFragment());
        out.setBody("A call");
        head.setOutput(out);
        File file = File.createTempFile("Call", ".rule");
        // The result of writeRule is not checked here; the file is deleted only after the tool has
        // run.
        RuleUtil.writeRule(file, rule);
        RuleEnforcer tool = new RuleEnforcer();
        Vector locations = new Vector();
        locations.addElement(new BaseFile(file));
        tool.update(new EnforcerRuleSet(null, locations));
        OutputRecorder recorder = new OutputRecorder();
        Iterator outputs = tool.getOutputProviders();
        // The first provider is skipped; the recorder goes on the second provider, whose recorded
        // usable holds the text the assertion reads.
        outputs.next();
        ((ToolOutputProvider)outputs.next()).addOutput(recorder);
        ToolUtil.apply(tool, new TextUsable("function f(o, k) {\nfor (var i = 0, n = 2; i < n; i++) g(i);\n"
            + "for (var p in o) g(p);\nif (o instanceof Array) return;\n"
            + "out: do { if (k) break out; else continue out; } while (k--)\n}\n", MIMEType.TEXT_JAVASCRIPT));
        // The file is deleted after apply but before the assertion, so a failed comparison still
        // leaves no rule file behind.
        file.delete();
        // Expected printing: four spaces of indent per block, no spaces around = or after commas
        // in for headers, the label on its own line, and a semicolon added after while(k--).
        assertEquals("function f(o, k) {\n    for (var i=0,n=2;i < n;i++)g(i);\n    for (var p in o)g(p);\n"
            + "    if (o instanceof Array) return;\nout:\n    do {\n        if (k) break out; else continue out;\n"
            + "    }while(k--);\n}\n", ((TextUsable)recorder.getToolUsable()).getText());
    }
}
