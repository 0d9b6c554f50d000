/*
 * Builds an XML rule on Element nodes whose output is sent to the spelling target with the body
 * $Name, so the name of each element becomes text for the application's spell tool. The rule is
 * written to a temporary file and loaded into a new RuleEnforcer, and the enforcer is applied to
 * an in-memory document called names.xml. Of the element names "list" and "recieve", only
 * "recieve" is reported. The error carries the localized misspelled-word prefix and the element's
 * line in the document. setUp starts a TestApp for each test and tearDown exits it.
 */
package webtool.wizard;

import com.ellelia.file.BaseFile;
import com.ellelia.test.TestCase;
import com.ellelia.tool.ToolUtil;

import java.io.File;
import java.util.Vector;

import webtool.app.TestApp;
import webtool.app.WebtoolConstants;
import webtool.errview.ErrorContext;
import webtool.mime.MIMEType;
import webtool.packet.SourceProvidingTextUsable;

import wizard.node.DictionaryServer;
import wizard.node.NodeDictionary;
import wizard.rule.EnforcerRuleSet;
import wizard.rule.NodeComponent;
import wizard.rule.OutputComponent;
import wizard.rule.Rule;
import wizard.rule.RuleUtil;

/**
 * A rule whose output goes to spelling has the text it makes checked by the application's spell
 * tool: here the name of each element of a document.
 */
public class SpellingOutputTest extends TestCase
{
	private TestApp app;

	public SpellingOutputTest(String name)
	{
		super(name);
	}

	public void setUp()
	{
		app = TestApp.setUp(this);
	}

	public void tearDown()
	{
		app.exit();
	}

	public void testElementNamesAreSpellChecked() throws Exception
	{
		NodeDictionary dict = DictionaryServer.getDictionaryServer().getDictionary("XML");
		Rule rule = new Rule(dict);
		NodeComponent head = new NodeComponent(rule.getRuleFragment());
		head.add(dict.lookup("Element"));
		rule.setHead(head);
		OutputComponent out = new OutputComponent(rule.getRuleFragment());
		// The target is looked up through WebtoolConstants under the key "spelling" rather than
		// being written as a literal.
		out.setTarget(WebtoolConstants.get("spelling"));
		out.setBody("$Name");
		head.setOutput(out);
		rule.getMetaData().setHeader("Element names are words");
		File file = File.createTempFile("spelling", ".rule");
		// The rule file is removed only when the JVM exits, not at the end of the test.
		file.deleteOnExit();
		assertTrue(RuleUtil.writeRule(file, rule));

		RuleEnforcer tool = new RuleEnforcer();
		Vector rules = new Vector();
		rules.addElement(new BaseFile(file.getPath()));
		tool.update(new EnforcerRuleSet(null, rules));
		SourceProvidingTextUsable doc = new SourceProvidingTextUsable(null, "<list>\n<recieve/>\n</list>", MIMEType.TEXT_XML);
		doc.setIdentifier("names.xml");
		ToolUtil.apply(tool, doc);
		// The errors are read from the tool's batch context after apply has returned.
		Vector errors = tool.getBatchContext().getErrorMessages();
		assertEquals(1, errors.size());
		ErrorContext error = (ErrorContext)errors.elementAt(0);
		assertEquals(WebtoolConstants.get("misspelled.word") + ": recieve", error.getMessage());
		// The reported line is that of <recieve/> in the document, which is its second line.
		assertEquals(2, error.getLine());
	}
}
