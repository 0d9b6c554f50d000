/*
 * Compacts HTML by collapsing runs of whitespace and, when enabled, dropping comments, as a tool
 * that runs in batches. doApply opens a reader for the input item. transform streams it through
 * removeWhiteSpace into a StringWriter and reports the size reduction to a console result window.
 * The compacted text is then handed to the sourceOutputs provider as a text/html item.
 * removeWhiteSpace records inputSize and outputSize, which transform reads right after the call,
 * so the counts always belong to the most recent crunch. readExternal and writeExternal persist
 * stripComments and sourceOutputs behind a version byte.
 */
package webtool.tool;

import com.ellelia.api.Context;
import com.ellelia.app.App;
import com.ellelia.gui.Console;
import com.ellelia.gui.TextResultWindow;
import com.ellelia.gui.ToolControl;
import com.ellelia.net.URLUtil;
import com.ellelia.reporting.Test;
import com.ellelia.swing.SwingUtil;
import com.ellelia.tool.BatchContext;
import com.ellelia.tool.BatchUsable;
import com.ellelia.tool.NamedToolOutputProvider;
import com.ellelia.tool.OutputProvider;
import com.ellelia.tool.OutputProviderBatchContext;
import com.ellelia.tool.OutputProviderProvider;
import com.ellelia.tool.ToolOutputProvider;
import com.ellelia.tool.ToolUsable;
import com.ellelia.util.AppLogger;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.StringUtil;
import com.ellelia.util.UnsupportedVersion;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.lang.reflect.InvocationTargetException;
import java.net.URL;
import java.util.Iterator;
import java.util.Vector;

import webtool.app.WebtoolConstants;
import webtool.mime.DefaultMIMETypeProvider;
import webtool.mime.MIMEType;
import webtool.packet.SourceProvidingTextUsable;
import webtool.packet.TextUsable;
import webtool.site.FileReference;
import webtool.site.NamedReference;
import webtool.site.URLReference;
import webtool.site.WebItem;
import webtool.site.WebItemReference;
import webtool.tool.gui.CruncherControl;

public final class Cruncher
  extends WebTool
  implements OutputProviderProvider, DefaultMIMETypeProvider
{
    /**
     * Display strings are looked up through WebtoolConstants. The NL_ values below are literal tag
     * names, compared ignoring case everywhere except NL_COMMENT2, which is matched exactly.
     */
    private static final String STR_REDUCED_BY_0 = WebtoolConstants.get("reduced.by.0");
    private static final String STR_CRUNCH_HTML = WebtoolConstants.get("crunch.html");
    private static final String STR_TRANSFORMED_SOURCE = WebtoolConstants.get("transformed.source");
    private static final String STR_ITEM = WebtoolConstants.get("item");
    private static final String NL_CRUNCHER = "Cruncher";
    private static final String NL_COMMENT = "comment";
    private static final String NL_COMMENT2 = "/comment";
    private static final String NL_LISTING = "listing";
    private static final String NL_SCRIPT = "script";
    private static final String NL_STYLE = "style";
    private static final String NL_PRE = "pre";
    private static final String NL_XMP = "xmp";


    /**
     * Icon name that readExternal restores for settings saved before version 4.
     */
    public static final String DEFAULT_ICON = "Cruncher";

    /**
     * When true, removeWhiteSpace drops <!-- --> comments and <comment> elements, but never while
     * inside script or style.
     */
    boolean stripComments = false;
    /**
     * Result window taken from the console during transform. It is transient, so it is not
     * persisted.
     */
    transient TextResultWindow output;
    /**
     * Receives the crunched text from doApply. When it has no targets, the text is discarded after
     * the size report.
     */
    ToolOutputProvider sourceOutputs;

    /**
     * Characters read and written by the last removeWhiteSpace call. transform turns them into the
     * reduction percentage.
     */
    transient int inputSize = 0;
    transient int outputSize = 0;

    /**
     * Format version written by writeExternal. readExternal accepts 1 up to this value.
     */
    private static final int VERSION = 4;

    public Cruncher() {
        super(STR_CRUNCH_HTML, NL_CRUNCHER);
        // The provider is created here, so a tool read from version 1 data, which stores none,
        // still has one bound to text/html.
        sourceOutputs = new MIMESpecificNamedToolOutputProvider(STR_TRANSFORMED_SOURCE, MIMEType.TEXT_HTML, this);
    }

    public boolean equals(Object obj) {
        if (!(obj instanceof Cruncher))
            return false;
        Cruncher other = (Cruncher) obj;
        // Equality covers the comment flag, the base tool state via toolEquals, and the output
        // provider.
        if (stripComments == other.stripComments && toolEquals(obj) &&
            sourceOutputs.equals(other.sourceOutputs)) {
            return true;
        }
        return false;
    }

    protected BatchContext createBatchContext(BatchUsable b, boolean recursive, int flags,
                                              Context context, Test test, BatchContext parent)
        throws InterruptedException
    {
        // b and flags are not used here.
        return new ErrorOutputBatchContext(recursive, context, test, parent, null, null, this);
    }

    public boolean endBatch(BatchContext b, Context context, boolean toolResult)
        throws InterruptedException
    {
        boolean result = toolResult;
        // b must be an OutputProviderBatchContext or the cast throws ClassCastException.
        // endBatches runs even when toolResult is false, and a failure of either one makes the
        // result false.
        OutputProviderBatchContext oc = (OutputProviderBatchContext) b;
        if (!oc.endBatches(context, toolResult))
            result = false;
        return result;
    }

    public int hashCode() {
        return getName().hashCode();
    }

    public void setStripComments(boolean b) {
        stripComments = b;
    }

    public boolean getStripComments() {
        return stripComments;
    }

    public ToolControl getNewControl() {
        return new CruncherControl(this);
    }

    /////////////////////////////////////////////////////////////////////

    public void removeWhiteSpace(Reader reader, Writer writer)
        throws IOException
    {
        // Streams reader to writer, keeping only the first whitespace character of each run in
        // text and inside tags, and in script or style also the run's first line break. Text
        // between pre, xmp or listing tags keeps all its whitespace. Whitespace between '<' and
        // the tag name is dropped. Resets and then updates inputSize and outputSize.
        int c;
        // lastToken is the last character written inside a tag, or ' ' outside tags. It is always
        // back to ' ' when a tag name is about to be read, so a name cut short by end of input or
        // by "!--" is written with a trailing space.
        char lastToken = ' ';
        char current;
        // inToken is true while the part of a tag after its name is being copied. inTag becomes
        // true once the first name character has been read.
        boolean inToken = false, inTag;
        // Set when the last written text character was CR, so that a following LF is still
        // written.
        boolean flagSkipLineBreak = false;
        // True once a line break has been written in the current whitespace run.
        boolean lineBreakKept = false;
        // True when the last written text character was whitespace. It starts true, so leading
        // whitespace of the input is dropped.
        boolean skipTextWhitespace = true;
        // Set by an opening pre, xmp or listing tag. While it is set, text whitespace is copied
        // unchanged.
        boolean formatted = false;
        outputSize = inputSize = 0;
        // True between script or style tags. There it keeps one line break per whitespace run and
        // turns off comment stripping.
        boolean special = false;

        StringBuffer tag = new StringBuffer();

        charLoop:
        while ((c = reader.read()) != -1) {
            inputSize++;
            current = (char) c;
            tag.setLength(0);

            if (inToken) {
                // Whitespace after whitespace is dropped without updating lastToken, so only an LF
                // right after a written CR survives. For example, 'a\r\n  b' stays 'a\r\nb', while
                // 'a \r\n b' becomes 'a b'.
                if (Character.isWhitespace(lastToken) && Character.isWhitespace(current)) {
                    // only write CRNL sequences
                    if (lastToken == '\r' && current == '\n') {
                        outputSize++;
                        writer.write('\n');
                    }
                    continue;
                }
                outputSize++;
                writer.write(current);
                // A '>' ends the tag, and lastToken returns to ' ' for the next tag.
                if (current == '>') {
                    lastToken = ' ';
                    inToken = false;
                    continue;
                } else {
                    lastToken = current;
                    continue;
                }
            } // end if (inToken)

            // Outside formatted blocks, text whitespace that follows whitespace is dropped. The
            // exceptions are the LF right after a kept CR and, inside script or style, the first
            // line break of a run.
            if (!formatted) {
                // Trace: 'a \r\n  b' writes the space and drops the rest, giving 'a b'. 'a\r\n  b'
                // writes the CR with flagSkipLineBreak set, lets the LF through here, and drops
                // the spaces, giving 'a\r\nb'.
                if (skipTextWhitespace && Character.isWhitespace(current)) {
                    if (flagSkipLineBreak) {
                        flagSkipLineBreak = false;
                        if (current == '\n') {
                            outputSize++;
                            writer.write('\n');
                        }
                    } else if (special && !lineBreakKept && (current == '\n' || current == '\r')) {
                        outputSize++;
                        writer.write(current);
                        lineBreakKept = true;
                        flagSkipLineBreak = current == '\r';
                    }
                    continue;
                }
            }
            // Each non-'<' character reaching this point is written, in formatted blocks even
            // repeated whitespace. The three flags then describe it for the next character.
            if (current != '<') {
                outputSize++;
                writer.write(current);
                skipTextWhitespace = Character.isWhitespace(current);
                flagSkipLineBreak = current == '\r';
                lineBreakKept = current == '\r' || current == '\n';
                continue;
            }
            // The whitespace state carries across tags, so 'a <b> c' becomes 'a <b>c'. inToken is
            // preset so that the rest of the tag is copied by the branch above, unless the name
            // ends at '>'.
            inToken = true;
            inTag = false;

            // load the tag
            tag.setLength(0);
            // Whitespace before the first name character is skipped, so '< pre>' is read as 'pre'.
            // The name ends at whitespace or '>', and that character becomes lastToken.
            while ((c = reader.read()) != -1) {
                inputSize++;
                if (!inTag && Character.isWhitespace((char) c))
                    continue;
                if (inTag && Character.isWhitespace((char) c)) {
                    lastToken = (char) c;
                    break;
                }
                if (inTag && (char) c == '>') {
                    inToken = false;
                    lastToken = '>';
                    break;
                }
                tag.append((char) c);
                inTag = true;
                // The name stops at "!--" even with no space after it. When comments are kept,
                // '<!--x-->' is written as '<!-- x-->', and the body is copied as tag content up
                // to the next '>'.
                if (tag.toString().equals("!--")) // for comments w/o attributes
                    break;
            }

            // tag.toString(): opening && closing tags
            //       !--: comments
            if (tag.length() > 1) {
                String str;

                // Only names of two or more characters are checked. The first character picks the
                // case and the whole name is compared ignoring case, so 'PRE' also sets formatted.
                switch (tag.charAt(0)) {
                case 'X':
                case 'x':
                    if (StringUtil.equalsIgnoreCase(tag, NL_XMP))
                        formatted = true;
                    break;
                case 'L':
                case 'l':
                    if (StringUtil.equalsIgnoreCase(tag, NL_LISTING))
                        formatted = true;
                    break;
                case 'P':
                case 'p':
                    if (StringUtil.equalsIgnoreCase(tag, NL_PRE))
                        formatted = true;
                    break;
                case 'C':
                case 'c':
                    // A <comment> element is skipped up to the first exact '/comment' and then
                    // through the next '>', and none of it is written. At end of input the main
                    // loop simply ends.
                    if (stripComments && StringUtil.equalsIgnoreCase(tag,NL_COMMENT) && !special) {
                        String s = "";
                        while ((c=reader.read()) != -1) {
                            inputSize++;
                            s += (char)c;
                            if (s.length()>=(NL_COMMENT2.length()) &&
                                s.substring(s.length() - (NL_COMMENT2.length()),
                                            s.length()).equals(NL_COMMENT2)) {
                                break;
                            }
                        }
                        // eat up until ">"
                        while ((c = reader.read()) != -1) {
                            if ((char) c == '>') {
                                inToken = false;
                                lastToken = ' ';
                                continue charLoop;
                            }
                        }
                        continue charLoop;
                    }
                    break;
                case '!':
                                        // The comment is consumed through the first "-->" and
                                        // nothing is written, so '<!-- a > b -->' vanishes whole
                                        // even though it contains '>'.
                                        if (stripComments &&
                                                StringUtil.equalsIgnoreCase(tag, "!--") && !special) {
                                                String s = "";
                                                // eat up until closing "-->"
                                                while ((c=reader.read()) != -1) {
                                                        inputSize++;
                                                        s += (char)c;
                                                        if (s.length()>2 &&
                                                                s.substring(s.length()-3, s.length()).equals("-->")) {
                                                                        break;
                                                        }
                                                }
                                                // If the input ended inside the comment, the next
                                                // read ends the main loop.
                                                if (c == -1) continue charLoop;
                                                inToken = false;
                                                lastToken = ' ';
                                                continue charLoop;
                                        }
                                        break;
                case '/':
                    // A closing pre, xmp or listing clears formatted, whichever of the three set
                    // it. A closing script or style clears special.
                    str = tag.substring(1, tag.length());
                    switch (tag.charAt(1)) {
                    case 'X':
                    case 'x':
                        if (StringUtil.equalsIgnoreCase(str, NL_XMP))
                            formatted = false;
                        break;
                    case 'L':
                    case 'l':
                        if (StringUtil.equalsIgnoreCase(str, NL_LISTING))
                            formatted = false;
                        break;
                    case 'P':
                    case 'p':
                        if (StringUtil.equalsIgnoreCase(str, NL_PRE))
                            formatted = false;
                        break;
                    case 'S':
                    case 's':
                        if (StringUtil.equalsIgnoreCase(str, NL_SCRIPT) ||
                            StringUtil.equalsIgnoreCase(str, NL_STYLE))
                            special=false;
                    }
                    break;
                // An opening script or style keeps line breaks in whitespace runs and leaves
                // comments in place until the matching close.
                case 'S':
                case 's':
                    if (StringUtil.equalsIgnoreCase(tag, NL_SCRIPT) ||
                        StringUtil.equalsIgnoreCase(tag, NL_STYLE))
                            special=true;
                }
            }

            // output
            outputSize += 2 + tag.length();
            // The '<', the name and lastToken are written, which is why outputSize grows by two
            // plus the name length.
            writer.write(current);
            for (int i = 0; i < tag.length(); i++) {
                writer.write(tag.charAt(i));
            }
            writer.write(lastToken);
            // Resetting to ' ' makes the in-tag branch collapse the whitespace after the name, so
            // '<a   href=x>' becomes '<a href=x>'.
            lastToken = ' ';
        }
    }

    public boolean transform(ToolUsable input, Reader reader, Writer writer)
        throws IOException
    {
        // Inputs that are not HTML, or that the base tool rejects, return false before anything is
        // read or written.
        if (!accepts(input))
            return false;

        final Console console = App.getAppConsole ();
        if (console != null) {
            try {
                // The window is fetched and shown on the Swing event thread and this call waits
                // for it.
                // Failures are only logged, and the crunch still runs.
                SwingUtil.invokeAndWait (new Runnable () {
                    public void run () {
                        output = (TextResultWindow) console.getResultWindow (Cruncher.this, true);
                        console.showResults (output);
                    }
                });
            }
            catch (InterruptedException e1) {
                AppLogger.logException(e1);
            }
            catch (InvocationTargetException e2) {
                AppLogger.logException(e2);
            }
        }

        removeWhiteSpace(reader, writer);
        writer.flush();

        // The item is named in the same order doApply picks its reader: web item, file, URL, then
        // a DataProvider identifier, with STR_ITEM as the fallback.
        if (output != null) {
            Object item = input.getSpecific ();
            String name = null;
            if (item instanceof WebItem)
                name = ((WebItem) item).displayString();
            else if (item instanceof File)
                name = ((File) item).toString();
            else if (item instanceof URL)
                name = ((URL) item).toString();
            else if (input instanceof DataProvider) {
                DataProvider provider = (DataProvider) input;
                name = provider.getIdentifier();
            }
            if (name == null) {
                name = STR_ITEM;
            }
            // An empty input gets the fixed zero message, which also avoids dividing by zero.
            if (inputSize == 0) {
                output.append(name + "\t" + STR_REDUCED_BY_0 + "\n");
            } else {
                // Reduction is 100 minus the truncated output share. For example, 200 read and 150
                // written give 100 - 15000/200 = 25, and 3 read with 2 written give 100 - 66 = 34.
                output.append(name + "\t" + WebtoolConstants.get("reduced.by.compound",
                        Integer.toString(100 - 100 * outputSize / inputSize)) + "\n");
            }
        }
        // Any accepted input returns true. Read or write failures propagate as IOException.
        return true;
    }

    protected boolean doApply(ToolUsable input, BatchContext batchContext, Context context)
        throws InterruptedException
    {
        // batchContext must be an OutputProviderBatchContext, as in endBatch.
        OutputProviderBatchContext bc = (OutputProviderBatchContext) batchContext;
        boolean success = false, failed = false;
        Reader reader = null;
        // The reader and the reference come from one type test. Web items read through the batch
        // context, files through FileReader, URLs through URLUtil, and DataProvider inputs through
        // their own reader. Any other item leaves reader null, and the method returns false.
        Object item = input.getSpecific();
        WebItemReference ref = null;
        if (item instanceof WebItem) {
                // A WebItem serves as its own reference.
                ref = (WebItem) item;
            try {
                reader = ((WebItem) item).getReader(batchContext);
            }
            catch (IOException e) {
                AppLogger.logException(e);
                // An open failure is logged, leaves reader null and marks the apply as failed.
                failed = true;
            }
        }
        else if (item instanceof File) {
            File file = (File) item;
            ref = FileReference.create (file, input, this);
            try {
                reader = new FileReader(file);
            }
            catch (IOException e) {
                AppLogger.logException(e);
                failed = true;
            }
        }
        else if (item instanceof URL) {
            URL url = (URL) item;
            ref = new URLReference(url);
            try {
                reader = URLUtil.createReader(url);
            }
            catch (IOException e) {
                AppLogger.logException(e);
                failed = true;
            }
        }
        else if (input instanceof DataProvider) {
            DataProvider provider = (DataProvider)input;
            ref = new NamedReference(provider);
            try {
                reader = provider.getReader();
            }
            catch (IOException e) {
                AppLogger.logException(e);
                failed = true;
            }
        }

        if (reader != null) {
            // The whole crunched document is collected in memory before it is handed to the
            // outputs.
            StringWriter writer = new StringWriter();
            try {
                success = transform(input, reader, writer);
                writer.close();
            } catch (IOException e) {
                AppLogger.logException(e);
                success = false;
            } finally {
                try {
                    // The reader is closed whether transform succeeded, returned false or threw.
                    reader.close();
                } catch (IOException e) {
                    AppLogger.logException(e);
                }
            }

            // Outputs run only after a successful transform. With no output targets, the text is
            // dropped and success is the transform result.
            if (success && !sourceOutputs.isEmpty()) {
                String text = writer.toString();
                // The text becomes a text/html item whose source is ref. Its identifier combines
                // this tool's name and the reference name when a reference exists.
                TextUsable textUsable = new SourceProvidingTextUsable(ref, text, MIMEType.TEXT_HTML);
                if (ref != null) {
                    textUsable.setIdentifier(WebtoolConstants.get("transformed.compound",
                            getName(), ref.getName()));
                }
                success = bc.doFileOutputs(sourceOutputs, textUsable, context, success);
            }
        }
        // Returns false on any open failure, failed transform or failed output.
        if (success && !failed)
            return true;
        else
            return false;
    }

    protected void readExternal(SerializationInput in)
        throws IOException, ClassNotFoundException
    {
        // The version byte must be 1 to 4. Anything else throws UnsupportedVersion before another
        // field is read.
        int version = in.readByteVersion();
        if (version < 1 || version > VERSION)
            throw new UnsupportedVersion(version);

        // Fields are read in the order writeExternal writes them: version, base tool state,
        // sourceOutputs, stripComments.
        super.readExternal(in);

        switch (version) {
        // Version 1 stored no output provider, so the one made by the constructor is kept.
        case 1:
            break;
        case 2:
        case 3:
        case 4:
            sourceOutputs = ToolOutputProvider.readFrom(in, this);
            // Version 2 data holds a plain named provider, which is wrapped so that it is
            // restricted to text/html like the constructor's.
            if (version < 3) {
                sourceOutputs = new MIMESpecificNamedToolOutputProvider( (NamedToolOutputProvider) sourceOutputs, MIMEType.TEXT_HTML);
            }
            break;
        default:
            throw new UnsupportedVersion(version);
        }

        stripComments = in.readBoolean("stripComments");
        // Settings older than version 4 get the default icon name.
        if (version < 4) {
            setIconName (DEFAULT_ICON);
        }
    }

    protected void writeExternal(SerializationOutput out)
        throws IOException
    {
        // readExternal reads these in the same order and branches on the version written first.
        out.writeByteVersion(VERSION);
        super.writeExternal(out);
        sourceOutputs.writeOn(out);
        out.writeBoolean(stripComments, "stripComments");
    }

    public boolean accepts (ToolUsable usable) {
        // Both the HTML type test and the base tool's own acceptance are required.
        if (canAccept (usable) &&
            super.accepts (usable)) {
            return true;
        }
        return false;
    }

    public static boolean canAccept(ToolUsable usable) {
        // Static, so it needs no Cruncher instance. It accepts exactly the inputs whose getType
        // reports HTML.
        return getType(usable).isHTML();
    }

    /////////////////////////////////////////////////////////////////////
    //////////////////////////// OutputProviderProvider

    public Iterator<OutputProvider> getOutputProviders() {
        // Exposes sourceOutputs as the only provider, in a new one-element Vector on each call.
        Vector<OutputProvider> providers = new Vector<OutputProvider>();
        providers.addElement(sourceOutputs);
        return providers.iterator();
    }

    /////////////////////////////////////////////////////////////////////
    //////////////////////////// DefaultMIMETypeProvider

    public MIMEType getDefaultMIMEType() {
        return MIMEType.TEXT_HTML;
    }

    /**
     * Fixed answers for the framework: results count as success indicators, with no error outputs
     * and no non-error outputs reported.
     */
    public boolean isSuccessIndicator() {
        return true;
    }

    public int hasErrorOutput() {
		return 0;
	}

	@Override
    public boolean hasNonErrorOutput() {
		return false;
	}
}
