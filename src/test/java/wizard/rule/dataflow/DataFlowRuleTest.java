/*
 * Builds a data flow rule with states, an assertion statement and an initialization statement,
 * writes it with writeOn into a byte array, and reads it back with readFrom. The test then
 * compares the header, the allowed states, the default state and both statements. The XML
 * dictionary comes from the shared DictionaryServer by name.
 */
package wizard.rule.dataflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ellelia.util.DataSerializationInputStream;
import com.ellelia.util.DataSerializationOutputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;

import wizard.node.DictionaryServer;
import wizard.node.NodeDictionary;
import wizard.rule.StringComponent;

public class DataFlowRuleTest {

	@Test
	public void ruleSavedAsDfrIsReadBack() throws Exception {
		NodeDictionary xml = DictionaryServer.getDictionaryServer().getDictionary("XML");
		DataFlowRule rule = new DataFlowRule(xml);
		rule.addState("open");
		rule.addState("closed");
		rule.setDefaultState("closed");
		// open is added, closed made default, open removed and tainted added, leaving two states
		// (closed and tainted) with open absent.
		rule.removeState("open");
		rule.addState("tainted");
		DataFlowStatement assertion = DataFlowStatement.createStatement(DataFlowStatement.ASSERTION, rule, xml);
		((AssertionStatement)assertion).setAnalyzeHotSpot(true);
		// Only the initialization statement gets a query: an Element head whose Name must match
		// ^open$.
		DataFlowStatement init = DataFlowStatement.createStatement(DataFlowStatement.INITIALIZATION, rule, xml);
		init.getFragment().getHead().add(xml.lookup("Element"));
		StringComponent name = (StringComponent)init.getFragment().getHead().addQuery(init.getFragment().getHead().lookupCommonProperty("Name"));
		name.setPattern("^open$", false);
		rule.insertStatement(assertion);
		// Statements are inserted assertion first; after reading they are found by kind through
		// getInitialStatements and getAssertionStatements.
		rule.insertStatement(init);
		rule.getMetaData().setHeader("Closed before use");

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		rule.writeOn(new DataSerializationOutputStream(bytes));
		DataFlowRule read = DataFlowRule.readFrom(null, new DataSerializationInputStream(new ByteArrayInputStream(bytes.toByteArray())));

		assertEquals("Closed before use", read.getMetaData().getHeader());
		assertEquals(2, read.getAllowedStates().size());
		assertTrue(read.isDefaultState("closed"));
		assertFalse(read.containsState("open"));
		assertEquals(1, read.getInitialStatements().size());
		DataFlowStatement readInit = (DataFlowStatement)read.getInitialStatements().elementAt(0);
		assertTrue(readInit.getFragment().getHead().isEqualTo(init.getFragment().getHead()));
		// The hot spot flag set on the assertion must survive the byte round trip.
		assertTrue(((AssertionStatement)read.getAssertionStatements().elementAt(0)).getAnalyzeHotSpot());
	}
}
