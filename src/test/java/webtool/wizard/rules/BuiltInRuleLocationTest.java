/*
 * Builds an XML rule that flags comments and saves it under the rules/XML folder of a temporary
 * install root. It then checks that a builtin: URI finds that rule. The location is handed to the
 * rule enforcer, which must report one error from that rule on a document with one comment. The
 * location is also written out and read back through the serialization streams, and it must be
 * refused when no installed rule matches the id. The install.root system property is set for the
 * test and put back afterwards.
 */
package webtool.wizard.rules;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ellelia.tool.ToolUtil;
import com.ellelia.util.BaseLocation;
import com.ellelia.util.DataSerializationInputStream;
import com.ellelia.util.DataSerializationOutputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URI;
import java.util.Vector;

import org.junit.After;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import webtool.errview.ErrorContext;
import webtool.mime.MIMEType;
import webtool.packet.SourceProvidingTextUsable;
import webtool.wizard.RuleEnforcer;
import webtool.wizard.WizardError;

import wizard.node.DictionaryServer;
import wizard.node.NodeDictionary;
import wizard.rule.EnforcerRuleSet;
import wizard.rule.NodeComponent;
import wizard.rule.OutputComponent;
import wizard.rule.Rule;
import wizard.rule.RuleUtil;

public class BuiltInRuleLocationTest {
	@org.junit.Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * This is captured when the test object is made, before the test changes the property, so
	 * restoreInstallRoot can put the old value back.
	 */
	private final String installRoot = System.getProperty("install.root");

	@After
	public void restoreInstallRoot() {
		// A property that was unset before is cleared rather than set, because System.setProperty
		// rejects a null value.
		if (installRoot == null)
			System.clearProperty("install.root");
		else
			System.setProperty("install.root", installRoot);
	}

	@Test
	public void builtInRuleIsFoundUnderTheInstalledRulesRunAndSaved() throws Exception {
		System.setProperty("install.root", tmp.getRoot().getPath());
		// The rule file goes into rules/XML under the install root, where the builtin:NoComment
		// location then finds it.
		File dir = new File(tmp.getRoot(), "rules" + File.separator + "XML");
		dir.mkdirs();
		NodeDictionary dict = DictionaryServer.getDictionaryServer().getDictionary("XML");
		Rule rule = new Rule(dict);
		// The head matches Comment nodes from the XML dictionary, and the output sends "No
		// comments" to the display target.
		NodeComponent head = new NodeComponent(rule.getRuleFragment());
		head.add(dict.lookup("Comment"));
		rule.setHead(head);
		OutputComponent out = new OutputComponent(rule.getRuleFragment());
		out.setTarget("display");
		out.setBody("No comments");
		head.setOutput(out);
		assertTrue(RuleUtil.writeRule(new File(dir, "NoComment.rule"), rule));

		BuiltInRuleLocation location = new BuiltInRuleLocation(new URI("builtin:NoComment"));
		assertEquals("builtin:NoComment", location.toString());
		RuleEnforcer tool = new RuleEnforcer();
		Vector<BaseLocation> rules = new Vector<BaseLocation>();
		rules.addElement(location);
		tool.update(new EnforcerRuleSet(null, rules));
		// The document holds exactly one comment, so exactly one error is expected, and it is
		// named after the rule file.
		SourceProvidingTextUsable doc = new SourceProvidingTextUsable(null, "<a>\n<!-- x --></a>", MIMEType.TEXT_XML);
		doc.setIdentifier("a.xml");
		ToolUtil.apply(tool, doc);
		Vector<ErrorContext> errors = tool.getBatchContext().getErrorMessages();
		assertEquals(1, errors.size());
		assertEquals("NoComment.rule", ((WizardError) errors.elementAt(0)).getRule().getName());

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataSerializationOutputStream data = new DataSerializationOutputStream(bytes);
		location.writeOn(data);
		data.close();
		// readFrom rebuilds a location from the written bytes, and the result must give back the
		// same URI text and rule name.
		BaseLocation read = BaseLocation.readFrom(new DataSerializationInputStream(new ByteArrayInputStream(bytes.toByteArray())));
		assertEquals("builtin:NoComment", read.toString());
		assertEquals("NoComment.rule", read.getName());

		// No file for the id Missing exists under the rules folder, so the constructor must throw
		// IllegalArgumentException.
		try {
			new BuiltInRuleLocation(new URI("builtin:Missing"));
			fail("a rule id with no installed rule was taken");
		} catch (IllegalArgumentException expected) {
		}
	}
}
