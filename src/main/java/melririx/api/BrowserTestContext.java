package melririx.api;

import com.ellelia.api.ScriptingContext;
import com.ellelia.api.TestSuiteVariable;
import com.ellelia.api.UserMethodException;

import org.w3c.dom.Document;

/**
 * The context that is passed into a basic browser test and cron.
 */
public interface BrowserTestContext extends ScriptingContext {

    /**
     * Get the variable.
     *
     * @param aVarName
     */
    @Deprecated
    TestSuiteVariable getVariable(String aVarName);

    /**
     * Get the document for the current window.
     *
     * @throws UserMethodException
     *             Thrown if the browser fails to parse the response.
     */
    @Deprecated
    Document getDocument() throws UserMethodException;

    /**
     * Get the document for the specified window.
     *
     * @param aWindowName
     *            The name of the window to retrieve the document from. To get the document for the main window, specify
     *            an empty string.
     * @throws UserMethodException
     *             Thrown if the specified window cannot be found.
     * @throws UserMethodException
     *             Thrown if the browser fails to parse the response.
     */
    @Deprecated
    Document getDocument(String aWindowName) throws UserMethodException;

    /**
     * Get the document for the specified frame and window.
     *
     * @param aWindowName
     *            The name of the window that contains the frame. You can specify a null value. To retrieve a document
     *            from the main window, specify an empty string.
     * @param aFrameName
     *            The name of the frame containing the desired document. To specify the top-level document for aWindow,
     *            specify null or an empty string.
     * @throws UserMethodException
     *             Thrown if the desired window or frame cannot be found.
     * @throws UserMethodException
     *             Thrown if the browser fails to parse the response.
     */
    @Deprecated
    Document getDocument(String aWindowName, String aFrameName) throws UserMethodException;

    /**
     * Get the current actual value.
     */
    String getActualValue();

}
