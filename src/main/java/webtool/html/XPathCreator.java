package webtool.html;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Creates an XPath locator for a node.  Derived classes must provide a method 
 * to convert an arbitrary node into an XPath locator.
 */
public abstract class XPathCreator {

    private static final String NL_ACTION = "action";
    private static final String NL_CLASS = "class";
    private static final String NL_ID = "id";
        
    private static final String NL_NAME = "name";
    
    private static final String NL_TITLE = "title";
    private static final String NL_TYPE = "type";
    private static final String NL_VALUE = "value";

    /**
     * The list of <code>String</code> attributes to add to the XPath, appended
     * in the order specified here.
     */
    public static final String[] PREFERRED_ATTRIBUTES;
    
    /**
     * Locator kind codes used in the order arrays below.
     */
    public static final int HOOK_LOCATOR              = 0;
    public static final int ID_LOCATOR                = 1;
    public static final int NAME_LOCATOR              = 2;
    public static final int ATTRIBUTE_XPATH_LOCATOR   = 3;
    public static final int POSITION_XPATH_LOCATOR    = 4;
    public static final int TEXT_LOCATOR              = 5;
    public static final int LINK_IMAGE_LOCATOR        = 6;
    public static final int IMAGE_IN_LINK_LOCATOR     = 7;
    public static final int BUTTON_TEXT_LOCATOR       = 8;
    
    /**
     * The leading 0 equals HOOK_LOCATOR, so both orders start with it. These arrays are public and
     * not final, so any caller can replace or change them.
     */
    public static int[] locatorBuildersOrder = {
        0,
        ID_LOCATOR,
        NAME_LOCATOR,
        ATTRIBUTE_XPATH_LOCATOR,
        POSITION_XPATH_LOCATOR,
    };
    
    /**
     * For user actions, button text and text locators come before ID and name.
     */
    public static int[] userActionLocatorBuildersOrder = {
        0,
        BUTTON_TEXT_LOCATOR,
        TEXT_LOCATOR,
        ID_LOCATOR,
        NAME_LOCATOR,
        LINK_IMAGE_LOCATOR,
        IMAGE_IN_LINK_LOCATOR,
        ATTRIBUTE_XPATH_LOCATOR,
        POSITION_XPATH_LOCATOR,
    };

    // The evaluator used to check the uniqueness of the XPath locators
    private final CachingXPathEvaluator _evaluator = new CachingXPathEvaluator();

    /**
     * This methods generates an XPath locator for a node in the DOM 
     * tree.  The XPath locator will either target the node itself or 
     * point to a node in its subtree.
     * 
     * @param node  The node for which to create an XPath locator.
     * @return The XPath locator or <code>null</code> if one cannot be created.
     */
    public abstract String createXPath(Node node);
    
    //
    // Protected
    //
    
    /**
     * This is a constructor that may be optionally used by creators.
     */
    protected XPathCreator() {
    }

    protected NodeList evaluate(Node contextNode, String xpath) {
        return _evaluator.evaluate(contextNode, xpath);
    }
    
    protected boolean isUnambiguous(Node contextNode, String xpath, Node targetNode) {
        return _evaluator.isUnambiguous(contextNode, xpath, targetNode);
    }

    static {
        // The order is id, name, value, type, action, title, class. The array is public, so
        // callers can change its contents.
        String[] attrs = new String[7];
        attrs[0] = NL_ID;
        attrs[1] = NL_NAME;
        attrs[2] = NL_VALUE;
        attrs[3] = NL_TYPE;
        attrs[4] = NL_ACTION;
        attrs[5] = NL_TITLE;
        attrs[6] = NL_CLASS;
        
        PREFERRED_ATTRIBUTES = attrs;
    }
}
