/*
 * Checks XML input against a list of XPaths. processXPaths parses the input with the DTD ignored
 * and applies the alterations to that document. It then evaluates each configured XPath after
 * passing it through resolveValue. Every path that selects no node is reported as a MiscError on
 * the batch context and makes the result false. createBatchContext always returns an
 * ErrorOutputBatchContext, and endBatch and processXPaths depend on getting that type back.
 * Serialization writes a one-byte version before the superclass state and reads it back first.
 */
package webtool.xml.assertion;

import com.ellelia.api.Context;
import com.ellelia.data.DataSourceException;
import com.ellelia.gui.ToolControl;
import com.ellelia.reporting.Test;
import com.ellelia.tool.BatchContext;
import com.ellelia.tool.BatchUsable;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;
import com.ellelia.xml.XMLUtil;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.xpath.XPathExpressionException;

import org.w3c.dom.Document;
import org.xml.sax.SAXException;

import webtool.app.WebtoolConstants;
import webtool.errview.MiscError;
import webtool.help.HelpFile;
import webtool.tool.ErrorOutputBatchContext;
import webtool.xml.AbstractXPathConfiguration;
import webtool.xml.SelectedXPath;
import webtool.xml.XMLOutputTool;

/**
 * The XML Assertor: fails the XML it is given wherever one of its XPaths finds nothing there.
 */
public class XMLAssertionTool extends XMLOutputTool {

    /**
     * Highest format version that readExternal accepts; versions 1 up to this value are read.
     */
    private static final int VERSION = 1;

    /**
     * Default tool name, also returned as the replaceable name.
     */
    private static final String NL_XML_ASSERTOR = "XML Assertor";

    /**
     * Serves as both the default icon name and the external tool name.
     */
    private static final String NL_XML_ASSERTION_TOOL = "XMLAssertionTool";

    public static final String DEFAULT_ICON = NL_XML_ASSERTION_TOOL;

    /**
     * Looked up once when the class loads; each failing path is appended to it after a space.
     */
    private static final String STR_XML_INPUT_DID = WebtoolConstants.get("xml.input.did.not");

    public XMLAssertionTool() {
        this(NL_XML_ASSERTOR);
    }

    public XMLAssertionTool(String toolName) {
        super(toolName, DEFAULT_ICON);
    }

    protected BatchContext createBatchContext(BatchUsable batch, boolean isRecursive, int setupFlags,
            Context context, Test test, BatchContext parent) throws InterruptedException {
        // endBatch casts the context back to ErrorOutputBatchContext, so any other type here would
        // make that cast fail.
        return new ErrorOutputBatchContext(isRecursive, context, test, parent, null, this);
    }

    public boolean endBatch(BatchContext b, Context context, boolean success) throws InterruptedException {
        // The context is always the one made by createBatchContext above.
        ErrorOutputBatchContext bc = (ErrorOutputBatchContext) b;
        // finish is called even when success is already false, and its result can only lower
        // success. For example, true and a failed finish give false.
        success &= bc.finish();
        // endBatches runs in every case and receives the success value after finish has been
        // counted.
        if (!bc.endBatches(context, success)) {
            success = false;
        }
        return success;
    }

    /**
     * Alterations are applied first; each XPath that then matches no node is reported as an error.
     */
    protected boolean processXPaths(ErrorOutputBatchContext bc, Context context, InputStream inputAsStream,
            boolean success) throws InterruptedException, DataSourceException, IOException,
            ParserConfigurationException, SAXException, XPathExpressionException, TransformerException {
        // Alterations change this document before any XPath is evaluated, so the assertions see
        // the altered XML.
        Document doc = XMLUtil.buildDocumentIgnoreDTD(inputAsStream);
        processAlterations(doc, bc);
        for (int i = 0; i < selectedXPaths.size(); i++) {
            SelectedXPath selectedXPath = selectedXPaths.get(i);
            // The resolved path is both evaluated and shown in the message, so it can differ from
            // the stored XPath text.
            String path = resolveValue(selectedXPath.getXPath(), bc);
            // There is no early exit: every XPath is evaluated and every one matching nothing is
            // reported. A success passed in as false stays false.
            if (evaluateXPathNodeList(doc, path).getLength() == 0) {
                // The error is given line -1.
                bc.report(new MiscError(getReference(bc), -1, STR_XML_INPUT_DID + " " + path, null, null), false);
                success = false;
            }
        }
        return success;
    }

    public ToolControl getNewControl() {
        return new XMLAssertionToolControl(this, HelpFile.TOOLS_XML_ASSERTOR);
    }

    public String getReplaceableName() {
        return NL_XML_ASSERTOR;
    }

    public String getCustomName(AbstractXPathConfiguration xpath) {
        // An empty custom name for every XPath configuration.
        return "";
    }

    protected String getExternalToolName() {
        return NL_XML_ASSERTION_TOOL;
    }

    protected void readExternal(SerializationInput in) throws IOException, ClassNotFoundException {
        int version = in.readByteVersion();
        // The version is checked before the superclass reads anything, so an unknown format fails
        // with UnsupportedVersion before any state is read.
        if (version < 1 || version > VERSION) {
            throw new UnsupportedVersion(version);
        }
        super.readExternal(in);
    }

    protected void writeExternal(SerializationOutput out) throws IOException {
        // The version byte must come first, matching the order in which readExternal reads it.
        out.writeByteVersion(VERSION);
        super.writeExternal(out);
    }
}
