package com.ellelia.tool;

/**
 * A batch context that holds the variables of a test suite.
 */
public interface TestSuiteVariableBatchContext
{
}
