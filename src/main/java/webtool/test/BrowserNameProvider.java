package webtool.test;

import com.ellelia.tool.BatchContext;

/** <p>
 * This class is used to get the browser name for test runs.
 */
public interface BrowserNameProvider {
    /**
     * Returns a browser name
     * 
     * @param context
     *            the test run batch context
     */
    public String getBrowserName(BatchContext context);
}
