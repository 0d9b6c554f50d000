/*
 * Applies a wizard ruleset to XML input. apply parses the input with a line-tracking DOM parser
 * and reports parse errors and warnings as ValidationErrors. check then runs each enabled rule's
 * SingleEnforcer over the Document. If check succeeds and file outputs are on, the document is
 * serialised back to text and passed to the rule enforcer's file outputs. accepts, getDefaultType
 * and getFileFilters all depend on the engine's NodeDictionary, which either applies to all XML or
 * lists particular MIME type names.
 */
package webtool.wizard.xml;

import com.ellelia.file.FileFiltersProvider;
import com.ellelia.tool.BatchContext;
import com.ellelia.tool.ToolUsable;
import com.ellelia.util.AppFeatureProvider;
import com.ellelia.util.AppLogger;
import com.ellelia.util.ExtensionFileFilter;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.SortableVector;
import com.ellelia.util.StringSorter;
import com.ellelia.xml.LineProvidingDOMParser;
import com.ellelia.xml.XMLUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.Enumeration;
import java.util.Iterator;

import javax.swing.filechooser.FileFilter;

import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.ErrorHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

import webtool.app.WebtoolConstants;
import webtool.mime.MIMEManager;
import webtool.mime.MIMEType;
import webtool.packet.SourceProvidingTextUsable;
import webtool.packet.TextUsable;
import webtool.site.FileReference;
import webtool.site.WebItemReference;
import webtool.tool.WebTool;
import webtool.wizard.Enforcer;
import webtool.wizard.Engine;
import webtool.wizard.GenericEnforcer;
import webtool.wizard.RuleEnforcer;
import webtool.wizard.SingleEnforcer;
import webtool.xml.ValidationError;
import webtool.xml.ValidatorBase;

import wizard.node.NodeDictionary;
import wizard.rule.Rule;

public class XMLEnforcer extends GenericEnforcer implements FileFiltersProvider {

    /**
     * Different string constants.
     */
    private final static String NL_UNSUPPORTED_XMLENFORCER_VERSION = "Unsupported XMLEnforcer version: "; //NOI18N
    /**
     * The prefix is five characters long, which is why reportException takes substring(5) of a
     * file system id.
     */
    private final static String NL_FILE_COLON = "file:"; //NOI18N
    public final static String NL_XML = "XML"; //NOI18N

    /**
     * The version of the this class.
     */
    private final static int version = 1;

    /**
     * The constructor needs links to the Engine and the
     * enforcer.
     */
    public XMLEnforcer(Engine engine, RuleEnforcer enforcer) {
        super(engine, enforcer);
        // The creator is built after the superclass constructor and gets this instance, so its
        // lookups and output clients report through this enforcer.
        creator = new XMLCreator(this);
    }

    public boolean accepts(ToolUsable usable, MIMEType type) {

        boolean ret = false;

        // Null or non-XML types are refused at once. An XML type is accepted when the dictionary
        // covers all XML or when its name exactly equals (case-sensitive) one of the dictionary's
        // MIME type names.
        if (type != null && type.isXML()) {
            NodeDictionary dictionary = engine.getDictionary();
            if (true == dictionary.appliesToAllXML()) {
                ret = true;
            }
            else {
                Enumeration enumr = dictionary.getMIMETypes();
                while (enumr.hasMoreElements()) {
                    String mimeType = (String)enumr.nextElement();
                    if (type.getName().equals(mimeType)) {
                        ret = true;
                        break;
                    }
                }
            }
        }

        return ret;

    }

    /**
     * Read this object from the wizard file.
     */
    protected void readExternal(SerializationInput in) throws IOException, ClassNotFoundException {
        // A stored version above 1 fails before the superclass reads anything. Version 1 returns
        // after the superclass data. Any lower value still reads the superclass data, then reaches
        // the default branch and fails with the version in its message.
        int version = in.readByteVersion();
        if (version > XMLEnforcer.version)
            throw new IOException();
        super.readExternal(in);
        switch (version) {
        case 1:
            return;
        default:
            throw new IOException(NL_UNSUPPORTED_XMLENFORCER_VERSION+version);
        }
    }

    /**
     * Write this object to the ruleset.
     */
    protected void writeExternal(SerializationOutput out) throws IOException {
        // Version byte first, then superclass state, which is the order readExternal reads them
        // in.
        out.writeByteVersion(XMLEnforcer.version);
        super.writeExternal(out);
    }

    /**
     * This enforcer converts input into XML tree representation and
     * traverses it. This method parses out the XML and reports any
     * exception that occurred.
     */
    public boolean apply(ToolUsable input, BatchContext bc) throws InterruptedException {

        boolean success = true;

        try {
            // Create a DOM parser.
            LineProvidingDOMParser parser = new LineProvidingDOMParser();
            // Set an error handler where we'll report errors.
            parser.setErrorHandler(new ErrorHandler() {
                public void error(SAXParseException e) throws SAXException {
                    reportException(e);
                }
                public void fatalError(SAXParseException e) throws SAXException {
                    throw e;
                }
                public void warning(SAXParseException e) throws SAXException {
                    reportException(e);
                }
            });

            // Parse the input source.
            InputSource source = WebTool.getInputSource(input, bc);
            parser.parse(source);

            // Get the results.
            Document doc = parser.getDocument();
            // If the parser gives no document, no rule runs and the result stays true.
            if (doc != null) {

                // Perform the checks.
                success = check(doc);

                // Output is only produced after a successful check, and only when the rule
                // enforcer asks for file outputs.
                if (success && enforcer.useFileOutputs()) {

                    try {

                        ByteArrayOutputStream out = new ByteArrayOutputStream();
                        XMLSerializer serializer = new XMLSerializer(out, null);
                        serializer.serialize(doc);
                        out.close();

                        // ByteArrayOutputStream.toString decodes the bytes with the platform
                        // default charset.
                        String file = out.toString();
                        WebItemReference ref = enforcer.currPage();
                        // Falls back to text/xml both when there is no current page and when the
                        // page's type is unknown.
                        MIMEType type = MIMEType.TEXT_XML;
                        if (ref != null)
                            type = ref.getMIMEType();
                        if (type == MIMEType.CONTENT_UNKNOWN)
                            type = MIMEType.TEXT_XML;
                        TextUsable textUsable = new SourceProvidingTextUsable(ref, file, type);
                        if (ref != null)
                            textUsable.setIdentifier(WebtoolConstants.get("transformed.compound", getName(), ref.getName()));

                        // The final result is whatever the file outputs return, given the check
                        // result so far.
                        success = enforcer.doFileOutputs(textUsable, success);

                    } catch (IOException io) {
                        // A serialisation failure is only logged; success keeps the value check
                        // returned.
                        AppLogger.logException(io);
                    }

                }

            }

        } catch (SAXParseException e) {
            reportException(e);
            success = false;
        } catch (SAXException e) {
            Exception realException = e.getException();
            // getException gives the wrapped cause; without one, the SAXException's own message is
            // used.
            if (realException == null) realException = e;
            reportException(0, realException.getMessage());
            success = false;
        } catch (IOException e) {
            reportException(-1,e.getLocalizedMessage());
            success = false;
        }

        // Return success
        return success;
    }

    /**
     * Returns rules currently defined by this enforcer.
     */
    public Rule[] getRules() {
        return rules;
    }

    /**
     * Traverses XML tree representation.
     */
    public boolean check(Document doc) throws InterruptedException {

        // Setup the rule and enforcer arrays.
        bootstrap();

        Rule[] rs = getRules();
        // The two arrays are used in parallel: enforcers[i] enforces rs[i], so both must have
        // matching order and length.
        SingleEnforcer[] enforcers = getEnforcers();

        for (int i = 0; i < rs.length; i++) {

            // Null slots and disabled rules are skipped without touching their enforcers.
            if (rs[i] != null && rs[i].isEnabled()) {

                try {

                    // Set first so the error message in the handler below can name this rule's
                    // file through getCurrentRule.
                    setCurrentRule(rs[i]);

                    Enforcer bob = enforcers[i];
                    // Each enforcer is reset, searches the whole document from its root, then runs
                    // its collectors, in that order.
                    bob.reset();
                    bob.search(doc);
                    bob.doCollectors();

                } catch (InterruptedException ex) {
                    // An interrupt stops the whole run; any other exception is shown and logged,
                    // and the loop moves on to the next rule.
                    throw ex;
                } catch (Exception ex) {
                    AppLogger.showMessage(WebtoolConstants.get("exception.evaluating.rule.compound",
                            getCurrentRule().getFile().getName(),ex));
                    AppLogger.logException(ex);
                }

            }

        }

        // Failing rules do not change the result, so a completed pass returns true.
        return true;
    }


    /**
     * Override GenericEnforcer method to de-reference
     * NamedNodeMap objects to their first item.
     */
    public Object getExposedNode(Object input) {

        Object result = input;

        // Loops in case an item is itself a map. An empty map gives null; e.g. an Attributes
        // lookup on an element with two attributes exposes only whichever one sits at index 0.
        while (result instanceof NamedNodeMap) {
            NamedNodeMap map = (NamedNodeMap)result;
            if (map.getLength() == 0)
                result = null;
            else
                result = map.item(0);
        }

        return result;
    }

    /**
     * Returns "XML".
     */
    public String getName() {
        return NL_XML;
    }


    /**
     * Outputs exception.
     */
    private void reportException(SAXParseException e) {
        String systemId = e.getSystemId();
        // For a file: system id the prefix is dropped and URL escapes are decoded (a %20 becomes a
        // space), so the error is tied to that file. Any other id is reported against the current
        // page by line only.
        if (systemId != null && systemId.startsWith(NL_FILE_COLON)) {
            File file = new File(URLDecoder.decode(systemId.substring(5)));
            reportException(file, e.getLineNumber(), e.getMessage());
        } else {
            reportException(e.getLineNumber(), e.getMessage());
        }
    }


    /**
     * Creates a ValidationError object from the given line and message
     * and reports it to the current enforcer.
     */
    public void reportException(int line, String msg) {
        // Errors reported by line are tied to the rule enforcer's current page, which may be a
        // different file than the one the parser failed in.
        msg = ValidatorBase.fixMsg(msg);
        report(new ValidationError(enforcer.currPage(), line, msg));
    }

    /**
     * Creates a ValidationError object from the given file, line and
     * message then reports it to the current enforcer.
     */
    public void reportException(File file, int line, String msg) {
        msg = ValidatorBase.fixMsg(msg);
        // Wraps the file in a FileReference so the error points at the file named by the parser
        // rather than at the current page.
        report(new ValidationError(new FileReference(file), line, msg));
    }

    /**
     * Gets the default output type for this enforcer.
     */
    public MIMEType getDefaultType() {

        // Defaults to text/xml. When the dictionary is limited to named types, only the first
        // listed name is searched among the MIME manager's visible types, and text/xml stays if
        // none matches.
        MIMEType ret = MIMEType.TEXT_XML;

        NodeDictionary dictionary = engine.getDictionary();
        if (false == dictionary.appliesToAllXML()) {

            Enumeration enumr = dictionary.getMIMETypes();

            if (enumr.hasMoreElements()) {
                String name = (String)enumr.nextElement();
                MIMEManager manager = AppFeatureProvider.getAppFeature(MIMEManager.class);
                Enumeration mimes = manager.getVisibleTypes();
                while (mimes.hasMoreElements()) {
                    MIMEType type = (MIMEType)mimes.nextElement();
                    if (type.getName().equals(name)) {
                        ret = type;
                        break;
                    }
                }
            }

        }

        return ret;
    }

    /**
     * Return the collection of file filters for the MIME types
     * handled by this enforcer.
     */
    public Iterator getFileFilters() {

        Iterator ret = null;

        SortableVector filters = new SortableVector();
        StringSorter sorter = new StringSorter();

        NodeDictionary dictionary = engine.getDictionary();

        // XML is always an option
        MIMEType xmlType = MIMEType.TEXT_XML;
        // The text/xml filter is always added, whatever the dictionary lists.
        FileFilter xmlStandard = new ExtensionFileFilter(xmlType.getExtensions(), xmlType.getName());
        filters.insertUnique(sorter, xmlStandard);

        // Check to see if extra dictionaries are involved.
        Enumeration enumr = dictionary.getMIMETypes();
        while (enumr.hasMoreElements()) {
            String name = (String)enumr.nextElement();
            MIMEManager manager = AppFeatureProvider.getAppFeature(MIMEManager.class);
            // Each dictionary name is matched against all of the manager's types, not only the
            // visible ones used by getDefaultType.
            Iterator mimes = manager.getTypes().iterator();
            while (mimes.hasNext()) {
                MIMEType type = (MIMEType)mimes.next();
                if (type.getName().equals(name)) {
                    FileFilter filter = new ExtensionFileFilter(type.getExtensions(), type.getName());
                    filters.insertUnique(sorter, filter);
                }
            }
        }

        ret = filters.iterator();

        return ret;
    }

    /**
     * Get proper line number for the given object inline wizard use.
     */
    public int getLineIgnoringOffset(Object obj) {

        int ret;

        // DOM nodes take their line from XMLUtil.getLineNumber; any other object falls back to the
        // inherited calculation.
        if (obj instanceof Node) {
            ret = XMLUtil.getLineNumber((Node)obj);
        } else {
            ret = super.getLineIgnoringOffset(obj);
        }

        return ret;
    }

}
