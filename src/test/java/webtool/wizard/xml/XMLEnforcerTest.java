/*
 * Builds one XML rule, "an item element whose qty attribute is a number over 10", saves it with
 * its queries joined by ALL or ANY logic, and runs it through the rule enforcer over small
 * documents. writeRule builds the rule from the shipped XML dictionary. enforce applies it to an
 * in-memory document and answers the batch's errors. The tests check which elements are reported
 * under each logic, and that a malformed document gives a single error.
 */
package webtool.wizard.xml;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ellelia.file.BaseFile;
import com.ellelia.tool.ToolUtil;

import java.io.File;
import java.util.Vector;

import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import webtool.errview.ErrorContext;
import webtool.mime.MIMEType;
import webtool.packet.SourceProvidingTextUsable;
import webtool.wizard.RuleEnforcer;
import webtool.wizard.WizardError;

import wizard.node.DictionaryServer;
import wizard.node.NodeDictionary;
import wizard.node.Property;
import wizard.rule.EnforcerRuleSet;
import wizard.rule.LogicComponent;
import wizard.rule.NodeComponent;
import wizard.rule.NumberComponent;
import wizard.rule.OutputComponent;
import wizard.rule.Rule;
import wizard.rule.RuleUtil;
import wizard.rule.StringComponent;

public class XMLEnforcerTest {
	@org.junit.Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Saves the rule "an item element whose qty attribute is a number over 10", its queries joined
	 * by the given logic, through the XML engine's shipped dictionary.
	 */
	private File writeRule(int logic) throws Exception {
		NodeDictionary dict = DictionaryServer.getDictionaryServer().getDictionary("XML");
		Rule rule = new Rule(dict);
		NodeComponent head = new NodeComponent(rule.getRuleFragment());
		head.add(dict.lookup("Element"));
		rule.setHead(head);
		((StringComponent)head.addQuery(head.lookupCommonProperty("Name"))).setPattern("^item$", false);
		// The Attributes query nests a component for one attribute, and its own Name and Value
		// queries pick a qty attribute made only of digits.
		NodeComponent attr = (NodeComponent)head.addQuery(head.lookupCommonProperty("Attributes"));
		((StringComponent)attr.addQuery(attr.lookupCommonProperty("Name"))).setPattern("^qty$", false);
		StringComponent value = (StringComponent)attr.addQuery(attr.lookupCommonProperty("Value"));
		value.setPattern("^[0-9]+$", false);
		// asNumber is a number property made for the value, and "$$ > 10" tests that number, so
		// qty="12" holds while qty="3" does not.
		NumberComponent qty = (NumberComponent)value.addQuery(Property.create("asNumber", Property.NUMBER, null, null));
		qty.setExpression("$$ > 10");
		// The logic type decides whether all of the head's queries must hold or whether any one of
		// them is enough.
		head.getLogicComponent().setType(logic);
		OutputComponent out = new OutputComponent(rule.getRuleFragment());
		out.setTarget("display");
		out.setBody("Too many of $Name on line $Line");
		head.setOutput(out);
		rule.getMetaData().setHeader("Quantities stay at 10 or less");
		// The logic value is part of the file name, so each logic writes its own rule file.
		File file = new File(tmp.getRoot(), "qty" + logic + ".rule");
		assertTrue(RuleUtil.writeRule(file, rule));
		return file;
	}

	/**
	 * Runs the rule enforcer tool with the one rule over the document and answers what it reported.
	 */
	private Vector<ErrorContext> enforce(File rule, String xml) throws Exception {
		RuleEnforcer tool = new RuleEnforcer();
		Vector<BaseFile> rules = new Vector<BaseFile>();
		rules.addElement(new BaseFile(rule.getPath()));
		tool.update(new EnforcerRuleSet(null, rules));
		SourceProvidingTextUsable doc = new SourceProvidingTextUsable(null, xml, MIMEType.TEXT_XML);
		doc.setIdentifier("items.xml");
		ToolUtil.apply(tool, doc);
		return tool.getBatchContext().getErrorMessages();
	}

	@Test
	public void violationReportedOnlyWhereAllQueriesHold() throws Exception {
		File rule = writeRule(LogicComponent.ALL);
		Vector<ErrorContext> errors = enforce(rule, "<list>\n<item qty=\"12\"/>\n</list>");
		assertEquals(1, errors.size());
		WizardError error = (WizardError)errors.elementAt(0);
		assertEquals("Too many of item on line 2", error.getMessage());
		assertEquals(2, error.getLine());

		// The item with qty="3" fails the number test, other fails the name, and "many" fails the
		// digit pattern, so under ALL nothing is reported.
		assertEquals(0, enforce(rule, "<list><item qty=\"3\"/><other qty=\"40\"/><item qty=\"many\"/></list>").size());
	}

	@Test
	public void anyLogicReportsWhereOneQueryHolds() throws Exception {
		File rule = writeRule(LogicComponent.ANY);
		// Under ANY, the item with qty="3" holds by its name and the other with qty="40" holds by
		// its attribute. The other with qty="2" holds by neither, so two errors are reported.
		assertEquals(2, enforce(rule, "<list><item qty=\"3\"/><other qty=\"40\"/><other qty=\"2\"/></list>").size());
	}

	@Test
	public void malformedDocumentIsReportedOnce() throws Exception {
		// The item tag is never closed, so the document is malformed, and exactly one error is
		// expected.
		assertEquals(1, enforce(writeRule(LogicComponent.ALL), "<list><item qty=\"12\"></list>").size());
	}
}
