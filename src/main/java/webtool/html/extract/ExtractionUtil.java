package webtool.html.extract;

import com.ellelia.api.UserMethodException;
import com.ellelia.file.FileUtil;
import com.ellelia.html.HTMLUtil;
import com.ellelia.tool.BatchContext;
import com.ellelia.util.AppLogger;
import com.ellelia.util.Branch;
import com.ellelia.util.StringUtil;
import com.ellelia.util.Util;
import com.ellelia.util.VariableResolver;
import com.ellelia.util.VariableResolverUtil;
import com.ellelia.xml.XMLUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.text.ParseException;
import java.util.Iterator;
import java.util.Vector;

import javax.xml.transform.TransformerException;

import org.apache.xpath.XPathAPI;
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;
import org.w3c.dom.ranges.Range;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

import melririx.common.html.HTMLDomParserConfigurator;

import webtool.app.WebtoolConstants;
import webtool.data.ExtractedTestValue;
import webtool.errview.ErrorContext;
import webtool.errview.MiscError;
import webtool.html.RendererDocument;
import webtool.site.AuxString;
import webtool.site.WebItemReference;

/**
 * Helpers for turning a browser selection into Extractions and for checking extracted values
 * against their expected values. Nodes are matched across documents only by their "locationindex"
 * attribute.
 */
public class ExtractionUtil
{

    /**
     * Placeholders that a custom validation message may contain; getExtractionMessage replaces
     * them with the actual and expected values.
     */
    public static final String NL_ACTUAL_VALUE_FROM_PAGE = "${ActualValue}";
    public static final String NL_EXPECTED_VALUE = "${ExpectedValue}";

    /**
     * The encoding is applied when the reader is built, before parsing.
     */
    public static Document createDocumentFromStream(InputStream stream, String encoding) 
    throws IOException, SAXException
    {
        Reader reader = FileUtil.createReader(stream, encoding);
        return createDocumentFromReader(reader);
    }
    
    /**
     * Parses with the HTML DOM parser configuration, so the result follows that parser's rules
     * rather than plain XML parsing.
     */
    public static Document createDocumentFromReader(Reader reader) 
    throws IOException, SAXException
    {
        HTMLDomParserConfigurator config = new HTMLDomParserConfigurator(); 
        HTMLDOMParser parser = new HTMLDOMParser(config);
        parser.parse(new InputSource(reader));
     
        return parser.getDocument();
    }
    
    /**
     * The user must not be null, since createDocument dereferences it.
     */
    public static Node getEquivalentNode(Node node, ExtractionUser user)
    {
        return getEquivalentNode(node, createDocument(user, node));
    }
    
    /**
     * Returns the node that stands for the given node in htmlDoc. If the node already belongs to
     * htmlDoc it is returned unchanged. A null node, or a null htmlDoc, gives null.
     */
    public static Node getEquivalentNode(Node node, Document htmlDoc)
    {
        // A null node also takes this branch: its location index is null, nothing matches, and
        // null is returned.
        if (node == null || node.getOwnerDocument() != htmlDoc) {
            Node search = node;
            boolean isText = node instanceof Text;
            if (isText) {
                // Text nodes carry no attributes, so the lookup goes through the parent element's
                // location index.
                search = node.getParentNode();
            }
            String locationIndex = getLocationIndexFromNode(search);
            Node equivalentNode = getNodeWithLocationIndex(htmlDoc, locationIndex);
    
            //
            // If we're dealing with a text node and the equivalent is a node 
            // with the same location index, we need to find the actual text
            // node.
            //
            if (equivalentNode != null && isText) {
                
                // Children are compared after HTML white space replacement on both sides. If no
                // child matches, the element itself is returned instead of a Text node;
                // createExtractions allows for this.
                NodeList children = equivalentNode.getChildNodes();
                for (int i = 0; i < children.getLength(); i++) {
                    Node child = children.item(i);
                    
                    String childText = XMLUtil.getText(child);
                    if (childText != null) {
                        childText = HTMLUtil.replaceHTMLWhitespace(childText);
                    }
                    String nodeText = XMLUtil.getText(node);
                    if (nodeText != null) {
                        nodeText = HTMLUtil.replaceHTMLWhitespace(nodeText);
                    }
                    if (StringUtil.equals(childText, nodeText)) {
                        equivalentNode = child;
                        break;
                    }
                }
            }
            node = equivalentNode;
        }
        return node;
    }

    /**
     * Returns null when htmlDoc is null or no element carries the index. When several elements
     * share the index, the first in document order with text children or any attribute besides
     * locationindex wins. If none qualifies, the result is null.
     */
    public static Node getNodeWithLocationIndex(Document htmlDoc, String locationIndex)
    {
        Node ret = null;
        if (htmlDoc != null) {
            Vector nodes = new Vector();
            collectNodes(htmlDoc.getDocumentElement(), locationIndex, nodes);
    

            //
            // If more than one node is found, the first node that has text
            // children or attributes other than locationindex is used.
            //
            int size = nodes.size();
            if (size == 1) {
                ret = (Node)nodes.elementAt(0);
            } else if (size > 1) {
                Iterator it = nodes.iterator();
                while (it.hasNext()){
                    Node node = (Node)it.next();
                    Vector children = XMLUtil.getTextChildren(node);
                    if (children == null || children.size() <= 0) {
                        Vector atts = getOriginalAttributes(node);
                        if (atts.size() <= 0) {
                            continue;
                        }
                    }
                    ret = node;
                    break;
                }
            }
        }
        return ret;
    }
    
    /**
     * Pre-order recursion, so matches are collected in document order; getNodeWithLocationIndex
     * relies on that order.
     */
    private static void collectNodes(Node node, String locationIndex, Vector nodes)
    {
        NamedNodeMap map = node.getAttributes();
        if (map != null) {
            Node attr = map.getNamedItem("locationindex");
            // Exact string match; a null locationIndex never matches.
            if (attr != null && attr.getNodeValue().equals(locationIndex)) {
                nodes.add(node);
            }
        }

        NodeList list = node.getChildNodes();
        for (int i = 0; i < list.getLength(); i++) {
            Node temp = list.item(i);
            collectNodes(temp, locationIndex, nodes);
        }
    }
    
    /**
     * For an Attr, the owning element's index is used. Any other node type, including null, is
     * logged and gives null.
     */
    public static String getLocationIndexFromNode(Node node)
    {
        String ret = null;
        if (node instanceof Attr) {
            Element owner = ((Attr)node).getOwnerElement();
            ret = owner.getAttribute("locationindex");
        } else if (node instanceof Element) {
            ret = ((Element)node).getAttribute("locationindex");
        } else {
            AppLogger.firewall("Unexpected node type: "+Util.debugString(node));
        }
        return ret;
    }
    
    /**
     * Returns true if the Node lies within the selection, widened to the
     * Elements enclosing its end points.
     * @param node The Node to be checked.
     * @param selection The selection Range.
     * @return True if the Node is within the widened selection; false otherwise.
     */
    public static boolean nodeIsInSelection(Node node, Range selection)
    {
        //
        // Create a Range that is based on the Element enclosing the selection range
        // rather than the actual selection end points.
        //
        Range elementSelection = selection.cloneRange();
        // Only Text end points are widened to their parent Element. Element containers keep their
        // original offsets. The clone leaves the caller's Range untouched.
        Node startNode = elementSelection.getStartContainer();
        if (startNode instanceof Text) {
            startNode = startNode.getParentNode();
            elementSelection.setStartBefore(startNode);
        }

        
        Node endNode = elementSelection.getEndContainer();
        if (endNode instanceof Text) {
            endNode = endNode.getParentNode();
            elementSelection.setEndAfter(endNode);
        }
        
        //
        // Create a Range which selects the entire Node.
        //
        Range nodeRange = selection.cloneRange();
        // The clone only supplies a Range object; selectNode replaces both of its boundaries.
        nodeRange.selectNode(node);
        
        
        // 
        // The selection must start at or before the start of the Node.
        //
        if(elementSelection.compareBoundaryPoints(Range.START_TO_START, nodeRange) <= 0) {
            
            //
            // The selection must end at or after the end of the Node.
            //
            if (elementSelection.compareBoundaryPoints(Range.END_TO_END, nodeRange) >= 0) {
                return true;
            }
        }
        
        //
        // Node is not in Selection.
        //
        return false;
    }
    
    
    /**
     * Returns a Vector of Extractions based on the user's selection in an
     * editable browser.  The first and the last Extractions will have validation
     * tests depending on whether they are fully selected.  If a Text Node in
     * the user's selection is empty or whitespace only, then it will not be
     * part of the Vector of Extractions.
     * @param user A reference to the browser user.
     * @param selection The selection Range from the browser.
     * @return A Vector containing the Extractions.
     */
    public static Vector createExtractions(ExtractionUser user, Range selection)
    {
        // Both ends are mapped into the document from createDocument. If that document is
        // unavailable (RendererDocument), both ends become null and the result is null.
        Node selectionStart = selection.getStartContainer();
        Document htmlDoc = createDocument(user, selectionStart);
        selectionStart = getEquivalentNode(selectionStart, htmlDoc);

        Node selectionEnd = selection.getEndContainer();
        selectionEnd = getEquivalentNode(selectionEnd, htmlDoc);
        
        if (selectionStart != null) {

            // These offsets come from the browser selection but are applied to the equivalent
            // node's decoded text. The two texts must line up, and the offsets must lie within
            // them.
            int startOffset = selection.getStartOffset();
            int endOffset = selection.getEndOffset();
            
            Vector textNodes = null;
            
            if (selectionEnd != null) {
                textNodes = XMLUtil.getSpannedTextNodes(selectionStart, selectionEnd, htmlDoc);
                if (textNodes != null && textNodes.size() > 0) {
                    // An end that resolved to an element rather than a Text node is replaced by
                    // the outermost spanned Text node and taken whole: offset 0 at the start, full
                    // length at the end.
                    if (!(selectionStart instanceof Text)) {
                        selectionStart = (Node)textNodes.firstElement();
                        startOffset = 0;
                    }
                    if (!(selectionEnd instanceof Text)) {
                        selectionEnd = (Node)textNodes.lastElement();
                        endOffset = HTMLUtil.processCharacterEntities(XMLUtil.getText(selectionEnd)).length();
                    }
                }
            } else if (selectionStart instanceof Text) {

                //
                // Only 1 (text) node was selected.
                //
                textNodes = new Vector();
                textNodes.add(selectionStart);

                // With no equivalent end node, the selection's own end offset is dropped and the
                // start node is taken to its end.
                selectionEnd = selectionStart;
                endOffset = XMLUtil.getText(selectionStart).length();
            }

            if (textNodes != null && textNodes.size() > 0) {

                String startNodeText = XMLUtil.getText(selectionStart);
                
                String endNodeText = XMLUtil.getText(selectionEnd);
                
                //
                // Replace all encoded characters as represented by their entities.
                //
                startNodeText = HTMLUtil.processCharacterEntities(startNodeText);
                // Decoding happens before substring, so the offsets index the decoded text.
                endNodeText = HTMLUtil.processCharacterEntities(endNodeText);
                
                if (startNodeText != null && endNodeText != null) {
                    if (startOffset > -1 && endOffset > -1) {
        
                        // A collapsed selection, for example start and end both at offset 4 of one
                        // node, yields null rather than an empty Vector.
                        if (selectionStart == selectionEnd && startOffset == endOffset) {
                            //
                            // No text selected.
                            //
                            return null;
                        }
                        String selectedStartNodeText = null;
                        String selectedEndNodeText = null;
                        if (selectionStart == selectionEnd) {
                            // Both boundary texts are the same slice here, e.g. "Hello world" with
                            // offsets 6 and 11 gives "world".
                            selectedStartNodeText = startNodeText.substring(startOffset, endOffset);
                            selectedEndNodeText = selectedStartNodeText;
                        } else {
                            // Across several nodes, the start runs to the end of the first node
                            // and the end runs from the start of the last node.
                            selectedStartNodeText = startNodeText.substring(startOffset);
                            selectedEndNodeText = endNodeText.substring(0, endOffset);
                        }
                        
                        //
                        // Convert HTML whitespace to spaces and collapse all
                        // consecutive whitespace, including newline characters,
                        // down to single spaces.
                        //
                        selectedStartNodeText = HTMLUtil.replaceHTMLWhitespace(selectedStartNodeText);
                        selectedStartNodeText = StringUtil.collapseWhitespace(selectedStartNodeText);
                        selectedEndNodeText = HTMLUtil.replaceHTMLWhitespace(selectedEndNodeText);
                        selectedEndNodeText = StringUtil.collapseWhitespace(selectedEndNodeText);
                        
                        // The boundary texts are collapsed but not trimmed, while the node texts
                        // they are compared with are trimmed.
                        return createExtractions(user, textNodes, selectedStartNodeText, selectedEndNodeText);
                    }
                }
            }
        }
        // Reached when there are no text nodes, an end could not be mapped, or an offset is
        // negative.
        return null;
    }

    /**
     * Returns a Vector of Extractions, populated according to the first 
     * boundary Extractions start and end text.
     * @param user The user that defined how Extractions are created.
     * @param nodes A Vector of Text Nodes to build Extractions from.
     * @param startNodeText The text from the first node.
     * @param endNodeText The text from the last node.
     * @return A Vector containing Extractions (some with possible boundary 
     * validation Extractions).
     */
    private static Vector createExtractions(ExtractionUser user, Vector nodes, 
                                            String startNodeText, String endNodeText)
    {
        // Only the first and last nodes get boundary checks and expected values. Middle nodes keep
        // EQUALS and whatever expected value createExtraction gives them.
        Vector extractions = new Vector();
        
        int length = nodes.size();
        for (int i = 0; i < length; i++) {
            Text text = (Text)nodes.elementAt(i);
            String textValue = XMLUtil.getText(text);
            
            if(textValue != null) {
                textValue = convertHTML(textValue);
                textValue = textValue.trim();
            }
            // Whitespace-only nodes are skipped but still count in i. If the first node is
            // skipped, no other node gets the start boundary check.
            if (!StringUtil.isWhitespace(textValue)) {
                
                ExtractionType validationType = ExtractionType.EQUALS;
                String expectedValue = null;
                
                if (i == 0) {
                    //
                    // First Node text boundary check.
                    //
                    if (startNodeText.length() == 0) {
                        // Nothing was selected in the first node, so no Extraction is made for it
                        // at all.
                        continue;
                    }
                    if (length == 1) { // There's only one text node.
                        // The suffix test runs before the prefix test. "ab ab" with the selection
                        // "ab" becomes ENDS_WITH, not STARTS_WITH.
                        if (textValue.equals(startNodeText)) {
                            validationType = ExtractionType.EQUALS; 
                        } else if (textValue.endsWith(startNodeText)) {
                            validationType = ExtractionType.ENDS_WITH;
                        } else if (textValue.startsWith(startNodeText)) {
                            validationType = ExtractionType.STARTS_WITH;
                        } else {
                            validationType = ExtractionType.CONTAINS;
                        }
                    } else if (textValue.equals(startNodeText)) {
                        validationType = ExtractionType.EQUALS;
                    } else {   
                        // The first of several nodes is selected up to its end, so a partial
                        // selection is a suffix. "Hello world" with "world" gives ENDS_WITH and
                        // expected value "world".
                        validationType = ExtractionType.ENDS_WITH;
                    }
                    expectedValue = startNodeText;
                } else if (i == length-1) {
                
                    //
                    // Last Node text boundary check.
                    //
                    if (endNodeText.length() == 0) {
                        continue;
                    }
                    
                    if (textValue.equals(endNodeText)) {
                        validationType = ExtractionType.EQUALS;
                    } else {
                        // The last node is selected from its start, so a partial selection is a
                        // prefix.
                        validationType = ExtractionType.STARTS_WITH;
                    } 
                    expectedValue = endNodeText;
                }
                
                Extraction extraction = user.getExtractionCreator().createExtraction(text);
                extraction.setValidationType(validationType);

                // Null for middle nodes, so their expected value is not overwritten.
                if (expectedValue != null) {
                    extraction.getExpectedValue().setFixedValue(expectedValue);
                }
                
                extractions.add(extraction);
            }
        }
        return extractions;
    }

    /**
     * This method will create a Vector of Extractions (0 or more) based on the
     * rules set by the current ExtractionUser.
     * @param node The Node to be used to create an Extraction.
     * @param user The current Browser user.
     * @return A Vector containing Extractions that may be used for the Node.
     */
    public static Vector createPossibleExtractions(Node node, ExtractionUser user)
    {
        // A null user gives an empty Vector, never null.
        Vector ret = null;
        if (user != null) {
            ret = user.getExtractionCreator().createPossibleExtractions(node);
        } else {
            ret = new Vector();
        }
        return ret;
    }
    
    /**
     * A null user gives null.
     */
    public static String createXPath(Node node, ExtractionUser user)
    {
        String ret = null;
        if (user != null) {
            ret = user.getExtractionCreator().createXPath(node);
        }
        return ret;
    }
    
    /**
     * Adjust String based on how it is to be used in the Extraction.
     * @param extraction The Extraction the value belongs to.
     * @param value The value to adjust.
     * @return The adjusted value.
     */
    public static String adjustValue(Extraction extraction, String value)
    {
        // A null value or extraction is returned unchanged. White space is normalised before the
        // boundaries are applied, so the boundaries are matched against the collapsed text.
        if (value != null && extraction != null) {
            
            value = HTMLUtil.replaceHTMLWhitespace(value);
            value = StringUtil.collapseWhitespace(value);
            
            if (extraction.getUseTextBoundaries()) {
                ExtractedTestValue boundaryValue = extraction.getBoundaryValue();
                if (boundaryValue != null) {
                    value = boundaryValue.getValue(value);
                }
            }
        }
        return value;
    }
    
    /**
     * Used to validate a value for an Extraction in certain cirumstances.
     * @param currentExtraction The Extraction associated with the value.
     * @param value The actual value.
     * @param bc The current Batch context.
     * @param valueProvider An interface used to get the expected value.
     * @return An error message if the actual value does not meet the 
     * validation criteria; null otherwise.
     * @throws UserMethodException if an invalid user method parameter value 
     * required by the expected value is used.
     */
    public static String validateValue(
            Extraction currentExtraction, String value, BatchContext bc, 
            ExpectedValueProvider valueProvider
    )
    throws UserMethodException
    {
        Object expected = valueProvider.getExpectedValue(currentExtraction);
        
        String msg = null;
        String prop = currentExtraction.getPropertyName();
        String extractionName = currentExtraction.getName();
        // Boolean true and any type other than Boolean or String, including null, give no message.
        if (expected instanceof Boolean) {
            if(!((Boolean)expected).booleanValue()){
                Object[] obj = new Object[]{extractionName, prop};
                msg = WebtoolConstants.get("incorrect.expected.value.for.found.type", obj);    
            }
        } else if (expected instanceof String) {
            msg = validateStringValue(currentExtraction, extractionName, value, (String)expected, prop, bc);
        }
        return msg;
    }
    
    public static ErrorContext validateValue(Extraction currentExtraction, String actualValue,
            BatchContext bc, ExpectedValueProvider valueProvider, String xpath, WebItemReference ref) 
    throws UserMethodException
    {
        ErrorContext ret = null;
        
        Object expected = valueProvider.getExpectedValue(currentExtraction);
        String prop = currentExtraction.getPropertyName();
        String extractionName = currentExtraction.getName();
        
        // Unlike the String variant, a value that is neither Boolean nor String is logged. It
        // still yields no error.
        if (expected instanceof Boolean) {
            if(!((Boolean)expected).booleanValue()){
                
                Object[] obj = new Object[]{extractionName, prop};
                String generalMessage = getExtractionMessage(currentExtraction, actualValue, String.valueOf(false), 
                        "incorrect.expected.value.for.found.type", obj, bc);

                String viewDetailMessage = getExtractionViewDetailMessage(new Object[] {extractionName, xpath, 
                        prop, actualValue, ((Boolean) expected)});
                
                //
                // MiscError additionally holds the ID of the Extraction.
                //
                ret = createMiscErrorWithLinkableId(ref, 0, generalMessage, null, viewDetailMessage, null, currentExtraction);
            }
        } else if (expected instanceof String) {
            ret = validateStringValue(currentExtraction, extractionName, actualValue, (String)expected,
                    prop, xpath, ref,bc);
        } else {
            //We only know how to handle String and Boolean values.
            Logger.getLogger().error("expected value is neither boolean or string");
        }
        
        return ret;
    }
    
    /**
     * This is a helper method to quickly add the extraction ID.
     * The line, detail and help arguments are not used.
     */
    private static MiscError createMiscErrorWithLinkableId(WebItemReference ref, int line, String generalMessage, String detail,
            String viewDetailMessage, String help, Extraction currentExtraction)
    {
        MiscError error = new MiscError(ref, 0, generalMessage, null, viewDetailMessage, null);
        // The detail, help and line arguments are ignored; line is always 0 and detail and help
        // are always null.
        error.putErrorData("LinkableId", new AuxString(currentExtraction.getLinkableID()));
        return error;
    }
    
    /**
     * Backs the ${ExpectedValue} and ${ActualValue} placeholders of custom messages. Unknown names
     * resolve to an empty string.
     */
    public static VariableResolver getExpectedAndActualVariableResolver(final String actualValue,
            final String expectedValue)
    {
        return new VariableResolver() {
            
            public Object getValue(String name, Branch branch)
            {
                String expectedValueName = NL_EXPECTED_VALUE;
                String actualValueName = NL_ACTUAL_VALUE_FROM_PAGE;
                // Matching is by substring of the placeholder text, and the expected value is
                // tested first. "ExpectedValue" and "ActualValue" resolve as named, but a name
                // such as "Value" resolves to the expected value.
                if (expectedValueName.contains(name)) {
                    return expectedValue;
                } else if (actualValueName.contains(name)) {
                    return actualValue;
                }
                return "";
            }
        };
    }
    
    /**
     * Returns null when the value passes. MATCHES_COLOR failures get a detail message with the
     * colour range and mapping file; all others get the generic detail message.
     */
    private static ErrorContext validateStringValue(
            Extraction currentExtraction, String extractionName, String actualValue,
            String expectedValue, String prop, String xpath, WebItemReference ref, BatchContext bc
    )
    {
        ErrorContext ret = null;
        String generalMessage = validateStringValue(currentExtraction, extractionName, 
                actualValue, expectedValue, prop, bc);

        if (generalMessage != null) {
            String viewDetailMessage = null;
            if (currentExtraction.getValidationType().equals(ExtractionType.MATCHES_COLOR)) {
                ColorValidator colorValidator = ColorValidator.getInstance();
                String colorRange = colorValidator.getRangeAsString(expectedValue);
                Object[] obj = new Object[] {extractionName, prop, actualValue, colorRange, expectedValue, colorValidator.getMappingFileName()};
                viewDetailMessage = WebtoolConstants.get(
                        "incorrect.expected.color.for.matchescolor.type.viewdetail", obj);
            } else {
                viewDetailMessage = getExtractionViewDetailMessage(new Object[] {
                        extractionName, xpath, prop, actualValue, expectedValue});
            }
            //
            // MiscError additionally holds the ID of the Extraction.
            //
            ret = createMiscErrorWithLinkableId(ref, 0, generalMessage, null, viewDetailMessage, null, currentExtraction);
        }
        return ret;
    }
    
    /**
     * Returns a message only when the check fails. Unknown types are logged and pass.
     */
    private static String validateStringValue(
            Extraction currentExtraction, String extractionName, String actualValue,
            String expectedValue, String prop, BatchContext bc
    )
    {
        ExtractionType validationType = currentExtraction.getValidationType();
        // Argument order is name, property, actual, expected; message keys depend on it.
        Object[] obj = new Object[]{extractionName, prop, actualValue, expectedValue};
        String key = validationType.getMessageKey();
        String message = null;
        
        switch (validationType){
        case EQUALS: 
            if (!StringUtil.equals(actualValue, expectedValue)) {
                message = getExtractionMessage(currentExtraction, actualValue, 
                        expectedValue, key, obj, bc);
            }
            break;
        case CONTAINS:
            // A null actual value fails CONTAINS.
            if (actualValue == null || actualValue.indexOf(expectedValue) < 0) {
                message = getExtractionMessage(currentExtraction, actualValue, 
                        expectedValue, key, obj, bc);
            }
            break;
        case STARTS_WITH: 
            if (!StringUtil.startsWith(actualValue, expectedValue)) {
                message = getExtractionMessage(currentExtraction, actualValue, 
                        expectedValue, key, obj, bc);
            }
            break;    
        case ENDS_WITH: 
            if (!StringUtil.endsWith(actualValue, expectedValue)) {
                message = getExtractionMessage(currentExtraction, actualValue, 
                        expectedValue, key, obj, bc);
            }
            break;
        case IS_NOT_PRESENT:
            // Fails only when the actual value equals the expected one.
            if (StringUtil.equals(actualValue, expectedValue)) {
                message = getExtractionMessage(currentExtraction, actualValue, 
                        expectedValue, key, obj, bc);
            }
            break;
        case MATCHES_COLOR:
            // An exact text match passes without consulting the ColorValidator.
            if (!StringUtil.equals(actualValue, expectedValue)) {
                ColorValidator colorValidator = ColorValidator.getInstance();
                if (colorValidator.isValidColor(expectedValue)) {
                    if (!colorValidator.matchesColor(expectedValue, actualValue)) {
                        message = getExtractionMessage(currentExtraction, actualValue, 
                                expectedValue, key, obj, bc);
                    }
                } else {
                    // An unrecognised expected colour gives its own message, with different
                    // arguments, whatever the actual value is.
                    obj = new Object[] {extractionName, expectedValue, colorValidator.getMappingFileName()};
                    message = getExtractionMessage(currentExtraction, actualValue, 
                            expectedValue, "is.not.a.valid.color", obj, bc);
                }
            }
            break;
        default:
            AppLogger.firewall("Unexpected type: " + validationType);
            break;
        }
        return message;
    }

    private static String getExtractionViewDetailMessage(Object[] obj) 
    {
        return WebtoolConstants.get("extraction.viewed.detail.message", obj);
    }

    /**
     * Default messages come from the resource key. A custom message has its placeholders resolved
     * and is prefixed with the extraction name: "Title" with "got ${ActualValue}" and actual
     * "Home" gives "Title - got Home".
     */
    private static String getExtractionMessage(Extraction extraction, String actualValue,
            String expectedValue, String key, Object[] obj, BatchContext bc) 
    {
        if (extraction.isUseDefault()) {
            return WebtoolConstants.get(key, obj);
        } else {
            VariableResolver variableResolver = getExpectedAndActualVariableResolver(actualValue,
                    expectedValue);
            String actualMessage = extraction.getValidationMessage();
            try {
                actualMessage = VariableResolverUtil.resolve(actualMessage, variableResolver,
                        bc.getTool());
            } catch (ParseException e) {
                // On a parse failure the message is used with its placeholders unresolved.
                Logger.getLogger().error(
                        "Failed to resolve variable in extraction message",
                        e);
            }
            return extraction.getName() + " - " + actualMessage;
        }
    }
    
    /**
     * Returns null for a RendererDocument. getEquivalentNode then gives null, and
     * createExtractions returns null.
     */
    public static Document createDocument(ExtractionUser user, Node node) 
    {
        Document doc = user.getExtractionCreator().createDocument(node);
        if (doc instanceof RendererDocument) {
            // Cannot support RenderDocuments when getting the equivalent node at the server side
            return null;
        }
        return doc;
    }  
    
    /**
     * Never returns null. Only the locationindex attribute is left out.
     */
    public static Vector getOriginalAttributes(Node node)
    {
        Vector ret = new Vector();
        NamedNodeMap nodeMap = node.getAttributes();
        if (nodeMap != null) {
            for (int i = 0; i < nodeMap.getLength(); i++) {
                Node attr = nodeMap.item(i);

                //
                // Ignore the locationindex attribute
                //
                if (!"locationindex".equals(attr.getNodeName())) {
                    ret.add(attr);
                }
            }
        }
        return ret;
    }
    
    /**
     * Returns true if the xpath is unique for the supplied document, false otherwise.
     * @param xpath The xpath. 
     * @param doc The document.
     * @return True if exactly one node matches the xpath.
     */
    public static boolean isUnique(String xpath, Document doc)
    {
        // A null document or an XPath that fails to parse counts as not unique, as does zero or
        // several matches.
        if (doc != null) {
            try {
                NodeList list = XPathAPI.selectNodeList(doc, xpath);
                if (list.getLength() == 1) {
                    return true;
                }
                return false;
            } catch (TransformerException e) {
                //Exception parsing xpath; don't care about this here, just
                //take it as non-unique.
                return false;
            }
        }
        return false;
    }
    
    /**
     * Returns null when the node has no attributes or lacks the named one.
     */
    public static String getAttributeValue(Node node, String name)
    {
        String value = null;
        NamedNodeMap attrs = node.getAttributes();
        if (attrs != null) {
            Attr attr = ((Attr)attrs.getNamedItem(name));
            if (attr != null) {
                value = attr.getValue();
            }
        }
        return value;
    }
    
    /**
     * Given a String, this method will convert Character Entities to their
     * Unicode Character equivalent and replace all HTML white space with spaces,
     * then collapse the white space down to a single space where applicable.
     * @param html A possibly HTML encoded String.
     * @return The converted String.
     */
    public static String convertHTML(String html)
    {
        // Entities are decoded first so that any white space they produce is also replaced and
        // collapsed by the next two steps.
        String converted = html;
        if (converted != null) {
            //
            // Replace all character entities with their unicode character 
            // equivalent.
            //
            converted = HTMLUtil.processCharacterEntities(converted);
            
            //
            // Replace all HTML white space with spaces for comparison.
            //
            converted = HTMLUtil.replaceHTMLWhitespace(converted);
            
            //
            // Collapse consecutive spaces and encoded white space into
            // a single space.
            //
            converted = StringUtil.collapseWhitespace(converted);
        }
        return converted;
    }
}
