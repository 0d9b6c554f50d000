/*
 * Handles saved data under the legacy class name webtool.soap.XMLTransformer. It creates a new
 * XMLTransformer and reads the saved data with that class's own versioned readExternal.
 */
package webtool.xml;

import com.ellelia.tool.DeprecatedToolHandler;
import com.ellelia.tool.Tool;
import com.ellelia.util.SerializationInput;

import java.io.IOException;

public class XMLTransformerDeprecatedToolHandler extends DeprecatedToolHandler
{
    private static final String LEGACY_TOOL_CLASS_NAME = "webtool.soap.XMLTransformer";
    

    public String getToolClassName()
    {
        return LEGACY_TOOL_CLASS_NAME;
    }

    protected Tool createTool()
    {
        return new XMLTransformer();
    }

    public void readExternal(SerializationInput input) throws IOException, ClassNotFoundException
    {
       ((XMLTransformer)tool).readExternal(input);
    }

}
