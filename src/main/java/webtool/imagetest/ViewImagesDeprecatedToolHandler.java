/*
 * Lets saved data that names the old class webtool.tool.ViewImages load as a current ViewImages
 * tool.
 */
package webtool.imagetest;

import com.ellelia.tool.DeprecatedToolHandler;
import com.ellelia.tool.Tool;
import com.ellelia.util.SerializationInput;

import java.io.IOException;

public class ViewImagesDeprecatedToolHandler extends DeprecatedToolHandler 
{
    private static final String NL_WEBTOOL_TOOL_VIEWIMAGES = "webtool.tool.ViewImages"; //$NON-NLS-1$

    public String getToolClassName()
    {
        return NL_WEBTOOL_TOOL_VIEWIMAGES;
    }

    public Tool createTool() 
    {
        return new ViewImages();
    }
    
	/**
	 * Reads the stored data through ViewImages.readExternal, so the versioned layout there
	 * applies.
	 */
	public void readExternal(SerializationInput input) throws IOException, ClassNotFoundException 
	{
		((ViewImages)tool).readExternal(input);
	}

}
