/*
 * Lets a tool take XML input, pick nodes from it by XPath, extract or alter their content, and
 * save its settings. doApply turns the input into a string and a stream and stores the string as
 * the expected XML. When any XPath is configured, it passes the stream to the subclass's
 * processXPaths, which can call processAlterations, extractNodeValue and the canonicalize helpers
 * on the parsed document. Candidate paths come from walking the stored sample XML through
 * collectPaths. Compiled XPath expressions are cached per path string, and writeExternal and
 * readExternal keep a versioned format whose older layouts are upgraded on read.
 */
package webtool.xml;

import com.ellelia.api.Context;
import com.ellelia.data.DataSource;
import com.ellelia.data.DataSourceException;
import com.ellelia.file.FileUtil;
import com.ellelia.file.WriteContext;
import com.ellelia.gui.ToolControl;
import com.ellelia.tool.BatchContext;
import com.ellelia.tool.BatchVariableResolver;
import com.ellelia.tool.ToolUsable;
import com.ellelia.tool.TopBatchContext;
import com.ellelia.util.AppLogger;
import com.ellelia.util.Replaceable;
import com.ellelia.util.SearchField;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.StringUtil;
import com.ellelia.util.UnsupportedVersion;
import com.ellelia.util.VariableResolverUtil;
import com.ellelia.xml.XMLUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.Writer;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpression;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.apache.xml.security.Init;
import org.apache.xml.security.c14n.CanonicalizationException;
import org.apache.xml.security.c14n.Canonicalizer;
import org.apache.xml.security.c14n.InvalidCanonicalizerException;
import org.w3c.dom.CharacterData;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import webtool.app.WebtoolConstants;
import webtool.data.WritableColumn;
import webtool.errview.ExceptionError;
import webtool.errview.MiscError;
import webtool.mime.MIMEType;
import webtool.packet.TextUsable;
import webtool.site.WebItemReference;
import webtool.tool.ErrorOutputBatchContext;
import webtool.tool.InputUsable;
import webtool.tool.ObjectUsable;
import webtool.tool.WebTool;
import webtool.traffic.Message;
import webtool.util.LoadTestStatusIndicator;
import webtool.util.WebtoolCommonUtil;

public abstract class XMLOutputTool extends WebTool implements Replaceable, IXPathContainer{
	
	/**
	 * Localized labels looked up once when the class loads; the protected ones are shared with
	 * subclasses for display and error text.
	 */
	private static final String STR_DOES_NOT_ACCEPT = WebtoolConstants.get("does.not.accept.this");
	protected static final String STR_BAD_XPATH_MODE = WebtoolConstants.get("bad.xpath.mode");
	protected static final String STR_ENTIRE_ELEMENT = WebtoolConstants.get("entire.element");
	protected static final String STR_CONTENT_ONLY = WebtoolConstants.get("content.only");
	protected static final String STR_LOOSE_XPATH = WebtoolConstants.get("loose.xpath");
	protected static final String STR_STRICT_XPATH = WebtoolConstants.get("strict.xpath");
	protected static final String STR_VALUE = WebtoolConstants.get("value");
	protected static final String STR_APPEND_VALUE = WebtoolConstants.get("append");
	protected static final String STR_PREPEND_VALUE = WebtoolConstants.get("prepend");
	protected static final String STR_REPLACE_VALUE = WebtoolConstants.get("replace.with");
	
	protected static final String STR_XPATH = WebtoolConstants.get("xpath");

    /**
     * Literal element, attribute and property names used when walking documents and when writing
     * configuration XML; these are not localized.
     */
    private static final String NL_NO_ATTRIBUTES = "No attributes";
    private static final String NL_SOME_ATTRIBUTES = "Some attributes";
    private static final String NL_XMLNS = "xmlns";
    private static final String NL_TYPE = "type";
    private static final String NL_HREF = "href";
    private static final String NL_ENVELOPE = "Envelope";
    private static final String NL_BODY = "Body";
    private static final String NL_HEADER = "Header";
    private static final String NL_CANONICALIZE = "canonicalizeOutput";
    
    private static final String NL_XPATH1 = "<XPath";
    private static final String NL_XPATH2 = "</XPath>";
    private static final String NL_ALTER = " alter=\"";
    private static final String NL_SELECTED_XPATHS_SELECT = "<SelectedXPaths type='select'>";
    private static final String NL_SELECTED_XPATHS_ALTER = "<SelectedXPaths type='alter'>";
    private static final String NL_SELECTED_XPATHS2 = "</SelectedXPaths>";
    private static final String NL_EXPECTED_XML = "ExpectedXML";
    private static final String NL_NAME = "name";
	private static final String NL_EXTRACT_XPATH_EXTERNAL_NAME = "ExtractXPath";
	private static final String NL_ALTER_XPATH_EXTERNAL_NAME = "AlterXPath";
	
	/**
	 * Regular expressions with escaped parentheses; processEmpties removes these steps from a
	 * path, so "/a/b/text()" becomes "/a/b".
	 */
	private static final String NL_XPATH_TEXT = "/text\\(\\)";
	private static final String NL_XPATH_CHILD_NODE = "/child::node\\(\\)";

    /**
     * Written first by writeExternal; readExternal accepts any version from 1 up to this value.
     */
    private static final int VERSION = 12;

    /**
     * Attribute mode value that makes collectPaths skip attribute paths; any other value includes
     * them.
     */
    private static final int NO_ATTRIBUTES = 0;

    /**
     * Target codes passed to extractNodeValue; each value is also the index of its label in
     * targets.
     */
    protected static final int CONTENT_ONLY = 0;
    protected static final int ENTIRE_ELEMENT = 1;

    /**
     * XPath mode codes; each value is the index of its label in xpathModes, and readExternal maps
     * any stored mode other than 0 to STRICT_XPATH.
     */
    protected static final int LOOSE_XPATH = 0;
    protected static final int STRICT_XPATH = 1;
    
    /**
     * Alteration codes, matching the order of the alterations labels; processAlterations treats
     * any value other than 0 or 1 as a replace.
     */
    protected static final int APPEND_VALUE = 0;
    protected static final int PREPEND_VALUE = 1;
    protected static final int REPLACE_VALUE = 2;

    /**
     * Index 0 holds the label for NO_ATTRIBUTES.
     */
    private static final String[] attributeModes = {
            NL_NO_ATTRIBUTES,
            NL_SOME_ATTRIBUTES
    };

    /**
     * Attribute local names that collectAttributesPaths never turns into paths; the comparison
     * ignores case.
     */
    private static final String[] excludedAttributes = {
            NL_XMLNS,
            NL_TYPE
    };

    private static final String[] targets = {
            STR_CONTENT_ONLY,
            STR_ENTIRE_ELEMENT
    };

    private static final String[] xpathModes = {
            STR_LOOSE_XPATH,
            STR_STRICT_XPATH
    };
    
    private static final String[] alterations = {
    	STR_APPEND_VALUE,
    	STR_PREPEND_VALUE,
    	STR_REPLACE_VALUE
    };
    
	protected static final String INVALID_XML = WebtoolConstants.get("invalid.xml.input") + ": ";
    
    /**
     * Once the path list holds this many entries, collectPaths stops scanning the current
     * element's children; each enclosing level checks the size again after its child returns.
     */
    private static final int DEFAULT_SIZE = 256;
    
    /**
     * Holds the sample or expected XML. Path collection parses it, doApply refreshes it from each
     * input, and writeExternal saves it only when saveExpectedXML is set.
     */
    protected Message xmlMessage;
    protected List<SelectedXPath> selectedXPaths = new Vector<SelectedXPath>();
    protected List<SelectedAlterXPath> selectedAlterXPaths = new Vector<SelectedAlterXPath>();
    protected int attributeMode;
    /**
     * When true, elements that contain child elements also get a path, not just leaf elements.
     */
    protected boolean compositeMode = false;
    protected boolean canonicalizeOutput = false;
    /**
     * Controls whether writeExternal saves xmlMessage; readExternal assumes true for streams older
     * than version 9.
     */
    protected boolean saveExpectedXML = false;
    /**
     * When set, processEmpties fills matched empty nodes with emptyElementReplacement before
     * alterations run.
     */
    protected boolean extractEmptyElements = false;
    protected String emptyElementReplacement = "";
    
    /**
     * writeExternal does not save this flag; getAllowAlteration also reports true whenever alter
     * XPaths exist.
     */
    private transient boolean allowAlteration = false;
    
    /**
     * One factory is shared by all instances and supplies the XPath objects used to compile
     * expressions.
     */
    protected static XPathFactory factory = XPathFactory.newInstance();
    /**
     * Maps an exact path string to its compiled expression, so each distinct string is compiled
     * only once per tool; entries are never removed.
     */
    protected Map<String, XPathExpression> xpathExpressionCache = new TreeMap<String, XPathExpression>();


    /**
     * Starts with an empty XML message and no attribute paths.
     */
    public XMLOutputTool(String name, String icon) {
        super(name, icon);
        initXMLMessage();
        attributeMode = NO_ATTRIBUTES;
    }

    /**
     * Resets xmlMessage to an empty, editable XML message with no headers, shown as a tree only;
     * readExternal also calls this when no message was stored.
     */
    private void initXMLMessage() {
        xmlMessage = new Message(0, 1);
        xmlMessage.setContent("");
        xmlMessage.setEditable(true);
        xmlMessage.setHeadersAvailable(false);
        xmlMessage.setMimeType(MIMEType.TEXT_XML);
        xmlMessage.setSelectedViewIndex(-1);
        xmlMessage.setShowTreeOnly(true);
    }

    public SelectedXPath getSelectedXPath(int index) {
        return selectedXPaths.get(index);
    }

    public SelectedAlterXPath getSelectedAlterXPath(int index) {
        return selectedAlterXPaths.get(index);
    }

    /**
     * Only XML MIME types are accepted; the ToolUsable overloads work out the type with getType
     * first.
     */
    public boolean accepts(MIMEType mime) {
        return mime.isXML();
    }

    public boolean accepts(ToolUsable input) {
        return accepts(getType(input));
    }

    public static boolean canAccept(ToolUsable t) {
        return getType(t).isXML();
    }

    /**
     * The batch context must be an ErrorOutputBatchContext, or the cast throws ClassCastException.
     * Three input kinds are handled: object, input wrapper (text or file), and plain text. If
     * opening the stream fails, the error is reported and processing goes on with the string
     * alone. Any other input kind shows a message and returns false.
     */
    public boolean doApply(ToolUsable input, BatchContext batchContext, Context context) throws InterruptedException {
        ErrorOutputBatchContext bc = (ErrorOutputBatchContext) batchContext;
        boolean success = true;
        String inputAsString = "";
        InputStream inputAsStream = null;
        if (input instanceof ObjectUsable) {
            ObjectUsable ou = (ObjectUsable) input;
            inputAsString = ou.getContentAsString();
            try {
                inputAsStream = ou.getInputStream();
            } catch (IOException e) {
                bc.report(new ExceptionError(e), true);
            }
        } else if (input instanceof InputUsable) {
            Object specific = input.getSpecific();
            if (specific instanceof TextUsable) {
                TextUsable tu = (TextUsable) specific;
                inputAsString = tu.getText();
                inputAsStream = tu.getInputStream();
            } else if (specific instanceof File) {
                File f = (File)specific;
                try {
                    inputAsString = FileUtil.getContents(f);
                    inputAsStream = new FileInputStream(f);
                } catch (IOException e) {
                    bc.report(new ExceptionError(e), true);
                }
            }
        } else if (input instanceof TextUsable) {
            TextUsable tu = (TextUsable) input;
            inputAsString = tu.getText();
            inputAsStream = tu.getInputStream();
        } else {
            AppLogger.showMessage(getName() + " " + STR_DOES_NOT_ACCEPT);
            return false;
        }
        // The incoming text becomes the stored expected XML; setXMLText ignores blank or unchanged
        // text, and all text while load testing.
        setXMLText(inputAsString);
        try{
	        // XPaths are processed only when the input is non-blank and at least one extract or
	        // alter XPath exists; inputAsStream can still be null here if opening it failed above.
	        if (inputAsString != null && inputAsString.trim().length() > 0 
	        	&& (selectedXPaths.size() > 0 || selectedAlterXPaths.size() > 0))
	        {
	        	try{
	        		success = processXPaths(bc, context, inputAsStream, success);
	        	}catch(DataSourceException dse){
	        		bc.report(new MiscError(this.getReference(bc), -1, dse.getMessage(), null, dse.getDetails(), null), true);
	        	}catch (ParserConfigurationException pce) {
	                bc.report(new MiscError(this.getReference(bc), -1, INVALID_XML + pce.getMessage(), null, null), true);
	            } catch (SAXException se) {
	                bc.report(new MiscError(this.getReference(bc), -1, INVALID_XML + se.getMessage(), null, null), true);
	            } catch (IOException e) {
	                bc.report(new ExceptionError(this.getReference(bc),e), true);
	            } catch (TransformerException e) {
	            	bc.reportFatalError(e);
				} catch (XPathExpressionException e) {
					bc.reportFatalError(e);
				}
	        }
        }finally{
	        // The stream is closed in finally whether processing succeeded, threw, or was skipped;
	        // a close failure is only logged.
	        if (inputAsStream != null) {
	        	try{
	        		inputAsStream.close();
	        	}catch(IOException e2){
	        		AppLogger.logException(e2);
	        	}
	            }     	
        }
        return success;
    }
    
    /**
     * Returns no reference by default; subclasses can override it so that reported errors point at
     * a site item.
     */
    protected WebItemReference getReference(BatchContext bc){
    	return null;
    }
    
    /**
     * Gets the current success flag and returns the updated one; doApply reports any of the
     * declared exceptions that escape.
     */
    protected abstract boolean processXPaths(ErrorOutputBatchContext bc, Context context, InputStream inputAsStream, boolean success) throws InterruptedException, DataSourceException, IOException, ParserConfigurationException, SAXException, XPathExpressionException, TransformerException;    

	/**
	 * processEmpties runs first, so empty elements already hold the replacement text before values
	 * are added. Each alter value is resolved against the batch context once per XPath, then
	 * applied to every matched node in document order.
	 */
	protected void processAlterations(Document doc, BatchContext bc) throws IOException, XPathExpressionException {
		processEmpties(doc);
		for (int i = 0; i < selectedAlterXPaths.size(); i++){
			SelectedAlterXPath selectedAlterXPath = selectedAlterXPaths.get(i);
			String path = selectedAlterXPath.getXPath();			
			String value = selectedAlterXPath.getValue().getValue(bc);
			int alter = selectedAlterXPath.getAlteration();
			
	        NodeList list = evaluateXPathNodeList(doc, path);
			for (int e = 0; e < list.getLength(); e++){
				Node node = list.item(e);
				// Elements get a new text node (after the last child, before the first child, or
				// as the only child after all children are removed). Other nodes, such as
				// attributes or text, have their string value changed. For example, prepending "0"
				// to an attribute valued "1" gives "01".
				if (node.getNodeType() == Node.ELEMENT_NODE){
					if (alter == APPEND_VALUE)
						node.appendChild(doc.createTextNode(value));
					else if (alter == PREPEND_VALUE){
						if (!node.hasChildNodes())
							node.appendChild(doc.createTextNode(value));
						else
							node.insertBefore(doc.createTextNode(value), node.getFirstChild());
					}
					else { // REPLACE
						while (node.hasChildNodes()){
							node.removeChild(node.getFirstChild());
						}
						node.appendChild(doc.createTextNode(value));
					}
				}
				else {
					if (alter == APPEND_VALUE)
						node.setNodeValue(node.getNodeValue() + value);
					else if (alter == PREPEND_VALUE)
						node.setNodeValue(value + node.getNodeValue());
					else
						node.setNodeValue(value);
				}
				// Merges adjacent text nodes, so appending "y" to <a>x</a> leaves one text node
				// "xy" instead of two.
				node.normalize();
			}
		}
	}
	
	/**
	 * Uses the extract XPaths, not the alter ones, to find empty nodes. An element counts as empty
	 * only with no children at all; any other node counts as empty when its value equals "".
	 */
	protected void processEmpties(Document doc) throws IOException, XPathExpressionException {
		if (extractEmptyElements) {
			for (int i = 0; i < selectedXPaths.size(); i++) {
				SelectedXPath selectedXPath = selectedXPaths.get(i);
				String path = selectedXPath.getXPath();
				if (path != null) {
				    // drop text() and child::node() steps so that the empty elements themselves are matched
				    path = path.replaceAll(NL_XPATH_TEXT, "");
                    path = path.replaceAll(NL_XPATH_CHILD_NODE, "");
                    NodeList list = evaluateXPathNodeList(doc, path);
					for (int e = 0; e < list.getLength(); e++) {
						Node node = list.item(e);
						if (node.getNodeType() == Node.ELEMENT_NODE) {
							if (!node.hasChildNodes())
								node.appendChild(doc.createTextNode(emptyElementReplacement));
						}
						else {
							if (StringUtil.equals(node.getNodeValue(),""))
								node.setNodeValue(emptyElementReplacement);
						}
					}
				}
			}
		}
	}

    public boolean hasNonErrorOutput() {
        return false;
    }

    public int hasErrorOutput() {
        return 1;
    }

    public int hashCode() {
        return getName().hashCode();
    }

    public boolean isSuccessIndicator() {
        return false;
    }

    /**
     * Collects only paths; values are not gathered, and the caller supplies the attribute and
     * composite modes.
     */
    public void collectPaths(Element element, Vector<String> paths, int attMode, boolean useComposite){
    	collectPaths(element, paths, null, false, attMode, useComposite);
    }

    /**
     * Uses the tool's own modes. Each entry added to values lines up by index with the path added
     * at the same step, as long as both vectors start out the same length.
     */
    public void collectPathValues(Element element, Vector<String> paths, Vector<Node> values) {
    	collectPaths(element, paths, values, true, attributeMode, compositeMode);
    }

    /**
     * Attribute paths of an element come first. Then each child element is handled recursively
     * before its own path is added, so descendant paths come before their parent's. The starting
     * element never gets an element path of its own, and children with a non-empty href attribute
     * are skipped along with their whole subtree.
     */
    private void collectPaths(Element element, Vector<String> paths, Vector<Node> values, boolean getValues, int attMode, boolean useComposites) {
        if (attMode != NO_ATTRIBUTES) {
            collectAttributesPaths(element, paths, values, getValues);
        }
        if (element.hasChildNodes()) {
            NodeList nodes = element.getChildNodes();
            for (int i = 0; i < nodes.getLength(); i++) {
                Node node = nodes.item(i);
                if (node instanceof Element) {
                	Element child = (Element) node;
                    if (child.getAttribute(NL_HREF).length() == 0) {
                        collectPaths(child, paths, values, getValues, attMode, useComposites);
                    	addPath(child, paths, values, getValues, useComposites);
	                    if (paths.size() >= DEFAULT_SIZE) {
	                        break;
	                    }
                    }
                }
            }
        }
    }
    
    /**
     * getElementsByTagName("*") matches any descendant element. Leaf elements always get a path,
     * and elements with element descendants get one only in composite mode.
     */
    private void addPath(Element element, Vector<String> paths, Vector<Node> values, boolean getValues, boolean useComposites){
		boolean addPath = false;
    	NodeList list = element.getElementsByTagName("*");
    	if (list.getLength() > 0) {
    		if (useComposites){
        		addPath = true;
        		if (getValues)
        			values.add(element);
    		}
    	}
    	else{
    		addPath = true;
    		if (getValues)
    			values.add(element);
    	}
    	if (addPath){
            String uniquePath = getUniquePath(element, paths);
            paths.add(uniquePath);    		
    	}
    }

    /**
     * Each attribute path is the element's unique path plus "@" and the attribute's local name,
     * for example "/r/item@id". The unique path is worked out against the list as it is now,
     * before the element's own path has been added.
     */
    private void collectAttributesPaths(Element element, Vector<String> paths, Vector<Node> values, boolean getValues) {
        String elementName = getUniquePath(element, paths);
        
        // attributes of the Envelope, Body and Header elements are skipped
        String localName = element.getLocalName();
        boolean skip = StringUtil.equalsIgnoreCase(localName, NL_ENVELOPE)
        		|| StringUtil.equalsIgnoreCase(localName, NL_BODY)
        		|| StringUtil.equalsIgnoreCase(localName, NL_HEADER);
        
        if (!skip) {
	        NamedNodeMap atts = element.getAttributes();
	        for (int i = 0; i < atts.getLength(); i++) {
	            Node att = atts.item(i);
	            String attName = att.getLocalName();
	            if (!isExcludedAttribute(attName)) {
					String name = elementName + "@" + attName;
		            paths.add(name);
		            if (getValues)
		            	values.add(att);
	            }
	        }
        }
    }

    /**
     * A null local name never matches, because equalsIgnoreCase(null) returns false, so that
     * attribute is not excluded.
     */
    private boolean isExcludedAttribute(String attributeName) {
        for (int i = 0; i < excludedAttributes.length; i++) {
            if (excludedAttributes[i].equalsIgnoreCase(attributeName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Makes duplicate element paths distinct by appending a counter with no separator, starting at
     * 2. If "/r/item" is already listed, the result is "/r/item2", and if that is taken too,
     * "/r/item3".
     */
    private String getUniquePath(Element element, Vector<String> existingPaths) {
        String origStr = XMLUtil.getPath(element);
        String ret = origStr;
        int i = 2;
        while (existingPaths.contains(ret)) {
            ret = origStr + Integer.toString(i);
            i++;
        }
        return ret;
    }

    public String getXMLText() {
        return xmlMessage.getContent();
    }
    
    protected static String[] getTargets(){
    	return targets;
    }
    
    protected static String[] getXPathModes(){
    	return xpathModes;
    }

    protected static String[] getAlterations(){
    	return alterations;
    }

    /**
     * Returns true only when the content was actually replaced. It returns false while load
     * testing, for null or blank text, and for text equal to the current content. When the
     * previous content was blank, the view index is set to 1 and then back to -1 before the new
     * content is stored.
     */
    public boolean setXMLText(String text) {
    	if (LoadTestStatusIndicator.isLoadTesting())
    		return false;
    	if (text != null && text.trim().length() != 0) {
    		if (StringUtil.equals(xmlMessage.getContent(), text))
    			return false;
    		if (xmlMessage.getContent() == null || xmlMessage.getContent().trim().length() == 0){
    		    xmlMessage.setSelectedViewIndex(1);
    	        xmlMessage.setSelectedViewIndex(-1);
    		}
            xmlMessage.setContent(text);
            return true;
    	}
    	else {
    		return false;
    	}
    }
    
    public boolean getCanonicalizeOutput(){
    	return canonicalizeOutput;
    }
    
    public void setCanonicalizeOutput(boolean canonicalize){
    	this.canonicalizeOutput = canonicalize;
    }

    public boolean getSaveExpectedXML(){
    	return saveExpectedXML;
    }
    
    public void setSaveExpectedXML(boolean saveExpectedXML){
    	this.saveExpectedXML = saveExpectedXML;
    }

    /**
     * Parses the stored sample XML and appends its paths starting at the document element; a parse
     * failure only shows a message and leaves paths unchanged.
     */
    protected void addPaths(Vector<String> paths, int attMode, boolean compositeMode) {
    	try {
    		Document doc = XMLUtil.buildDocument(new StringReader(xmlMessage.getContent()));
            Element element = doc.getDocumentElement();
        	this.collectPaths(element, paths, attMode, compositeMode);
    	}
    	catch (ParserConfigurationException pce) {
    		AppLogger.showMessage(INVALID_XML+pce.getMessage());
    	}
    	catch (SAXException se) {
    		AppLogger.showMessage(INVALID_XML+se.getMessage());
    	}
    	catch (IOException ioe) {
    		AppLogger.showMessage(INVALID_XML+ioe.getMessage());
    	}
    }

    public int getExtractPathsSize() {
        return selectedXPaths.size();
    }
    
    public int getAlterPathsSize(){
    	return selectedAlterXPaths.size();
    }

    /**
     * The name argument is ignored; this overload behaves like the one-argument form.
     */
    public boolean addSelectedExtract(SelectedXPath selected, String name) {
    	return addSelectedExtract(selected);
    }
    /**
     * The XPath is added only when XMLOutputToolUtil.canAddSelectedXPath allows it against the
     * current list; the result says whether it was added.
     */
    public boolean addSelectedExtract(SelectedXPath selected){
    	boolean ret = XMLOutputToolUtil.canAddSelectedXPath(selected, selectedXPaths);
    	if (ret)
    		selectedXPaths.add(selected);
    	return ret;
    }

    /**
     * Same check as addSelectedExtract, applied to the alter list.
     */
    public boolean addSelectedAlter(SelectedAlterXPath selected){
    	boolean ret = XMLOutputToolUtil.canAddSelectedXPath(selected, selectedAlterXPaths);
    	if (ret)
    		selectedAlterXPaths.add(selected);
    	return ret;
    }

    public int indexOfExtractXPath(SelectedXPath xpath){
        return selectedXPaths.indexOf(xpath);
    }
    
    /**
     * Index-based removal, so an index outside the list throws IndexOutOfBoundsException.
     */
    public void removeExtractPath(int i) {
        selectedXPaths.remove(i);
    }
    
    public void removeAlterPath(int i){
    	selectedAlterXPaths.remove(i);
    }

    protected void setAttributeMode(int mode){
    	attributeMode = mode;
    }

    public int getAttributeMode() {
        return attributeMode;
    }

    public String[] getAttributeModes() {
        return attributeModes;
    }

    public boolean getCompositeMode() {
    	return compositeMode;
    }
    
    public void setCompositeMode(boolean composite) {
    	compositeMode = composite;
    }

    public abstract ToolControl getNewControl();

    public Message getXMLMessage() {
        return xmlMessage;
    }

    /**
     * Compares name, expected-XML message, attribute mode and both XPath lists; the composite,
     * canonicalize and empty-element settings do not take part. hashCode uses only the name, so
     * equal tools always have equal hash codes.
     */
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof XMLOutputTool)) {
            return false;
        }
        XMLOutputTool other = (XMLOutputTool) obj;
        if (!name.equals(other.name)) {
            return false;
        }
        if (!xmlMessage.equals(other.xmlMessage)) {
            return false;
        }
        if (attributeMode != other.attributeMode) {
            return false;
        }
        if (!selectedXPaths.equals(other.selectedXPaths)) {
            return false;
        }
        if (!selectedAlterXPaths.equals(other.selectedAlterXPaths)) {
        	return false;
        }
        return true;
    }
    
	/**
	 * With CONTENT_ONLY, character data gives its own value, and any other node gives its first
	 * child's value, or "" when it has no children. If that value is null, as DOM returns for an
	 * element child, all children are serialized and joined. For <a><b>1</b></a> the result is
	 * "<b>1</b>", while <a>t<b/></a> gives just "t". Any other target serializes the whole node,
	 * canonicalized if that is enabled.
	 */
	protected String extractNodeValue(int target, Node node, ErrorOutputBatchContext bc) {
		String value = null;
		if (target == CONTENT_ONLY) {
			if (node instanceof CharacterData) {
				value = ((CharacterData) node).getNodeValue();
			} else {
				Node child = node.getFirstChild();
				value = (child == null) ? "" : child.getNodeValue();
			}
			if (value == null) {
				NodeList childNodes = node.getChildNodes();
				int length = childNodes.getLength();
				if (length > 0) {
					// Duplicated functionality
					StringBuffer sb = new StringBuffer();
					for (int i = 0; i < length; i++) {
						Node inside = childNodes.item(i);
						String nodeString;
						if (canonicalizeOutput && inside.getNodeType() == Node.ELEMENT_NODE)
							nodeString = canonicalizeNode(bc, inside);
						else
							nodeString = XMLUtil.toString(inside);
						sb.append(nodeString);
					}
					value = sb.toString();
				}
			}
		} else {
			if (canonicalizeOutput && node.getNodeType() == Node.ELEMENT_NODE)
				value = canonicalizeNode(bc, node);
			else
				value = XMLUtil.toString(node);
		}
		return value;
	}
	
	/**
	 * A single character-data node gives its raw value. Otherwise every node is serialized, with
	 * elements canonicalized when that is enabled, and the results joined; an empty list gives "".
	 */
	protected String extractNodeValue(NodeList nodeList, ErrorOutputBatchContext bc)
	{
		int listLength = nodeList.getLength();
		if (listLength == 1 && nodeList.item(0) instanceof CharacterData)
			return nodeList.item(0).getNodeValue();
		
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < listLength; i++)
		{
			Node inside = nodeList.item(i);
			String nodeString;
			if (canonicalizeOutput && inside.getNodeType() == Node.ELEMENT_NODE)
				nodeString = canonicalizeNode(bc, inside);
			else
				nodeString = XMLUtil.toString(inside);
			sb.append(nodeString);
		}
		return sb.toString();
	}

	/**
	 * Joins the canonical form of every node in the list; an empty result is returned as null
	 * rather than "".
	 */
	protected String canonicalizeNodeList(ErrorOutputBatchContext bc, NodeList list) {
		StringBuffer sb = new StringBuffer();
		for (int n = 0; n < list.getLength(); n++) {
			Node node = list.item(n);
			sb.append(canonicalizeNode(bc, node));
		}
		if (sb.length() > 0)
			return sb.toString();
		else
			return null;
	}

	/**
	 * Uses exclusive canonicalization with comments kept. XMLUtil.declareMissingNamespaces is
	 * applied to the node before its subtree is canonicalized, and the bytes are turned into a
	 * string by WebtoolCommonUtil.getEncodedString. Canonicalizer errors are reported as fatal,
	 * and the method then returns null.
	 */
	protected String canonicalizeNode(ErrorOutputBatchContext bc, Node node) {
		try {
			Init.init();
			Canonicalizer c = Canonicalizer.getInstance("http://www.w3.org/2001/10/xml-exc-c14n#WithComments");
			XMLUtil.declareMissingNamespaces(node, node);
			byte[] bytes = c.canonicalizeSubtree(node);
			return WebtoolCommonUtil.getEncodedString(bytes);
		}
		catch (InvalidCanonicalizerException e) {
			e.printStackTrace();
			bc.reportFatalError(e);
		}
		catch (CanonicalizationException e) {
			e.printStackTrace();
			bc.reportFatalError(e);
		}
		return null;
	}
	
    /**
     * Reads only the superclass state and none of this class's fields.
     */
    protected void oldReadExternal(SerializationInput in) throws IOException, ClassNotFoundException {
    	super.readExternal(in);
    }
    
    /**
     * Field order is the contract with readExternal's version 12 branch. The replacement string is
     * written only when empty-element extraction is on. The presence flag for the message is
     * written whenever the message exists, but the message body only when saveExpectedXML is also
     * set.
     */
    protected void writeExternal(SerializationOutput out) throws IOException {
        out.writeByteVersion(VERSION);
        super.writeExternal(out);
        out.writeBoolean(extractEmptyElements, "extractEmptyElements");
        if (extractEmptyElements)
        	out.writeString(emptyElementReplacement, "emptyElementReplacement");
        out.writeInt(selectedXPaths.size(), "selectedXPathsSize");
        for (int i = 0; i < selectedXPaths.size(); i++) {
        	SelectedXPath selectedXPath = selectedXPaths.get(i);
        	selectedXPath.writeOn(out, getExternalName(getExternalToolName(), NL_EXTRACT_XPATH_EXTERNAL_NAME));
        }
        out.writeInt(selectedAlterXPaths.size(), "selectedAlterXPathsSize");
        for (int i = 0; i < selectedAlterXPaths.size(); i++) {
        	SelectedAlterXPath selectedAlterXPath = selectedAlterXPaths.get(i);
        	selectedAlterXPath.writeOn(out, getExternalName(getExternalToolName(), NL_ALTER_XPATH_EXTERNAL_NAME));
        }
        out.writeBoolean(saveExpectedXML, "saveExpectedXML");
        out.writeBoolean(canonicalizeOutput, "canonicalizeOutput");
        out.writeBoolean(xmlMessage!=null,"xmlMessage");
    	if (saveExpectedXML && xmlMessage != null)
    		xmlMessage.writeOn(out);
        out.writeBoolean(compositeMode, "compositeMode");
        out.writeInt(attributeMode, "attributeMode");
    }

	/**
	 * Joins prefix and suffix with an underscore, so "Tool" and "ExtractXPath" give
	 * "Tool_ExtractXPath"; a null prefix gives null.
	 */
	private String getExternalName(String prefix, String suffix) {
		if (prefix != null)
			prefix += '_' + suffix;
		return prefix;
	}

	// get the external tool name for XPaths
	abstract protected String getExternalToolName();    
    
    /**
     * The switch relies on fall-through. A stream of version N enters at case N and reads every
     * field added at that version and at each older one, in the order those versions wrote them.
     * Versions before 10 collect paths, modes and targets into separate vectors, which are
     * combined after the switch. Parsed XPaths are appended to the existing lists.
     */
    protected void readExternal(SerializationInput in) throws IOException, ClassNotFoundException {
        int version = in.readByteVersion();
        if (version < 1 || version > VERSION) {
            throw new UnsupportedVersion(version);        	
        } else {
        	super.readExternal(in);
            // Streams older than version 9 carry no such flag, so the stored message is treated as
            // saved.
            saveExpectedXML = true;
            Vector<String> extractPaths = new Vector<String>();
            Vector<Integer> selectedTargets = new Vector<Integer>();
            Vector<Integer> selectedXPathModes = new Vector<Integer>();
            switch (version) {
            case 12:
            case 11:
            	
            	extractEmptyElements = in.readBoolean("extractEmptyElements");
            	// Version 11 always stored the replacement string, while version 12 stores it only
            	// when extraction is on, matching writeExternal.
            	if (version < 12 || extractEmptyElements)
            		emptyElementReplacement = in.readString("emptyElementReplacement");
            	if (extractEmptyElements && emptyElementReplacement == null)
            		emptyElementReplacement = "null";
            case 10:
            	{
               		int size = in.readInt("selectedXPathsSize");
            		for (int i = 0; i < size; i++) {
            			SelectedXPath selectedXPath = SelectedXPath.readFrom(in,this,getExternalName(getExternalToolName(), NL_EXTRACT_XPATH_EXTERNAL_NAME));
            			selectedXPaths.add(selectedXPath);
               		}
               		size = in.readInt("selectedAlterXPathsSize");
            		for (int i = 0; i < size; i++) {
            			SelectedAlterXPath selectedAlterXPath = SelectedAlterXPath.readFrom(in, getExternalName(getExternalToolName(), NL_ALTER_XPATH_EXTERNAL_NAME));
            			selectedAlterXPaths.add(selectedAlterXPath);
               		}
            	}
            case 9:
                saveExpectedXML = in.readBoolean("saveExpectedXML");
            case 8:
            	canonicalizeOutput = in.readBoolean(NL_CANONICALIZE);
            case 7:
            	// The message is read only when one was written and saveExpectedXML is set, which
            	// mirrors the condition writeExternal uses; otherwise a fresh empty message is
            	// built.
            	if (in.readBoolean("xmlMessage") && saveExpectedXML)
            		xmlMessage = Message.readFrom(in, null);
            	else
            		initXMLMessage();
            case 6:
            	{
	        		// Versions 6 to 9 stored alter XPaths as plain fields instead of serialized
	        		// objects.
	        		if (version < 10) {
	                	int size = in.readInt("selectedAlterXPathsSize");
	                	for (int i = 0; i < size; i++) {
	                		String path = in.readUTF("path");
	                		int mode = in.readInt("mode");
	                		int alteration = in.readInt("alteration");
	                		String alterValue = in.readUTF("alterValue");
	                		selectedAlterXPaths.add(new SelectedAlterXPath(path, mode, alteration, alterValue));
	                	}
	        		}
            	}
            case 5:
            	{
	        		if (version < 10) {
	        			int size = in.readInt("selectedXPathModesSize");
	        			for (int i = 0; i < size; i++) {
	        				int mode = in.readInt("mode");
	        				if (mode == LOOSE_XPATH)
	        					selectedXPathModes.add(new Integer(LOOSE_XPATH));
	        				else
	        					selectedXPathModes.add(new Integer(STRICT_XPATH));
	        			}	
	        		}
            	}
            case 4:
            	{
	        		// Versions 4 to 6 stored the sample XML as a long string; versions 1 to 3
	        		// stored it as UTF, which is read under case 1.
	        		if (version < 7) {
	        			xmlMessage.setContent(in.readLongString("xmlMessage"));
	        			if (xmlMessage.getContent() == null)
	        				xmlMessage.setContent("");
	        		}
            	}
            case 3:
            	{
	        		if (version < 10) {
	                	int size = in.readInt("selectedTargetsSize");
	                	for (int i = 0; i < size; i++) {
	                		int target = in.readInt("target");
	                		if (target == CONTENT_ONLY)
	                			selectedTargets.add(new Integer(CONTENT_ONLY));
	                		else
	                			selectedTargets.add(new Integer(ENTIRE_ELEMENT));
	                	}
	        		}
            	}
            case 2:
            	compositeMode = in.readBoolean("compositeMode");
            case 1:
            	{
                    attributeMode = in.readInt("attributeMode");
	        		if (version < 4) {
	        			xmlMessage.setContent(in.readUTF("xmlMessage"));
	        			if (xmlMessage.getContent() == null)
	        				xmlMessage.setContent("");
		            }
	        		if (version < 10) {
	                	int size = in.readInt("extractPathsSize");
	                	for (int i = 0; i < size; i++) {
	                		String path = in.readUTF("path");
	                		extractPaths.add(path);
	                	}
	        		}
            	}
            	break;
            default:
            	throw new UnsupportedVersion(version);
            }
            // Upgrades depend on the sample XML. If it is empty, versions before 5 end up with no
            // modes, so the combining loop below adds no extract XPaths.
            if (xmlMessage.getContent().length() > 0) {
            	if (version < 5) {
            		int size = extractPaths.size();
            		for (int i = 0; i < size; i++) {
            			selectedXPathModes.add(new Integer(LOOSE_XPATH));
            		}
            	}
            	// Versions before 3 stored no targets, so they are derived by parsing the sample
            	// without attributes or composites. Attribute paths ("@") and paths that parse
            	// produces (leaf elements) get CONTENT_ONLY, and anything else gets
            	// ENTIRE_ELEMENT.
            	if (version < 3) {
            		Vector<String> paths = new Vector<String>();
            		addPaths(paths, NO_ATTRIBUTES, false);
            		for (int i = 0, size = extractPaths.size(); i < size; i++) {
            			String selectedPath = extractPaths.elementAt(i);
            			if (selectedPath.indexOf("@") != -1) {
            				selectedTargets.add(new Integer(CONTENT_ONLY));
            			} else {
            				boolean contentOnly = paths.contains(selectedPath);
            				if (contentOnly) {
            					selectedTargets.add(new Integer(CONTENT_ONLY));
            				} else {
            					selectedTargets.add(new Integer(ENTIRE_ELEMENT));
            				}
            			}
            		}
            	}
            }
            // Versions before 10 stored paths, modes and targets separately
            if (version < 10) {
	            // Stops at the shortest of the three vectors, so a path with no matching mode or
	            // target is dropped.
	            for (int i = 0; i < extractPaths.size() && i < selectedXPathModes.size() && i < selectedTargets.size(); i++) {
	            	String extractPath = extractPaths.elementAt(i);
	            	Integer mode = selectedXPathModes.elementAt(i);
	            	Integer target = selectedTargets.elementAt(i);
	            	selectedXPaths.add(new SelectedXPath(extractPath, target.intValue(), mode.intValue(), 0, 0, 1));
	            }
            }
        }
    }

	/**
	 * Removes at most one "/" from each end, so "/a/b/" becomes "a/b" and "//a" becomes "/a"; null
	 * gives "".
	 */
	protected static String trimBackSlashes(String path) {
        if (path != null) {
            path = path.endsWith("/") ? path.substring(0, path.length() - 1) : path;
            path = path.startsWith("/") ? path.substring(1) : path;
            return path;
        }
        return "";
    }

    /**
     * True when alteration was switched on explicitly or when at least one alter XPath is
     * configured.
     */
    public boolean getAllowAlteration(){
    	if (!allowAlteration && (selectedAlterXPaths.size() <= 0))
    		return false;
    	else
    		return true;
    }
    
    public void setAllowAlteration(boolean allowAlteration) {
    	this.allowAlteration = allowAlteration;
    }

	/**
	 * No column by default, so writeExtractedXPaths omits the name attribute unless a subclass
	 * returns one.
	 */
	public WritableColumn getWritableColumn(int index) {
		return null;
	}

	public void writeConfigurationAttributes(Writer out, WriteContext wc) throws IOException {
		out.write(XMLUtil.getAttribute(NL_CANONICALIZE, canonicalizeOutput));
	}

	/**
	 * Writes the sample XML as an ExpectedXML element, then the select section, then the alter
	 * section; each section is left out when it has nothing to write.
	 */
	public void writeAuxiliaryData(Writer out, WriteContext wc) throws IOException {
		out.write(XMLUtil.createElement(NL_EXPECTED_XML, xmlMessage.getContent()));
		writeExtractedXPaths(out);
		writeAlterXPaths(out);
	}
	
	/**
	 * Each XPath text is escaped with XMLUtil.toXML before being placed between the XPath tags.
	 */
	private void writeExtractedXPaths(Writer out) throws IOException {
        if (selectedXPaths.size() > 0) {
        	out.write(NL_SELECTED_XPATHS_SELECT);
            for (int index = 0; index < selectedXPaths.size(); index++) {
            	SelectedXPath path = selectedXPaths.get(index);
            	out.write(NL_XPATH1);
            	Object column = getWritableColumn(index);
            	if (column != null)
            		out.write(XMLUtil.getAttribute(NL_NAME, column.toString()));
            	out.write(">");
            	out.write(XMLUtil.toXML(path.getXPath(), true));
                out.write(NL_XPATH2);
            }
            out.write(NL_SELECTED_XPATHS2);
        }		
	}
 
	/**
	 * The alter attribute holds the alteration string followed directly by the escaped display
	 * value; if the alteration string is null, the attribute is written empty.
	 */
	private void writeAlterXPaths(Writer out) throws IOException {
        if (getAllowAlteration() && selectedAlterXPaths.size() > 0) {
        	out.write(NL_SELECTED_XPATHS_ALTER);
            for (int index = 0; index < selectedAlterXPaths.size(); index++) {
            	SelectedAlterXPath path = selectedAlterXPaths.get(index);
            	out.write(NL_XPATH1);
            	out.write(NL_ALTER);
            	String pathString = path.getAlterationAsString();
            	if (pathString != null) {
            		out.write(pathString);
            		out.write(XMLUtil.toXML(path.getValue().getDisplayValue(), true));
            	}
            	out.write("\"");
            	out.write(">");
            	out.write(XMLUtil.toXML(path.getXPath(), true));
                out.write(NL_XPATH2);
            }
            out.write(NL_SELECTED_XPATHS2);
        }
	}

	/**
	 * Builds one search field per XPath, extract XPaths first and then alter XPaths. Each field
	 * reads and writes the XPath on the configuration object itself, so a replace edits the live
	 * setting; the expression cache keeps any entry compiled for the old string.
	 */
	public Vector<SearchField> getSearchFields() {
        Vector<SearchField> fields = new Vector<SearchField>();
        
        Vector<AbstractXPathConfiguration> xpaths = new Vector<AbstractXPathConfiguration>();
        xpaths.addAll(selectedXPaths);
        xpaths.addAll(selectedAlterXPaths);
        Iterator<AbstractXPathConfiguration> iter = xpaths.iterator();
        while(iter.hasNext())
        {
        	final AbstractXPathConfiguration xpath = iter.next();
            SearchField field = new SearchField(STR_XPATH) {
				public String getValueName() {
                    return getCustomName(xpath);
                }                
				public String getValue() {
                    return xpath.getXPath();
                }                
				public void setValue(String s) {
                    xpath.setXPath(s);
                }
            };
            fields.add(field);
        }
        
        return fields;
	}
	
	public abstract String getCustomName(AbstractXPathConfiguration xpath);

	public boolean isDataSource() {
		return false;
	}

	/**
	 * Returns a new empty vector on each call.
	 */
	public Vector getReplaceHistory() {
		return new Vector();
	}
	
	public String getEmptyElementReplacement() {
		return emptyElementReplacement;
	}
	
	public void setEmptyElementReplacement(String emptyElementReplacement) {
		this.emptyElementReplacement = emptyElementReplacement;
	}
	
	public boolean getExtractEmptyElements() {
		return extractEmptyElements;
	}

	public void setExtractEmptyElements(boolean extractEmptyElements) {
		this.extractEmptyElements = extractEmptyElements;
	}
	
	/**
	 * A non-null list is stored as given, so later changes to that list show up here; null clears
	 * the current list instead.
	 */
	public void setSelectedXPaths(List<SelectedXPath> xpaths){
		if (xpaths != null)
			this.selectedXPaths = xpaths;
		else
			this.selectedXPaths.clear();
	}
	
	/**
	 * Same rule as setSelectedXPaths, for the alter list.
	 */
	public void setSelectedAlterXPaths(List<SelectedAlterXPath> xpaths){
		if (xpaths != null)
			this.selectedAlterXPaths = xpaths;
		else
			this.selectedAlterXPaths.clear();
	}

	/**
	 * Null columns give false; otherwise the method returns true as soon as any extract or alter
	 * XPath reports using one of the columns.
	 */
	protected boolean isUsingDataSource(Set<String> columnsSet) {
		if (columnsSet == null)
            return false;        
        
        for (Iterator iterator = selectedXPaths.iterator(); iterator.hasNext();) {
            SelectedXPath xpath = (SelectedXPath)iterator.next();
            if (xpath.isUsingDataSource(columnsSet))
                return true;
        }
        
        for (Iterator iterator = selectedAlterXPaths.iterator(); iterator.hasNext();) {
            SelectedAlterXPath xpath = (SelectedAlterXPath)iterator.next();
            if (xpath.isUsingDataSource(columnsSet))
                return true;
        }
        
        return false;
	}

	
	public boolean canAcceptDataSource() {
		return true;
	}

	/**
	 * The named data source is added only when the tool actually uses it and it can be found.
	 * Writable sources come next, and the superclass adds its own last.
	 */
	public void addDataSources(TopBatchContext context) {
		String dataSourceName = getDataSourceName();
		if (dataSourceName != null && isUsingDataSource()){
			DataSource source = getDataSource(dataSourceName);
			if (source != null)
				context.addDataSource(source);
		}
		Vector<DataSource> writableDS = getUsedWritableDataSources();
		if (writableDS != null){
			for (DataSource ds : writableDS)
				context.addDataSource(ds);
		}
		super.addDataSources(context);
	}

	/**
	 * The && binds tighter than ||, so a name match counts only when the data source is in use,
	 * while the superclass check counts on its own.
	 */
	public boolean directlyUsesDataSource(String name) {
		if (StringUtil.equals(name, getDataSourceName()) && isUsingDataSource() || super.directlyUsesDataSource(name))
			return true;
		return false;
	}

	/**
	 * Any failure during variable resolution returns the expression unchanged, so callers always
	 * get a non-exception result.
	 */
	protected String resolveValue(String xpath, BatchContext bc) {
		try{
			return VariableResolverUtil.resolve(xpath, new BatchVariableResolver(bc), this);
		} catch (Exception e) {
			// fall back to the unresolved expression
			return xpath;
		}
	}
	
	/**
	 * Returns all matching nodes in document order; the result must be a node set, or evaluate
	 * throws XPathExpressionException.
	 */
	protected NodeList evaluateXPathNodeList(Document doc, String path) throws XPathExpressionException {
		XPathExpression expression = getXPathExpression(path);
		return (NodeList)expression.evaluate(doc, XPathConstants.NODESET);
	}
	
	/**
	 * Returns the XPath string value of the result, for example the text of the first matched
	 * node, or "" when nothing matches.
	 */
	protected String evaluateXPathString(Document doc, String path) throws XPathExpressionException {
		XPathExpression expression = getXPathExpression(path);
		return expression.evaluate(doc);
	}
	
	/**
	 * Compiles a path on first use and caches it. A compile failure propagates and caches nothing,
	 * so the next call tries again; a null path makes the TreeMap throw NullPointerException.
	 */
	private XPathExpression getXPathExpression(String path) throws XPathExpressionException {
		XPathExpression expression = xpathExpressionCache.get(path);
		if (expression == null) {
			XPath xpath = factory.newXPath();
			expression = xpath.compile(path);
			xpathExpressionCache.put(path, expression);
		}
		return expression;
	}
}
