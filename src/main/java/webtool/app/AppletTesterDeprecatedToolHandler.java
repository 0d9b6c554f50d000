package webtool.app;

import com.ellelia.tool.DeprecatedToolHandler;
import com.ellelia.tool.Tool;
import com.ellelia.util.SerializationInput;

import java.io.IOException;

/**
 * AppletTesterDeprecatedToolHandler exists purely to support deserialization of projects
 * that still reference the old applet tester tool.
 *
 */
public class AppletTesterDeprecatedToolHandler extends DeprecatedToolHandler {

    /**
     * the name of the tool that this object substitutes for
     * the old webtool.jtest.AppletTester.
     */
    private static final String NL_WEBTOOL_JTEST_APPLETTESTER = "webtool.jtest.AppletTester";

    /**
     * Returns the name of the tool that we substitute for.
     */
    public String getToolClassName() {
        // This must match the class name stored in old projects exactly, or this handler is not
        // used for them.
        return NL_WEBTOOL_JTEST_APPLETTESTER;
    }

    /**
     * Creates the replacement tool.  We return null, so no
     * replacement tool is created.
     */
    protected Tool createTool() {
        // Returning null means projects that reference the old tool load with no replacement tool.
        return null;
    }

    /**
     * Called when this object is read from a stream.  Overrides the
     * readExternal method of the parent class.
     */
    public void readExternal(SerializationInput input) throws IOException, ClassNotFoundException {
        // we read nothing from the stream
    }
}
