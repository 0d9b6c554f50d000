package webtool.test;

import com.ellelia.util.CopyFailedException;
import com.ellelia.util.CopyUtil;
import com.ellelia.util.StringUtil;
import com.ellelia.util.UniqueNameProvider;

import java.io.File;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Vector;

import webtool.environment.Environment;
import webtool.environment.EnvironmentConfiguration;
import webtool.environment.EnvironmentVariable;

public class TestSuiteUtil {
	/**
	 * Gives every test in the tree a unique identifier. The first test found with a given id keeps
	 * it, and later tests with that id are renumbered.
	 */
	public static void reconcileTestIdentifiers(TestSuite testSuite) {
		HashSet<Integer> set = new HashSet<Integer>();
		Vector<Test> testsWithNonUniqueTestIDs = new Vector<Test>();
		reconcileTestIdentifiers(testSuite, set, testsWithNonUniqueTestIDs);
		int max = testSuite.getNextIdentifier() - 1;
		Iterator<Integer> it = set.iterator();
		while (it.hasNext()) {
			Integer i = it.next();
			if (i.intValue() > max) {
				max = i;
			}
		}
		// The stored next identifier is kept unless an id in use reaches it; then it becomes one
		// past the highest id in use, so renumbered tests cannot reuse a taken id. Example: next 5
		// and ids {1, 3, 9} give 10; next 5 and ids {1, 3} keep 5.
		max++;
		testSuite.setNextIdentifier(max);
		Iterator<Test> tests = testsWithNonUniqueTestIDs.iterator();
		while (tests.hasNext()) {
			Test test = tests.next();
			test.setNewIdentifier(testSuite, false);
		}
	}

	/**
	 * Visits the test itself, then its child tests, set-up tests and tear-down tests. This order
	 * decides which duplicate keeps its id.
	 */
	private static void reconcileTestIdentifiers(Test test, HashSet<Integer> set, Vector<Test> testsWithNonUniqueTestIds) {
		Integer i = new Integer(test.getTestIdentifier());
		if (set.contains(i)) {
			testsWithNonUniqueTestIds.add(test);
		} else {
			set.add(i);
		}
		if (test instanceof TestSuite) {
			Iterator<Test> it = ((TestSuite) test).getTests().iterator();
			while (it.hasNext()) {
				Test t = it.next();
				reconcileTestIdentifiers(t, set, testsWithNonUniqueTestIds);
			}
			it = ((TestSuite) test).getSetUpTests();
			while (it.hasNext()) {
				Test t = it.next();
				reconcileTestIdentifiers(t, set, testsWithNonUniqueTestIds);
			}
			it = ((TestSuite) test).getTearDownTests();
			while (it.hasNext()) {
				Test t = it.next();
				reconcileTestIdentifiers(t, set, testsWithNonUniqueTestIds);
			}
		}
	}

	public static void ensureUniqueName(TestSuite parent, Test child) {
		UniqueNameProvider unp = parent.getUniqueNameProvider();
		String desiredName = child.getName();
		String uniqueName = unp.getUniqueName(desiredName, child);
		if (!StringUtil.equals(desiredName, uniqueName)) {
			child.setName(uniqueName);
		}
	}

	/**
	 * Merges the active environment of config into the top test suite of parent. Returns without
	 * change when either argument, the active environment or its variable list is null or empty.
	 */
	public static void addEnvironment(EnvironmentConfiguration config, TestSuite parent) {
		if (config == null || parent == null) {
			return;
		}
		Environment activeEnvironment = config.getActiveEnvironment();
		if (activeEnvironment == null) {
			return;
		}
		Vector<EnvironmentVariable> variables = activeEnvironment.getVariables();
		if (variables == null || variables.isEmpty()) {
			return;
		}
		TestSuite topTestSuite = parent.getTopTestSuite();
		EnvironmentConfiguration topConfig = topTestSuite.getEnvironmentConfig();
		if (topConfig == null) {
			topConfig = topTestSuite.createEnvironmentConfig();
		}

		Environment topActiveEnvironment = topConfig.getActiveEnvironment();
		if (topActiveEnvironment == null) {
			try {
				Environment copy = (Environment) CopyUtil.copy(activeEnvironment);
				topConfig.add(copy);
			} catch (CopyFailedException e) {
				Logger.getLogger().error(e.getMessage());
				// After a failed copy the original environment is added, so both configurations
				// then share the same object.
				topConfig.add(activeEnvironment);
			}
		} else {
			// only add variables whose names are not already defined in the top environment
			Vector<String> existingNames = topActiveEnvironment.getVariableNames();
			boolean existingNamesNull = existingNames == null;
			Iterator<EnvironmentVariable> it = variables.iterator();
			while (it.hasNext()) {
				EnvironmentVariable variable = it.next();
				if (existingNamesNull || !existingNames.contains(variable.getName())) {
					try {
						EnvironmentVariable copy = (EnvironmentVariable)CopyUtil.copy(variable);
						topActiveEnvironment.addVariable(copy);
					} catch (CopyFailedException e) {
						e.printStackTrace();
						topActiveEnvironment.addVariable(variable);
					}
				}
			}
		}
	}

	/**
	 * creates a reference to the specified test suite and copies the
	 * referenced suite's active environment into the top test suite of the
	 * parent.
	 *
	 * @param fileName
	 * @param reference
	 * @param parent
	 * @return the new reference, or null if reference or parent is null
	 */
	public static TestSuiteReference createTestSuiteReferenceWithEnvironment(String fileName, TestSuite reference, TestSuite parent) {
		TestSuiteReference rts = null;
		if (reference != null && parent != null) {
			EnvironmentConfiguration config = reference.getEnvironmentConfig();
			rts = new TestSuiteReference(new File(fileName), reference, parent);
			addEnvironment(config, parent);
		}
		return rts;
	}
}
