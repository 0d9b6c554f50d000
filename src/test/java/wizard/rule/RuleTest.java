/*
 * Builds one rule over the shared XML dictionary and checks three things. The rule must come back
 * unchanged after RuleUtil.writeRule and Rule.createRuleFromFile. RuleChecker must report faults
 * only after the rule is spoiled. A string pattern must compile with its set references replaced.
 * createRule adds the Name, Count and Body queries in that order, and the tests read them back by
 * position 0, 1 and 2.
 */
package wizard.rule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ellelia.scripting.UserMethod;
import com.ellelia.scripting.UserMethodIdentifier;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import melririx.api.RuleInfoReader;

import wizard.node.Node;
import wizard.node.NodeDictionary;
import wizard.node.NodeDictionaryTest;

public class RuleTest {
	@org.junit.Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/**
	 * Read afresh from a temporary file before each test, so every rule starts from an unchanged
	 * dictionary.
	 */
	NodeDictionary dictionary;

	@Before
	public void setUp() throws Exception {
		File f = new File(tmp.getRoot(), "XML.cwd");
		java.io.Writer w = new java.io.FileWriter(f);
		w.write(NodeDictionaryTest.XML_DICTIONARY);
		w.close();
		dictionary = NodeDictionary.readFile(f);
	}

	private Rule createRule() throws Exception {
		Rule rule = new Rule(dictionary);
		NodeComponent head = new NodeComponent(rule.getRuleFragment());
		head.add(dictionary.lookup("Element"));
		rule.setHead(head);
		StringComponent name = (StringComponent)head.addQuery(head.lookupCommonProperty("Name"));
		// The true passed here is read back as getIgnoreCase on the loaded rule.
		name.setPattern("^item$", true);
		name.setNegatePattern(true);
		NumberComponent count = (NumberComponent)head.addQuery(head.lookupCommonProperty("Count"));
		// count(A) refers to the set labelled A that the Body query fills below.
		count.setExpression("$$ > 2 && $$ <= count(A)");
		head.getLogicComponent().setType(LogicComponent.ANY);
		NodeComponent body = (NodeComponent)head.addQuery(head.lookupCommonProperty("Body"));
		body.add(dictionary.lookup("Text"));
		body.setIndirect(false);
		CollectorComponent set = new CollectorComponent(rule.getRuleFragment());
		set.setLabel("A");
		// After loading, the collector's trigger component must be this body again.
		body.setSetComponent(set);
		OutputComponent out = new OutputComponent(rule.getRuleFragment());
		// The text mixes $Name, list(A), & and < so that the file format has to keep each one
		// literally.
		out.setBody("Item $Name has list(A) & <more>");
		head.setOutput(out);
		OutputComponent method = new OutputComponent(rule.getRuleFragment());
		method.setTarget("Method");
		method.setMethod(new UserMethod(null, new UserMethodIdentifier("report")));
		// This method output hangs on the Count query and is found again by its method name
		// report.
		count.setOutput(method);
		RuleMetaData md = rule.getMetaData();
		md.setId("XML-001");
		md.setHeader("Items need a name");
		// The severity string violation is read back as the localized level RuleMetaData.MEDIUM.
		md.setSeverity("violation");
		md.setCategories("Style:Names");
		// A fixed time lets the loaded rule and RuleInfoReader be compared against exact numbers.
		md.setTime(1234567890123L);
		return rule;
	}

	@Test
	public void ruleWrittenIsReadBackUnchanged() throws Exception {
		Rule rule = createRule();
		File file = new File(tmp.getRoot(), "items.rule");
		assertTrue(RuleUtil.writeRule(file, rule));
		// A successful write clears the dirty flag.
		assertFalse(rule.isDirty());

		Rule read = Rule.createRuleFromFile(file, tmp.getRoot().getPath());
		assertTrue(read.getRuleFragment().getHead().isEqualTo(rule.getRuleFragment().getHead()));
		NodeComponent head = read.getRuleFragment().getHead();
		// The loaded head must point to the dictionary's own Element node object, not an equal
		// copy.
		assertSame(read.getDictionary().lookup("Element"), head.getTypes().elementAt(0));
		assertTrue(head.getTypes().elementAt(0) instanceof Node);
		StringComponent name = (StringComponent)((Query)head.getLogicComponent().getQueries().elementAt(0)).getComponent();
		assertSame(head, name.getParentIgnoreLogicComponents());
		assertTrue(name.getNegatePattern() && name.getIgnoreCase());
		assertEquals(LogicComponent.ANY, head.getLogicComponent().getType());
		NodeComponent body = (NodeComponent)((Query)head.getLogicComponent().getQueries().elementAt(2)).getComponent();
		assertSame(body, ((CollectorComponent)body.getSetComponent()).getTriggerRuleComponent());
		assertEquals("Item $Name has list(A) & <more>", head.getOutput().getBody());
		NumberComponent count = (NumberComponent)((Query)head.getLogicComponent().getQueries().elementAt(1)).getComponent();
		assertEquals("report", count.getOutput().getMethod().getName());
		assertEquals(RuleMetaData.MEDIUM, read.getMetaData().getLocalizedSeverity());
		assertEquals("items.rule", read.getName());
		assertEquals(1234567890123L, read.getTimeInMillis());

		// RuleInfoReader reads categories and timestamp straight from the file path, giving the
		// timestamp as text.
		assertEquals("Style:Names", RuleInfoReader.getCategories(file.getPath()));
		assertEquals("1234567890123", RuleInfoReader.getTimestamp(file.getPath()));
	}

	@Test
	public void checkerFindsFaultsOnlyWhereThereAreSome() throws Exception {
		Rule rule = createRule();
		RuleChecker good = RuleChecker.invoke(rule.getRuleFragment());
		assertFalse(good.hasPropertyErrors());
		// A sound rule gives an empty string as its last non-property error.
		assertEquals("", good.getLastNonPropertyErrorMessage());

		// The rule is spoiled four ways: a blank header, an id containing a space, an unclosed
		// regex, and a set operation on set B, which no collector in the rule defines.
		rule.getMetaData().setHeader(" ");
		rule.getMetaData().setId("bad id");
		StringComponent sc = (StringComponent)rule.getRuleFragment().getHead().getChildren().nextElement();
		// The broken regex goes straight into the field, so the checker has to find it in the
		// stored text.
		sc.expression = "([a-z";
		SetOpComponent op = new SetOpComponent(rule.getRuleFragment());
		op.setOperand("B");
		sc.setSetComponent(op);
		RuleChecker bad = RuleChecker.invoke(rule.getRuleFragment());
		assertTrue(bad.hasPropertyErrors());
		// Both the id and the header checks must fail.
		assertFalse(bad.isIDOk() || bad.isHeaderOk());
		assertTrue(bad.getLastNonPropertyErrorMessage().indexOf("B") >= 0);
	}

	@Test
	public void stringPatternIsCompiledWithSetReferencesResolved() throws Exception {
		StringComponent sc = new StringComponent(null);
		// Compiled as given, list(A) is plain regex text, so Apple does not match.
		sc.setPattern("^(list(A))$", true);
		assertFalse(sc.getPattern().matches("Apple"));
		sc.setPattern(new SetReferenceReader(sc.getExpression()) {
			public int action(int index, int type, String label) {
				// The span is the type name plus three characters, so list(A) (4 + 3 = 7) becomes
				// apple|pear; with ignore case kept, Apple matches and plum does not.
				buffer.replace(index, index + getTypeName(type).length() + 3, "apple|pear");
				return index + "apple|pear".length() - 1;
			}
		}, sc.getIgnoreCase());
		assertTrue(sc.getPattern().matches("Apple"));
		assertFalse(sc.getPattern().matches("plum"));
		// Only the compiled pattern changes; the stored expression keeps list(A).
		assertEquals("^(list(A))$", sc.getExpression());
	}
}
