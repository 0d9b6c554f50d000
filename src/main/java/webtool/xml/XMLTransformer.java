/*
 * Runs the configured XPaths against an XML input and produces one text result from them.
 * processXPaths parses the input, applies alterations, and evaluates each selected XPath in loose
 * or strict mode. The values are joined either as newline-separated text or as elements inside a
 * root wrapper. The text goes into an XMLTransformerInput, is stored as the batch local
 * "TransformedXML", and is passed to file outputs; endBatch then writes it to the chained output
 * tools. Output tools are managed through a ToolManager fetched on first use, and the settings are
 * saved in a versioned format that readExternal reads back in the same field order.
 */
package webtool.xml;

import com.ellelia.api.Context;
import com.ellelia.data.DataSourceException;
import com.ellelia.gui.ToolControl;
import com.ellelia.reporting.Test;
import com.ellelia.scripting.ExpectedArgs;
import com.ellelia.scripting.ExpectedArgsOverrideProvider;
import com.ellelia.tool.BatchContext;
import com.ellelia.tool.BatchUsable;
import com.ellelia.tool.NamedOutputProvider;
import com.ellelia.tool.Tool;
import com.ellelia.tool.ToolDescriptor;
import com.ellelia.tool.ToolManager;
import com.ellelia.tool.ToolUsable;
import com.ellelia.util.AppFeatureProvider;
import com.ellelia.util.AppLogger;
import com.ellelia.util.RelocatableBranch;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.StringUtil;
import com.ellelia.util.UnsupportedVersion;
import com.ellelia.xml.XMLUtil;
import com.ellelia.xml.xpath.XPathUtil;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Vector;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.xpath.XPathExpressionException;

import org.apache.axis.utils.XMLUtils;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

import webtool.app.WebtoolConstants;
import webtool.mime.MIMEType;
import webtool.packet.TextUsable;
import webtool.tool.ErrorOutputBatchContext;
import webtool.tool.InputUsable;
import webtool.tool.ObjectUsable;

public class XMLTransformer extends XMLOutputTool implements NamedOutputProvider, ExpectedArgsOverrideProvider {

    private static final String XML_TRANSFORMER_NAME = "XML Transformer";
    
    /**
     * Text for an XPath that produced no value; the path is appended after a space.
     */
    private static final String STR_XML_INPUT_DID = WebtoolConstants.get("xml.input.did.not");

    private static final String STR_TRANSFORMED_XML = WebtoolConstants.get("transformed.xml"); 

    private static final String XMLTRANSFORMER_NAME = "XMLTransformer";
    
    private static final String ROOT_OPEN = "<root>\n";
    
    private static final String ROOT_CLOSE = "</root>"; 

    /**
     * Fallback element name, numbered from 1: the first XPath becomes extracted_value-1.
     */
    private static final String VALUE_PREFIX = "extracted_value-"; //$NON-NLS-1$
    
    private static final String CHILD_NODE_PATH = "child::node()";
    private static final String TEXT_PATH = "text()";

    /**
     * Characters removed from a derived element name, so "b[1]" becomes "b1".
     */
    private static final String IGNORE_ITEMS [] = {
        "*", ".", "-", "=", "\"", "[", "]", "(", ")", " "
    };
    
    /**
     * Version 3 adds enableGenericElementNames, version 2 adds showAsXML, and version 1 holds only
     * the output tools.
     */
    private static final int VERSION = 3;

    private boolean showAsXML = false;
    
    private boolean enableGenericElementNames = false;
    
    /**
     * Tools that receive the text when a batch ends; addOutput prevents duplicates by equals.
     */
    private Vector outputTools = new Vector();
    
    /**
     * Not serialized, so it is null after reading; getToolManager fills it on demand.
     */
    private transient ToolManager toolManager;

    
    
    public static final String DEFAULT_ICON = XMLTRANSFORMER_NAME;
        
    /**
     * Constructor for XMLTransformer.
     */
    public XMLTransformer() {
        this(XML_TRANSFORMER_NAME);
    }

    /**
     * Constructor for XMLTransformer.
     * 
     * @param toolName
     */
    public XMLTransformer(String toolName) {
        super(toolName, DEFAULT_ICON);
    }

    public boolean accepts(ToolUsable input) {
        // Accepts input if the superclass accepts it or if it is an ObjectUsable, InputUsable or
        // TextUsable.
        if (!super.accepts(input) && !(input instanceof ObjectUsable) && !(input instanceof InputUsable) && !(input instanceof TextUsable)) {
            return false;
        } else {
            return true;
        }
    }

    protected BatchContext createBatchContext(
            BatchUsable batch, boolean isRecursive, int setupFlags, Context context, Test test, BatchContext parent)
            throws InterruptedException {
        // endBatch casts its context back to ErrorOutputBatchContext, so this method must create
        // that type.
        return new ErrorOutputBatchContext(isRecursive, context, test, parent, null, this);
    }

    public boolean endBatch(BatchContext b, Context context, boolean success) throws InterruptedException {
        ErrorOutputBatchContext bc = (ErrorOutputBatchContext) b;
        // finish, writeToOutputs and endBatches run in that order, and any false result makes the
        // batch fail; writeToOutputs receives the success value so far.
        success &= bc.finish();
        success = bc.writeToOutputs(outputTools, context, success);
        if (!bc.endBatches(context, success)) {
            success = false;
        }
        return success;
    }
    
    /**
     * Stops at the first loose-mode XPath; a loose XPath is what makes the path and value
     * collection below necessary.
     */
    private boolean hasDeprecatedLooseXPaths()
    {
        boolean ret = false; 
        for(int i = 0; i < selectedXPaths.size(); i++){
            SelectedXPath selectedXPath = selectedXPaths.get(i);
            int mode = selectedXPath.getMode();
            // mode 0: deprecated loose XPath
            if(mode == LOOSE_XPATH){
                ret = true;
                break;
            }
        }
        return ret;
    }
    
    protected boolean processXPaths(ErrorOutputBatchContext bc, Context context, InputStream inputAsStream,
            boolean success) throws InterruptedException, DataSourceException, IOException,
            ParserConfigurationException, SAXException, TransformerException, XPathExpressionException {
        // Retrieve the DOM
        Document doc = XMLUtil.buildDocumentIgnoreDTD(inputAsStream);

        // Alterations are applied before extraction, so the XPaths see the altered document.
        processAlterations(doc, bc);

        Element element = doc.getDocumentElement();

        // build extracted XML
        StringBuffer extractedXML = new StringBuffer();
        if (showAsXML) {
            extractedXML.append(ROOT_OPEN);
        }

        Vector paths = null;
        Vector values = null;
        // Paths and values are collected once per document, and only when a loose XPath exists,
        // because strict XPaths do not use them.
        if(hasDeprecatedLooseXPaths()){
            paths = new Vector();
            values = new Vector();
            collectPathValues(element, paths, values);
        }
        
        int numFound = 0;
        for (int i = 0; i < selectedXPaths.size(); i++) {
            
            String returnValue = null;
            
            SelectedXPath selectedXPath = selectedXPaths.get(i);
            String path = resolveValue(selectedXPath.getXPath(), bc);
            int target = selectedXPath.getTarget();
            int mode = selectedXPath.getMode();

            // mode 0: loose XPath, mode 1: enhanced XPath
            if(mode == LOOSE_XPATH){
                // The first collected path that matches and has a non-null node supplies the
                // value, so each XPath adds at most one to numFound.
                if(paths != null && values != null){
                    Iterator it = paths.iterator();
                    Iterator it2 = values.iterator();
                    while(it.hasNext() && it2.hasNext()){
                        String newPath = (String) it.next();
                        Node newValue = (Node) it2.next();
                        if(XPathUtil.matchXPath(trimBackSlashes(newPath), trimBackSlashes(path), false)){
                            if(newValue != null){
                                numFound++;
                                returnValue = extractNodeValue(target, newValue, bc);
                                break;
                            }
                        }
                    }
                }else{
                AppLogger.firewall("Should not be null!!");
                
                }
            
            }else if (mode == STRICT_XPATH) {
                try {
                    NodeList list = null;
                    String evaluatedValue = null;

                    try {
                        list = evaluateXPathNodeList(doc, path);
                    } catch (XPathExpressionException listError) {
                        // Somehow returning a nodelist of the specified type failed, so
                        // maybe a string will work.
                        try {
                            evaluatedValue = evaluateXPathString(doc, path);
                        } catch (XPathExpressionException stringError) {
                            // Attempt to return a string failed, so re-throw the original exception
                            // and move on.
                            throw listError;
                        }
                    }

                    if (list != null) {
                        int listLength = list.getLength();
                        // In CONTENT_ONLY mode an empty node list leaves returnValue null, and the
                        // not-found text is written for this path.
                        if (target == CONTENT_ONLY) {
                            if (listLength > 0) {
                                numFound++;

                                // With option 0 the value of each node goes on its own line: three
                                // matching nodes give "a\nb\nc".
                                if (selectedXPath.getContentOption() == 0) {
                                    StringBuffer sb = new StringBuffer();
                                    for (int j = 0; j < listLength; j++) {
                                        Node newValue = list.item(j);
                                        String nodeValue = extractNodeValue(target, newValue, bc);

                                        sb.append(nodeValue);
                                        if (j < listLength - 1) {
                                            sb.append("\n");
                                        }
                                    }
                                    returnValue = sb.toString();
                                } else {
                                    returnValue = extractNodeValue(list, bc);
                                }
                            }
                        } else {
                            // In this mode the XPath counts as found whatever the list length is.
                            numFound++;
                            if (canonicalizeOutput) {
                                returnValue = canonicalizeNodeList(bc, list);
                            } else {
                                returnValue = XMLUtil.toString(list);
                            }
                        }
                    } else if (evaluatedValue != null) {
                        numFound++;

                        returnValue = evaluatedValue;
                    }
                } catch (XPathExpressionException error) {
                    // This point is reached when both the node-list and the string evaluation
                    // fail. The error is reported, returnValue stays null, and the loop continues
                    // with the next XPath.
                    bc.reportFatalError(error);
                }
            } else {
                AppLogger.firewall(STR_BAD_XPATH_MODE);
            }
            
            // In plain mode a newline goes before every entry except the first, the not-found ones
            // included. In XML mode each value becomes one element line.
            if (!showAsXML && i > 0) {
                extractedXML.append('\n');
            }
            if (returnValue != null) {
                if (showAsXML) {
                    // Each value becomes an element named from its path, so the text becomes one
                    // element line per XPath inside the root element.
                    returnValue = getXMLElement(path, mode, returnValue, i);
                }
                extractedXML.append(returnValue);
            } else {
                extractedXML.append(STR_XML_INPUT_DID + " " + path);
            }
        }
        if (showAsXML) {
            extractedXML.append(ROOT_CLOSE);
        }

        String text;
        // With no XPaths configured, the whole altered document is serialized instead of the
        // extracted text.
        if (selectedXPaths.size() == 0) {
            text = XMLUtil.toString(element);
        } else {
            text = extractedXML.toString();
        }
        TextUsable usable = getTextUsableForOutput(text, numFound);

        // Stored in the top batch context, so the result is visible beyond this nested batch.
        bc.getTopBatchContext().putLocal("TransformedXML", text); // $NON-NLS-1$

        return bc.doFileOutputs(this, usable, context, success);
    }

    /**
     * Builds the output usable and sets its MIME type to XML only when showAsXML is on or the text
     * looks like a single XML value.
     */
    private TextUsable getTextUsableForOutput(String text, int numFound) {
        TextUsable usable = new XMLTransformerInput();
        usable.setText(text);

        /*
         * Treat output as xml if the output is in xml mode, or if at most one value
         * was found and the text starts with "<" and ends with ">".
         */
        if (showAsXML) {
            usable.setType(MIMEType.TEXT_XML);
        } else {
            // With two or more values found, the type is left unset even if the text begins with
            // "<" and ends with ">". The null check also guards the startsWith calls below.
            if (numFound > 1 || text == null) {
                // DO NOTHING
            } else if (passesSimpleXMLCheck(text)) {
                usable.setType(MIMEType.TEXT_XML);
            } else {
                // strip leading and trailing white spaces and then check if it starts and ends
                // with '<' and '>' respectively
                String trimmedCopy = text.trim();
                // Example: " <a/>\n" fails the first check but passes after trimming.
                if (passesSimpleXMLCheck(trimmedCopy))
                    usable.setType(MIMEType.TEXT_XML);
            }
        }
        return usable;
    }

    private boolean passesSimpleXMLCheck(String text) {
        // strings that start and end with these characters are probably to be commonly considered
        // xml
        if (text.startsWith("<") && text.endsWith(">")) //$NON-NLS-1$//$NON-NLS-2$
            return true;
        return false;
    }

    /**
     * Returns the showAsXML.
     * 
     * @return boolean
     */
    public boolean getShowAsXML() {
        return showAsXML;
    }

    /**
     * Sets the showAsXML.
     * 
     * @param bool
     *                   The showAsXML to set
     */
    public void setShowAsXML(boolean bool) {
        showAsXML = bool;
    }

    public void addOutput(RelocatableBranch output) {
        // createTool may return null, and that case is skipped.
        Tool tool = getToolManager().createTool(output);
        if (tool != null && !outputTools.contains(tool)) {
            outputTools.add(tool);
        }
    }

    public boolean isValidOutput(Object output) {
        // Probes the candidate by asking whether it accepts an empty TEXT_XML usable. The
        // toolManager field is used directly because getToolManager has just set it.
        if(getToolManager().canCreateToolFrom(output)){
            Tool tool = toolManager.createTool(output);
            ToolUsable usable = new TextUsable("", expectedType()); //$NON-NLS-1$
            if(tool != null){
                if (tool.accepts(usable)) {
                    return true;
                }
            }
        }
        return false;
    }

    public RelocatableBranch createOutput(Object output) {
        return getToolManager().createTool(output);
    }

    public Iterator getOutputs() {
        return outputTools.iterator();
    }

    /**
     * currentOutputs is not consulted; only descriptors whose class XMLToolOutputProviderHelper
     * recognizes are offered.
     */
    public Iterator getPossibleOutputs(Vector currentOutputs) {
        Vector v = new Vector();
        Iterator it = getToolManager().getToolDescriptors();
        while (it.hasNext()) {
            ToolDescriptor td = (ToolDescriptor) it.next();
            Class tdClass = td.getDescribedClass();
            if (XMLToolOutputProviderHelper.isXMLToolOutputProvider(tdClass)) {
                v.add(td);
            }
        }
        return v.iterator();
    }

    public void removeOutput(RelocatableBranch output) {
        // Removal matches stored tools by equals against the given branch.
        outputTools.remove(output);
    }

    public void removeOutputs() {
        outputTools.clear();
    }

    public String getOutputProviderName() {
        return STR_TRANSFORMED_XML; 
    }

    public boolean isSuccessIndicator() {
        // True as soon as any output tool is an enabled success indicator; false when there are no
        // outputs.
        for (Iterator itr = getOutputs(); itr.hasNext();) {
            Tool tool = (Tool) itr.next();

            if (tool.isEnabledSuccessIndicator()) {
                return true;
            }
        }
        return false;
    }

    private MIMEType expectedType() {
        return MIMEType.TEXT_XML;
    }
    
    /**
     * Lazy lookup, needed because the transient field is null after deserialization.
     */
    private ToolManager getToolManager(){
        if(toolManager == null){
            toolManager = AppFeatureProvider.getAppFeature(ToolManager.class);
        }
        return toolManager;
    }
    
    private String getXMLElement(String path, int mode, String value, int xpathIndex) {
        String name = null;
        // mode 0: loose XPath
        if(mode == LOOSE_XPATH){
            int index = path.lastIndexOf("/");
            name = path.substring(index+1);
            index = name.lastIndexOf("@");
            name = name.substring(index+1);
        }else{
            int index = path.lastIndexOf('@');
            // An attribute name is used only if no "*" follows the last "@", so "@*" falls through
            // to the later rules.
            if (index > -1 && path.indexOf('*', index) == -1) {
                name = path.substring(index + 1);
            }
            
            if (name == null) {
                index = path.lastIndexOf('/');
                if (ifUseGenericElementNames(path, index)) {
                    name = path.substring(index + 1);
                }
            }
      
            if(name == null){
                String toCheck = "local-name(.)=\"";
                index = path.lastIndexOf(toCheck);
                if(index > -1){
                    
                    int nameBeginIndex = index + toCheck.length();
                    int nameEndIndex = path.indexOf("\"", nameBeginIndex);
                    // Without a closing quote, indexOf returns -1 and no name is taken from
                    // local-name.
                    if(nameEndIndex > 0){
                        name = path.substring(nameBeginIndex, nameEndIndex);
                    }
                }
            }
        }
        
    
        
        if (name != null) {
            for (int i = 0; i < IGNORE_ITEMS.length; i++) {
                name = StringUtil.replace(name, IGNORE_ITEMS[i], ""); //$NON-NLS-1$
            }
        } else {
            name = VALUE_PREFIX + String.valueOf(xpathIndex + 1);
        }
        return "  <" + name + ">"  //$NON-NLS-1$ //$NON-NLS-2$
            + XMLUtils.xmlEncodeString(value)
            + "</" + name + ">\n";  //$NON-NLS-1$ //$NON-NLS-2$
    }
    
    /**
     * Rejects the last step when a "*" or a quote appears after the last "/". Otherwise the step
     * is used if generic names are enabled, or else only when it contains neither child::node()
     * nor text(). When the path has no "/", the index is -1, so the whole path is both searched
     * and used.
     */
    private boolean ifUseGenericElementNames(String path, int index){
        if(index < (path.length() + 1) && path.indexOf('*', index) == -1 && path.indexOf('"', index) == -1){
            if(enableGenericElementNames){
                return true;
            }else{
                if(path.indexOf(CHILD_NODE_PATH, index) == -1 && path.indexOf(TEXT_PATH, index) == -1){
                    return true;
                }else{
                    return false;
                }   
            }
        }else{
            return false;
        }
    }

    /**
     * @param useGEN
     */
    public void setEnableGenericElementNames(boolean useGEN) {
        this.enableGenericElementNames = useGEN;
        
    }
    
    public ToolControl getNewControl()
    {
        return new XMLTransformerControl(this);
    }

    /**
     * Equal when the superclass state, showAsXML and the output tools all match.
     */
    public boolean equals(Object obj) {
        if (obj == this) {
                return true;
            }
    
            if (!(obj instanceof XMLTransformer)) {
                return false;
            }
    
            XMLTransformer other = (XMLTransformer) obj;
            
            if(super.equals(obj) && showAsXML == other.showAsXML 
                    && outputTools.equals(other.outputTools)){
                return true;
            }else{
                return false;
            }
    }
    
    protected void writeExternal(SerializationOutput out) throws IOException{
        // The write order here must match the reads in readExternal: version byte, superclass,
        // generic-names flag, showAsXML, tool count, then each tool.
        out.writeByteVersion(VERSION);  
    
        super.writeExternal(out);
        
        out.writeBoolean(enableGenericElementNames, "enableGenericElementNames"); //$NON-NLS-1$
    
        out.writeBoolean(showAsXML, "showAsXML"); //$NON-NLS-1$
        out.writeInt(outputTools.size(), "outputToolsSize");    //$NON-NLS-1$
        for (Iterator outputs = outputTools.iterator(); outputs.hasNext();) {
              Tool tool = (Tool)outputs.next();
              tool.writeOn(out);
        }
    }
    
    protected void readExternal(SerializationInput in) throws IOException, ClassNotFoundException{
        
        byte version = in.readByteVersion();
        // Only versions 1 to 3 can be read; anything else throws UnsupportedVersion.
        if (!(version >= 1 && version <= VERSION)) {
            throw new UnsupportedVersion(version);
        }

        // Cleared first so that reading into an existing instance does not keep old outputs.
        outputTools.clear();

        super.readExternal(in);
        
        // Data saved before version 3 has no flag for generic names, so it keeps the generic
        // naming.
        if(version < 3){
            this.enableGenericElementNames = true;
        }
        
        // The cases fall through. Version 3 reads all three fields, version 2 skips the
        // generic-names flag, and version 1 reads only the output tools.
        switch (version) {

            case 3:
                enableGenericElementNames = in.readBoolean("enableGenericElementNames"); //$NON-NLS-1$
            case 2:
                showAsXML = in.readBoolean("showAsXML"); //$NON-NLS-1$
            case 1:
                int numOutputs = in.readInt("outputToolsSize"); //$NON-NLS-1$
                for(int i = 0; i < numOutputs; i++){
                    outputTools.add(Tool.readFrom(in, this));
                }
                break;
        }
    }
    
    public String getReplaceableName() {
        return XMLTransformer.XML_TRANSFORMER_NAME;
    }
    
    /**
     * Returns an empty name for every configuration.
     */
    public String getCustomName(AbstractXPathConfiguration xpath) {
        return "";
    }
    
    protected String getExternalToolName(){
        return XMLTRANSFORMER_NAME;
    }

    public ExpectedArgs getExpectedArgs() {
        return XMLTransformerExpectedArgs.getInstance();
    }
}
