package webtool.test;

/**
 * Picks the creator of regression controls for a tool test: the one the run was given, else the
 * one that shows the new controls in the test tree.
 */
class RegressionControlCreatorFactory
{
    private RegressionControlCreatorFactory()
    {
    }

    static AbstractRegressionControlCreator getRegressionControlCreator(TestExecutor executor, ToolTest test)
    {
        if (executor != null && executor.getRegressionControlCreator() != null)
            return executor.getRegressionControlCreator();
        return new SwingRegressionControlCreator(test);
    }
}
