package webtool.html;

import java.util.Arrays;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.traversal.NodeFilter;

/**
 *
 * Creates an XPathCreator from a set of integer ids.
 *
 */
public class XPathCreatorFactory {

    private static final String NL_ID_ATTRIBUTE = "id";

    private static final String NL_NAME_ATTRIBUTE = "name";

    private static final String NL_TYPE_ATTRIBUTE = "type";

    private static final String NL_VALUE_ATTRIBUTE = "value";

    /**
     * This class should not be instantiated
     */
    private XPathCreatorFactory() {
    }

    /**
     * Creates an XPathCreator from the default locator builder order.
     */
    public static MultipleStrategyXPathCreator createDefaultXPathCreator() {
        // Changing the order array or this switch's id mapping changes the classes and order that
        // testFactoryDefaultCreator expects.
        return createXPathCreatorFromBuilderIds(XPathCreator.locatorBuildersOrder);
    }

    /**
     * Creates an XPathCreator that is appropriate for user actions, using the user action
     * locator builder order.
     */
    public static MultipleStrategyXPathCreator createDefaultUserActionXPathCreator() {
        return createXPathCreatorFromBuilderIds(XPathCreator.userActionLocatorBuildersOrder);
    }

    /**
     * Creates an XPathCreator from the specified builder ids.
     *
     * @param builderIds The desired XPath creator ids. The ith element corresponds to the
     *            ith attempt that should be made to generate an XPath expression. Unknown
     *            ids are skipped.
     */
    private static MultipleStrategyXPathCreator createXPathCreatorFromBuilderIds(
            int[] builderIds) {
        MultipleStrategyXPathCreator xpathCreator = new MultipleStrategyXPathCreator();
        // Creators are added in array order, so the first id is the first strategy tried. An
        // unknown id drops out without leaving a gap. An empty array yields a creator with no
        // strategies.
        for (int builderId : builderIds) {
            XPathCreator creator = createXPathCreatorFromBuilderId(builderId);
            if (creator != null) {
                xpathCreator.addXPathCreator(creator);
            }
        }
        return xpathCreator;
    }

    /**
     * Creates an individual XPathCreator from an id. If the id is not a valid value, this
     * method will return <code>null</code>.
     */
    private static XPathCreator createXPathCreatorFromBuilderId(int xpathCreatorType) {
        XPathCreator creator = null;
        // The order arrays in XPathCreator store these ids, so renumbering a case changes every
        // order that uses it. Each call builds fresh instances, so two factory results never share
        // a creator.
        switch (xpathCreatorType) {
            case 0:
                creator = new HookXPathCreator();
                break;
            case 1:
                creator = new AttributeXPathCreator(true, null,
                        new String[] { NL_ID_ATTRIBUTE });
                break;
            case 2:
                creator = new AttributeXPathCreator(true, null,
                        new String[] { NL_NAME_ATTRIBUTE });
                break;
            case 3:
                creator = createPreferredAttributesXPathCreator();
                break;
            case 4:
                creator = new PositionXPathCreator();
                break;
            case 5:
                creator = new TextXPathCreator();
                break;
            case 6:
                creator = new LinkImageXPathCreator();
                break;
            case 7:
                creator = new ImageInLinkXPathCreator();
                break;
            case 8:
                creator = createButtonTextXPathCreator();
                break;
            default:
                // Returning null instead of throwing lets the caller skip the id. The bad value
                // only reaches the debug log.
                creator = null;
                Logger.getLogger().debug(
                        "Unknown XPathCreator type: " + xpathCreatorType);
                break;
        }
        return creator;
    }

    /**
     * Returns an XPathCreator exclusively using attributes in
     * XPathCreator.PREFERRED_ATTRIBUTES
     */
    public static AttributeXPathCreator createPreferredAttributesXPathCreator() {
        return new AttributeXPathCreator(XPathCreator.PREFERRED_ATTRIBUTES );
    }

    /**
     * Creates an XPathCreator that uses only value attributes of button elements.
     */
    public static AttributeXPathCreator createButtonTextXPathCreator() {
        // Only input elements with a button type pass the filter. Text inputs and spans with
        // type="button" get no XPath.
        return new AttributeXPathCreator(false, new ButtonNodeFilter(),
                NL_VALUE_ATTRIBUTE);
    }

    private static class ButtonNodeFilter implements NodeFilter {

        /**
         * This array must stay in ascending order for Arrays.binarySearch. An entry inserted out
         * of order may never be found.
         */
        private static final String[] BUTTON_TYPES = { "button", "reset", "submit" };

        private static final String NL_INPUT_TAG = "input";

        private static boolean isButtonElement(Node node) {
            String tagName = null;
            String typeAttribute = null;
            // For a non-Element node tagName stays null, so the equals check fails and
            // binarySearch never sees a null key.
            if (node instanceof Element) {
                Element element = (Element) node;
                // Both values are lowercased so that INPUT or TYPE="SUBMIT" still match the
                // lowercase constants.
                tagName = element.getTagName().toLowerCase();
                typeAttribute = element.getAttribute(NL_TYPE_ATTRIBUTE);
                if (typeAttribute != null) {
                    typeAttribute = typeAttribute.toLowerCase();
                }
            }

            // BUTTON_TYPES is kept sorted so it can be binary searched
            if (NL_INPUT_TAG.equals(tagName)
                    && Arrays.binarySearch(BUTTON_TYPES, typeAttribute) >= 0) {
                return true;
            } else {
                return false;
            }
        }

        public short acceptNode(Node node) {
            return isButtonElement(node) ? FILTER_ACCEPT : FILTER_REJECT;
        }
    }
}
