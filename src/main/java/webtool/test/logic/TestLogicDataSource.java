package webtool.test.logic;

/**
 * A test logic variable whose value is read from a data source.
 */
public interface TestLogicDataSource
{
    /**
     * Answers where the value comes from: a TestLogicVariableDataSource.
     */
    Object getVariableValue();
}
