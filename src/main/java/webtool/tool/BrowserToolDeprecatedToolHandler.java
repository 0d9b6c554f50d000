package webtool.tool;

import com.ellelia.tool.DeprecatedToolHandler;
import com.ellelia.tool.Tool;
import com.ellelia.util.SerializationInput;

import java.io.IOException;

/**
 * A tool handler to handle deserialization of the old BrowserTool class
 */
public class BrowserToolDeprecatedToolHandler extends DeprecatedToolHandler {

    /**
     * Class name under which older saved data stored this tool; that data is loaded into a
     * BrowserTool.
     */
    private static final String NL_WEBTOOL_BROWSER_BROWSERTOOL = "webtool.browser.BrowserTool";

    /**
     * Returns the old tool class name
     * 
     * @return the old name
     */
    public String getToolClassName() {
        return NL_WEBTOOL_BROWSER_BROWSERTOOL;
    }

    /**
     * Creates a new tool to store to
     * 
     * @return the new tool
     */
    public Tool createTool() {
        // Starts with a default WebBrowser; reading the saved data then replaces the browser and
        // other stored fields using BrowserTool's own format.
        return new BrowserTool();
    }

    /**
     * Stores the data for the tool
     * 
     * @param in the i/o object to read from
     * @throws IOException if there are problems reading from the stream
     */
    public void readExternal(SerializationInput in) throws IOException, ClassNotFoundException {
        ((BrowserTool) tool).readExternal(in);
    }

}
