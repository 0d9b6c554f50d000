/*
 * Asks the scripting hooks registered under CreateXPath to build an XPath for a DOM node, and
 * returns the first String any hook produces.
 */
package webtool.html;

import com.ellelia.api.UserMethodException;
import com.ellelia.app.App;
import com.ellelia.scripting.DefaultHook;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * An XPath creator that uses hooks to create the xpath.
 */
public class HookXPathCreator extends XPathCreator
{
    private static final String NL_CREATE_XPATH = "CreateXPath";
    public static DefaultHook createXPathHook = new DefaultHook(NL_CREATE_XPATH);
    
    public String createXPath(Node node)
    {
        String xpath = null;
        // With no hook registered, or a null node, the hooks are not called and null is returned.
        if(!createXPathHook.isEmpty() && node != null)
        {
            Document document = node.getOwnerDocument();
            try
            {
                Object[] xpaths = createXPathHook.collect(new Object[] { node, document }, App.getAppContext());
                // The loop stops at the first String result and skips any other results.
                for(int index = 0; xpath == null && index < xpaths.length; index++)
                    if(xpaths[index] instanceof String)
                        xpath = (String) xpaths[index];
            }
            catch(UserMethodException ume)
            {
                // A failing hook is logged and null is returned.
                Logger.getLogger().error(ume);
            }
        }
        return xpath;
    }
}
