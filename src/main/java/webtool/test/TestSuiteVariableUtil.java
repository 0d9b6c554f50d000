package webtool.test;

import java.util.Vector;

import webtool.test.logic.TestLogicVariable;

public final class TestSuiteVariableUtil {

	/** returns a list of all test logic variables in the specified test suite and its parent test suites. */
	public static Vector<TestLogicVariable> getAllTestSuiteVariables(TestSuite testSuite) {
		Vector<TestLogicVariable> variables = new Vector<TestLogicVariable>();
		TestSuite parent = testSuite;
		// The suite's own variables come first, then each parent's up to the top. Variables are
		// not deduplicated, and a null suite gives an empty list.
		while (parent != null) {
			Vector<TestLogicVariable> v = parent.getTestLogicVariables();
			if (v != null && !v.isEmpty()) {
				variables.addAll(v);
			}
			parent = parent.getParentTestSuite();
		}
		return variables;
	}
}
