package webtool.xml.encryption;

/**
 * One element chosen by XPath for an XML security tool, with whether the whole element or only its content is the target.
 */
public class ElementSelection
{
    public static final int ELEMENT = 0;
    public static final int CONTENT = 1;

    public static final String NL_ELEMENT = "Element";
    public static final String NL_CONTENT = "Content";

    private static final String[] NL_TARGETS = { NL_ELEMENT, NL_CONTENT };

    private int targetSpecifier;
    private String xPath;

    /**
     * @param targetSpecifier ELEMENT or CONTENT.
     * @param xPath the XPath of the element.
     */
    public ElementSelection(int targetSpecifier, String xPath)
    {
        this.targetSpecifier = targetSpecifier;
        this.xPath = xPath;
    }

    public String getXPath()
    {
        return xPath;
    }

    public String getTarget()
    {
        return NL_TARGETS[targetSpecifier];
    }

    /**
     * The specifier for a target name, or -1 for an unknown name.
     */
    public static int getTargetSpecifier(String target)
    {
        for (int i = 0; i < NL_TARGETS.length; i++) {
            if (NL_TARGETS[i].equals(target)) {
                return i;
            }
        }
        return -1;
    }
}
