/*
 * Parses HTML input, reformats it with a BeautyEngine visitor using the configured indent width,
 * line width and per-tag indent and newline flags, and hands the result to the transformed-source
 * outputs. createBatchContext must run before doApply and endBatch, because both cast the batch
 * context to ErrorOutputBatchContext. doApply gets parsed data from a web item, parsed HTMLData, a
 * file, a URL or a DataProvider, then writes the engine's output into a buffer. Parse and I/O
 * errors are reported to the batch context, and endBatch writes those messages to the message
 * outputs. The settings and both output providers are saved and restored through a versioned
 * external format.
 */
package webtool.html;

import com.ellelia.api.Context;
import com.ellelia.app.App;
import com.ellelia.file.FileUtil;
import com.ellelia.gui.Console;
import com.ellelia.gui.ResultWindow;
import com.ellelia.gui.ToolControl;
import com.ellelia.html.HTMLConstants;
import com.ellelia.html.HTMLData;
import com.ellelia.html.HTMLDataReader;
import com.ellelia.html.HTMLNode;
import com.ellelia.net.URLUtil;
import com.ellelia.reporting.Test;
import com.ellelia.tool.BatchContext;
import com.ellelia.tool.BatchUsable;
import com.ellelia.tool.OutputProvider;
import com.ellelia.tool.OutputProviderProvider;
import com.ellelia.tool.OutputProviderUtil;
import com.ellelia.tool.ToolOutputProvider;
import com.ellelia.tool.ToolReference;
import com.ellelia.tool.ToolUsable;
import com.ellelia.util.AppFeatureProvider;
import com.ellelia.util.AppLogger;
import com.ellelia.util.Branch;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.io.StringWriter;
import java.io.Writer;
import java.net.URL;
import java.util.Arrays;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.MenuElement;

import webtool.app.WebtoolApp;
import webtool.app.WebtoolConstants;
import webtool.errview.ErrorOutputFactory;
import webtool.errview.ErrorProducer;
import webtool.errview.ErrorView;
import webtool.errview.ErrorViewOutputProvider;
import webtool.errview.ErrorViewUser;
import webtool.errview.ExceptionError;
import webtool.mime.DefaultMIMETypeProvider;
import webtool.mime.MIMEManager;
import webtool.mime.MIMEType;
import webtool.packet.SourceProvidingTextUsable;
import webtool.packet.TextUsable;
import webtool.site.FileReference;
import webtool.site.NamedReference;
import webtool.site.URLReference;
import webtool.site.WebItem;
import webtool.site.WebItemReference;
import webtool.tool.DataProvider;
import webtool.tool.ErrorOutputBatchContext;
import webtool.tool.WebTool;

/**
 * A tool that beautifies (cleans up) HTML.
 *
 */
public class HTMLBeautifier
    extends WebTool
    implements HTMLConstants, OutputProviderProvider, ErrorViewUser, ErrorProducer, DefaultMIMETypeProvider
{
    public static final String DEFAULT_ICON = "DefaultTool";
    private static final String  STR_MESSAGES = WebtoolConstants.get("messages");
    private static final String  STR_TRANSFORMED_SOURCE = WebtoolConstants.get("transformed.source");

    private static final String NL_HTML_BEAUTIFIER = "HTML Beautifier";
    private static final String NL_ANONYMOUS = "<anonymous>";
    private static final String NL_COMMENTS = "<!-- comments -->";
    private static final String NL_UNKNOWN = "Unknown";

    /**
     * Format version written by writeExternal; readExternal accepts versions 1 through this value,
     * and each version has its own field layout.
     */
    private static final int VERSION = 4;

    private static final int DEFAULT_INDENT = 4;
    private static final int DEFAULT_WIDTH = 80;

    int indent;                   // the indent width to use
    int width;                    // the line width (for maximum width of text)

    /**
     * Both arrays are indexed by tag ID and sized ID_COUNT, and the getters and setters share them
     * by reference.
     */
    boolean doindent[];           // whether to indent this tag type
    boolean newline[];            // whether to put new lines around this tag type

    /**
     * Saved from version 3 onward; hasErrorOutput uses it to choose its result code.
     */
    boolean showMessages = false;

    /**
     * messageOutputs receives the collected messages in endBatch, and sourceOutputs receives the
     * beautified text of each item in doApply.
     */
    ErrorViewOutputProvider messageOutputs;
    ToolOutputProvider sourceOutputs;

    /**
     * Create a new HTML beautifier tool object.
     */
    public HTMLBeautifier()
    {
        super(NL_HTML_BEAUTIFIER, DEFAULT_ICON);
        indent = DEFAULT_INDENT;
        width = DEFAULT_WIDTH;
        doindent = new boolean[ID_COUNT];
        newline = new boolean[ID_COUNT];

        for (int i = 0; i < ID_COUNT; i++) {
            doindent[i] = false;
            newline[i] = false;
        }

        // Turns on newlines for a fixed default set of tag IDs; readExternal only ever sets
        // entries to true, so it cannot turn these defaults off on this object.
        newline[61] = newline[62] = newline[63] = newline[64] =
            newline[65] = newline[66] = newline[98] = newline[124] = true;

        doindent[119] = doindent[165] = doindent[153] = true;

        // Both providers are created with this tool as owner, so each starts with only its label
        // set.
        messageOutputs = new ErrorViewOutputProvider(STR_MESSAGES, this);
        sourceOutputs = new ErrorViewOutputProvider(STR_TRANSFORMED_SOURCE, this);
    }

    public void configure(Branch parent)
    {
        // Runs only when the parent is the application root; if no MIMEManager feature is present,
        // nothing is attached and the transformed source gets no default destination.
        if (parent == App.getApp()) {
            MIMEManager mimeManager = AppFeatureProvider.getAppFeature(MIMEManager.class);
            if (mimeManager != null) {
                OutputProviderUtil.attach(sourceOutputs, new ToolReference(mimeManager.getEditor()));
            }
        }
    }

    /**
     * Two beautifiers are equal only when all formatting options, the base tool state, the message
     * flag and both output providers match.
     */
    public boolean equals(Object obj)
    {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof HTMLBeautifier)) {
            return false;
        }
        HTMLBeautifier other = (HTMLBeautifier) obj;
        if ((indent == other.indent)
         && (width == other.width)
         && Arrays.equals(doindent, other.doindent)
         && Arrays.equals(newline, other.newline)
         && toolEquals(obj)
         && (showMessages == other.showMessages)
         && sourceOutputs.equals(other.sourceOutputs)
         && messageOutputs.equals(other.messageOutputs)) {
            return true;
        }
        return false;
    }

    public int hashCode()
    {
        // Hashes only the name, so changing indent, width or tag options does not change the hash.
        return getName().hashCode();
    }

    /**
     * Return the indentation amount for this tool.
     */
    public int getIndent()
    {
        return indent;
    }

    /**
     * Set the indentation amount for this tool.
     */
    public void setIndent(int n)
    {
        // Stores the value as given; HTMLBeautifierControl passes whatever integer the user typed.
        indent = n;
    }

    /**
     * Return the width for text wrapping.
     */
    public int getWidth()
    {
        return width;
    }

    /**
     * Set the width for text wrapping.
     */
    public void setWidth(int n)
    {
        width = n;
    }

    /**
     * Return whether this input is likely to be object of this tool's action.
     */
    public boolean accepts(ToolUsable item)
    {
        // The base tool must accept the item first; only then does its MIME type decide, and
        // either HTML or pseudo-HTML counts.
        if (super.accepts(item)) {
            MIMEType type = getType(item);
            if (type.isHTML()) {
                return true;
            }
            else {
                return type.isPseudoHTML();
            }
        }
        return false;
    }

    /**
     * Static form of the type test without the base-tool check, usable without an instance.
     */
    public static boolean canAccept(ToolUsable usable)
    {
        MIMEType type = getType(usable);
        if (!type.isHTML() && !type.isPseudoHTML()) {
            return false;
        }
        else {
            return true;
        }
    }

    /**
     * Called to apply the tool to a compound object.
     *
     * @param input the input object
     * @param batchContext the error context source for this object
     * @param context the context for the apply
     * @exception InterruptedException on user cancellation
     */
    public boolean doApply(ToolUsable input, BatchContext batchContext, Context context)
        throws InterruptedException
    {
        // The error count is taken before this item so isSuccess can tell whether this item added
        // errors.
        ErrorOutputBatchContext bc = (ErrorOutputBatchContext) batchContext;
        int ct = bc.getErrors();
        boolean failed = false;
        boolean success = false;

        Object item = input.getSpecific();
        HTMLData data = null;
        WebItemReference ref = null;

        // The specific object is tested in order as WebItem, HTMLData, File and URL; the last
        // branch tests the input itself for DataProvider. If nothing matches, data stays null and
        // no output is produced.
        if (item instanceof WebItem) {
            ref = (WebItem)item;
            try {
                data = ((WebItem)item).getHTML(batchContext);
            }
            catch (IOException e) {
                bc.report(new ExceptionError(e));
                failed = true;
            }
        }
        else if (item instanceof HTMLData) {
            // Already-parsed data has no source location, so it gets a placeholder name.
            ref = new NamedReference(NL_ANONYMOUS);
            data = (HTMLData) item;
        }
        else if (item instanceof File) {
            File file = (File) item;
            ref = FileReference.create(file, input, this);
            try {
                data = getReader().parse(file);
                // A null parse result shows a message and returns false at once, skipping the
                // isSuccess accounting below. An IOException instead is reported and falls through
                // with data still null.
                if (data == null) {
                    AppLogger.showMessage(
                        WebtoolConstants.get("unable.to.get.compound", file.getName()));
                    return false;
                }
            }
            catch (IOException e) {
                bc.report(new ExceptionError(e));
                failed = true;
            }
        }
        else if (item instanceof URL) {
            URL url = (URL) item;
            ref = new URLReference(url);
            try {
                data = getReader().parse(URLUtil.createReader(url), url.toString());
                if (data == null) {
                    AppLogger.showMessage(
                        WebtoolConstants.get("unable.to.get.compound", url));
                    return false;
                }
            }
            catch (IOException e) {
                bc.report(new ExceptionError(e));
                failed = true;
            }
        }
        else if (input instanceof DataProvider) {
            DataProvider provider = (DataProvider) input;
            ref = new NamedReference(provider);
            try {
                data = getReader().parse(provider.getReader(), provider.getIdentifier());
                if (data == null) {
                    AppLogger.showMessage(
                        WebtoolConstants.get("unable.to.get.compound", provider.getIdentifier()));
                    return false;
                }
            }
            catch (IOException e) {
                bc.report(new ExceptionError(e));
                failed = true;
            }
        }

        if (data != null) {
            // Output is buffered in memory so nothing reaches the outputs unless the whole tree
            // was written without an IOException.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try {
                BeautyEngine engine = new BeautyEngine(this, out);
                data.accept(engine);
                // Flushes the engine's own writer so buffered text reaches the byte stream before
                // it is read.
                engine.out.flush();
                out.close();
                success = true;
            }
            catch (IOException io) {
                bc.report(new ExceptionError(io));
                failed = true;
                success = false;
            }
            // Text is only built when at least one source destination is configured.
            if (success && !sourceOutputs.isEmpty()) {
                String text = out.toString();
                // MIME type falls back to text/html when there is no reference or its type is
                // unknown. For example, a file of unknown content type yields text/html output.
                MIMEType type = MIMEType.TEXT_HTML;
                if (ref != null) {
                    type = ref.getMIMEType();
                }
                if (type == MIMEType.CONTENT_UNKNOWN) {
                    type = MIMEType.TEXT_HTML;
                }
                TextUsable textUsable = new SourceProvidingTextUsable(ref, text, type);
                if (ref != null) {
                    textUsable.setIdentifier(WebtoolConstants.get("transformed.compound", getName(), ref.getName()));
                }
                // The output step's result replaces success, so a failed write marks the item as
                // failed.
                success = bc.doFileOutputs(sourceOutputs, textUsable, context, success);
            }
        }

        // Final verdict combines both output lists, the success and failure flags and the error
        // count taken at the start.
        return bc.isSuccess(sourceOutputs.getOutputs(), messageOutputs.getOutputs(), success, failed, ct);
    }


    protected BatchContext createBatchContext(BatchUsable batch, boolean isRecursive,
        int setupFlags, Context context, Test test, BatchContext parent)
        throws InterruptedException
    {
        // This tool is passed for two constructor roles; the returned context is what doApply and
        // endBatch cast back.
        return new ErrorOutputBatchContext(isRecursive, context, test, parent, this, this);
    }

    public boolean endBatch(BatchContext b, Context thisContext, boolean toolResult)
        throws InterruptedException
    {
        ErrorOutputBatchContext rec = (ErrorOutputBatchContext) b;
        // finish() runs first so its result is folded into toolResult before messages are written.
        toolResult &= rec.finish();
        boolean success = messageOutputs.writeToOutputs(rec, thisContext, toolResult);
        // A failure closing nested batches forces an overall false even if the messages were
        // written.
        if (!rec.endBatches(thisContext, success)) {
            success = false;
        }
        return success;
    }

    /**
     * Return the tag/option map for tags that are to be indented.
     */
    public boolean[] getIndentOptions()
    {
        // Returns the live array, so changes made by callers such as the options dialog take
        // effect directly.
        return doindent;
    }

    /**
     * Return the tag/option map for tags that have new lines.
     */
    public boolean[] getNewLineOptions()
    {
        return newline;
    }

    /**
     * The array is stored by reference and must hold at least ID_COUNT entries, because
     * writeExternal indexes it up to ID_COUNT - 1.
     */
    public void setIndentOptions(boolean[] opt)
    {
        doindent = opt;
    }

    public void setNewLineOptions(boolean[] opt)
    {
        newline = opt;
    }

    protected void readExternal(SerializationInput in)
        throws IOException, ClassNotFoundException
    {
        // The version byte is read and range-checked before the base state, so an unknown version
        // fails before any other field is consumed.
        int version = in.readByteVersion();
        if (version < 1 || version > VERSION) {
            throw new UnsupportedVersion(version);
        }
        super.readExternal(in);
        switch (version) {
        case 1:
            // Version 1 has no extra fields here, so the constructor's output providers are kept.
            break;
        case 2:
            sourceOutputs = ToolOutputProvider.readFrom(in, this);
            messageOutputs = (ErrorViewOutputProvider) ToolOutputProvider.readFrom(in, this);
            break;
        case 3:
            showMessages = in.readBoolean("showMessages");
            sourceOutputs = ToolOutputProvider.readFrom(in, this);
            messageOutputs = (ErrorViewOutputProvider) ToolOutputProvider.readFrom(in, this);
            break;
        case 4:
            // Version 4 stores tag options as named lists of tag names, mapped back through getID
            // so stored values do not depend on ID numbering.
            int ct = in.startList("indent");
            while (ct-- > 0) {
                in.prepareForListItem();
                String s = FileUtil.readUTF(in, "indent");
                doindent[getID(s)] = true;
            }
            in.endList();
            ct = in.startList("newLine");
            while (ct-- > 0) {
                in.prepareForListItem();
                String s = FileUtil.readUTF(in, "newLine");
                newline[getID(s)] = true;
            }
            in.endList();
            showMessages = in.readBoolean("showMessages");
            sourceOutputs = ToolOutputProvider.readFrom(in, this);
            messageOutputs = (ErrorViewOutputProvider) ToolOutputProvider.readFrom(in, this);
            break;
        default:
            throw new UnsupportedVersion(version);
        }
        // Indent and width follow the version-specific block in every version and fall back to the
        // defaults when absent.
        indent = in.readInt("indent", DEFAULT_INDENT);
        width = in.readInt("width", DEFAULT_WIDTH);
        // Older versions store the tag lists after the width, as counted strings instead of named
        // lists.
        if (version < 4) {
            int ct = in.readInt("ct1");
            while (ct-- > 0) {
                String s = FileUtil.readUTF(in, "indentString");
                doindent[getID(s)] = true;
            }
            ct = in.readInt("ct2");
            while (ct-- > 0) {
                String s = FileUtil.readUTF(in, "newLineString");
                newline[getID(s)] = true;
            }
        }
    }

    protected void writeExternal(SerializationOutput out)
        throws IOException
    {
        // Always writes the version 4 layout, in the same order readExternal reads it.
        out.writeByteVersion(VERSION);
        super.writeExternal(out);
        // Entries are counted first because startList needs each list's length before its items.
        int ct1 = 0, ct2 = 0;
        for (int i = 0; i < ID_COUNT; i++) {
            if (doindent[i]) {
                ct1++;
            }
            if (newline[i]) {
                ct2++;
            }
        }
        out.startList("indent", ct1);
        for (int i = 0; i < ID_COUNT; i++) {
            if (doindent[i]) {
                out.prepareForListItem();
                FileUtil.writeUTF(out, getString(i), "indent");
            }
        }
        out.endList();
        out.startList("newLine", ct2);
        for (int i = 0; i < ID_COUNT; i++) {
            if (newline[i]) {
                out.prepareForListItem();
                FileUtil.writeUTF(out, getString(i), "newLine");
            }
        }
        out.endList();
        out.writeBoolean(showMessages, "showMessages");
        sourceOutputs.writeOn(out);
        messageOutputs.writeOn(out);
        // Indent and width go last, matching the read order shared by all versions.
        out.writeInt(indent, "indent", DEFAULT_INDENT);
        out.writeInt(width, "width", DEFAULT_WIDTH);
    }

    /**
     * Run the beautifier on some raw HTML input.
     *
     * @param name the name of the data
     * @param in the data to transform into the output writer
     * @param out the output
     * @exception IOException on I/O error
     * @exception InterruptedException on user cancellation
     */
    public void transform(String name, Reader in, Writer out)
        throws IOException, InterruptedException
    {
        // Uses the application's reader, whereas doApply uses getReader().
        HTMLDataReader reader = HTMLDataReader.getReader(WebtoolApp.getWebtoolApp());
        HTMLData data = reader.parse(in, name);
        BeautyEngine engine = new BeautyEngine(this, out);
        data.accept(engine);
        // The engine keeps an I/O failure in its io field instead of ending the traversal, so it
        // is rethrown here only after accept returns.
        if (engine.io != null) {
            throw engine.io;
        }
    }

    /**
     *Aid to transform HTML tree into a formatted string.
     * @param str the HTML string to beautify
     * @return beautified string
     * @exception InterruptedException on user cancellation
     */
    public String transform(String str)
        throws InterruptedException
    {
        Reader reader = new StringReader(str);
        StringWriter writer = new StringWriter();

        try {
            // With a null name, any IOException is only logged at debug level, and whatever text
            // the writer received is still returned.
            transform(null, reader, writer);
        }
        catch (IOException e) {
            Logger.getLogger().debug(e.getMessage());
        }
        return writer.toString();
    }

    public ToolControl getNewControl()
    {
        return new HTMLBeautifierControl(this);
    }

    public String getString(int i)
    {
        // Maps a tag ID to the name used in saved option lists. Text, end, script-body and
        // style-body IDs have no name, while unknown and comment use pseudo-names.
        switch (i) {
        case ID_TEXT:
        case ID_END:
        case ID_SCRIPT_BODY:
        case ID_STYLE_BODY:
            return null;
        case ID_UNKNOWN:
            return NL_UNKNOWN;
        case ID_COMMENT:
            return NL_COMMENTS;
        default:
            return HTMLNode.getString(i);
        }
    }

    public int getID(String s)
    {
        int type = HTMLNode.getTagID(s);
        // comments are stored under their own pseudo tag id
        if (type == ID_UNKNOWN && s.equals(NL_COMMENTS)) {
            return ID_COMMENT;
        }
        else {
            return type;
        }
    }

    public ErrorView createErrorView(Console console)
    {
        // Expects the ErrorOutputFactory feature to be registered; the view is named after this
        // tool.
        ErrorOutputFactory factory =
            AppFeatureProvider.getAppFeature(ErrorOutputFactory.class);
        return factory.createErrorView(name);
    }

    public ResultWindow createResultWindow(Console console)
    {
        // The result window for this tool is its error view.
        return createErrorView(console);
    }

    public Iterator<OutputProvider> getOutputProviders()
    {
        // A new vector is built each call, with the message outputs listed before the source
        // outputs.
        Vector<OutputProvider> providers = new Vector<OutputProvider>();
        providers.addElement(messageOutputs);
        providers.addElement(sourceOutputs);
        return providers.iterator();
    }

    protected HTMLDataReader getReader()
    {
        // Reader used by doApply for files, URLs and data providers.
        return HTMLDataReader.getReader(null);
    }

    public MIMEType getDefaultMIMEType()
    {
        return MIMEType.TEXT_HTML;
    }

    public boolean isSuccessIndicator()
    {
        return true;
    }

    public int hasErrorOutput()
    {
        // Returns 1 when messages are hidden and at least one message output is configured,
        // otherwise 2.
        if (!showMessages && getMessageOutputs().getOutputs().hasNext()) {
            return 1;
        }
        else {
            return 2;
        }
    }

    public boolean hasNonErrorOutput()
    {
        return false;
    }

    public OutputProvider getMessageOutputs()
    {
        return messageOutputs;
    }

    public boolean getShowMessages()
    {
        return showMessages;
    }

    public void setShowMessages(boolean b)
    {
        showMessages = b;
    }

    public void addSpecificPopupMenuItems(MenuElement menu)
    {
        addSpecificPopupMenuItems(this, menu);
    }
}
