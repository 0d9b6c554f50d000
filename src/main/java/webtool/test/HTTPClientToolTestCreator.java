package webtool.test;

/**
 * Factory for HTTP client tool tests owned by the given suite.
 */
public interface HTTPClientToolTestCreator {

    /**
     * Creates a new instance of an HTTPClientToolTest.
     * @param suite
     * @return HTTPClientToolTest
     */
    public ToolTest createHTTPClientToolTest(TestSuite suite);
}
