package webtool.tool;

import com.ellelia.api.Context;
import com.ellelia.file.EncodingUtil;
import com.ellelia.file.FileUtil;
import com.ellelia.gui.ToolControl;
import com.ellelia.net.URLUtil;
import com.ellelia.preferences.PreferencesDependentUtil;
import com.ellelia.reporting.Test;
import com.ellelia.tool.BatchContext;
import com.ellelia.tool.BatchUsable;
import com.ellelia.tool.NamedToolOutputProvider;
import com.ellelia.tool.OutputProviderProvider;
import com.ellelia.tool.ToolOutputProvider;
import com.ellelia.tool.ToolUsable;
import com.ellelia.util.AppLogger;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Vector;
import java.util.zip.GZIPInputStream;
import java.util.zip.InflaterInputStream;
import java.util.zip.ZipInputStream;

import javax.mail.MessagingException;

import webtool.app.WebtoolConstants;
import webtool.errview.MiscError;
import webtool.messaging.MessagingToolContext;
import webtool.packet.TextUsable;
import webtool.tool.gui.DecompressionToolControl;

/**
 * Tool for decompressing files and forwarding them to the next tool
 * 
 */
public class DecompressionTool extends WebTool implements OutputProviderProvider {
    
    /**
     * Serialization version
     */
    private static final int VERSION = 1;
    
    private static final String NL_ICON = "DecompressionTool"; //$NON-NLS-1$
    
    /**
     * The default name for the decompression tool
     */
    private static final String STR_DECOMPRESSION_TOOL = WebtoolConstants.get("decompression.tool"); //$NON-NLS-1$

    /**
     * When set to NONE, then nothing will be decompressed.
     */
    public static final int NONE = -1;
    /**
     * Constant indicating decompression using GZIP
     */
    public static final int GZIP = 0;
    /**
     * Constant indicating decompression using ZIP
     */
    public static final int ZIP = 1;
    /**
     * Constant indicating decompression using DEFLATE
     */
    public static final int DEFLATE = 2;
    
    /**
     * The default choice for decompression mode
     */
    private static final int DEFAULT_DECOMPRESS_MODE = NONE;
    
    /**
     * Holds the decompress mode
     */
    private int decompressMode = DEFAULT_DECOMPRESS_MODE;

    /**
     * The outputs
     */
    ToolOutputProvider sourceOutputs = new NamedToolOutputProvider(WebtoolConstants.get("transformed.source"), this); //$NON-NLS-1$
    
    /**
     * The name of the default icon for the label
     */
    private static final String DEFAULT_ICON = "DecompressionTool"; //$NON-NLS-1$
    /**
     * Constructor
     */
    public DecompressionTool() {
        
        super(STR_DECOMPRESSION_TOOL, 
                DEFAULT_ICON); //$NON-NLS-1$
    }
    /**
     * Apply this decompression tool to the specified item
     * @param input the item to which this decompression tool should be applied.
     * @param batchContext the document context
     * @param context the context for this tool
     * @return true if the tool was applied successfully, false otherwise
     */
    protected boolean doApply(ToolUsable input,
                              BatchContext batchContext,
                              Context context) throws InterruptedException {
        // Safe because createBatchContext always builds an ErrorOutputBatchContext. Any batch
        // context of another type makes this cast throw.
        ErrorOutputBatchContext bc = (ErrorOutputBatchContext) batchContext;
        InputStream rawStream = getData(bc, input);
        // A null stream means reading failed (already reported) or the input was neither
        // ObjectUsable nor TextUsable. Either way the tool reports failure without sending
        // anything.
        if (rawStream != null) {
            byte[] decompressed = decompress(rawStream, input, bc);
            if (decompressed != null) {
                sendToOutputs(decompressed, bc, context, input);
                // Success is judged from the output batches and the errors collected in the
                // context, including any decompression error reported on the way.
                return bc.isSuccess(sourceOutputs.getOutputs(), null, true, false, bc.getErrors());
            }
        }
        return false;
    }
    
    /**
     * The factory method for creating a new empty bacth context.
     * @param batch the batch for which a context is to be created
     * @param isRecursive true if this tool should parse files other than those explicitly specified
     * @param setupFlags 0 or more setup flage bitwised togerher
     * @param context the context for this tool
     * @param test the test, or null if the tests should not be reported.
     * @param parentBatchContext the constructed BatchContext used for directories that contain the target batch
     * @return the new batch context
     */
    protected BatchContext createBatchContext(BatchUsable batch, boolean isRecursive, 
            int setupFlags, Context context, Test test, BatchContext parentBatchContext)
        throws InterruptedException 
    {
        return new ErrorOutputBatchContext(isRecursive, context, test, parentBatchContext, null, this);
    }
    
    /**
     * Finish the batch and end the batches of its outputs.
     * @param b the matching batchcontext
     * @param thisContext the context for this tool
     * @param toolResult the result of the tool
     * @return true if all was successful
     */
    public boolean endBatch(BatchContext b,
            Context thisContext, boolean toolResult)
            throws InterruptedException 
    {
        ErrorOutputBatchContext rec = (ErrorOutputBatchContext) b;
        boolean success = rec.finish();
        if (!rec.endBatches(thisContext, success))
            success = false;
        return success;
    }
    
    
    /**
     * Determine whether the specified input can be accepted.
     * @param item
     * @return true if the specified item can be accepted.
     */
    public static boolean canAccept(ToolUsable item) {
        // Must stay in step with getData(ToolUsable), which can only read these two kinds of
        // input.
        if ((item instanceof ObjectUsable) || (item instanceof TextUsable))
            return true;
        else
            return false;
    }
    
	public boolean accepts(ToolUsable item) {
		return DecompressionTool.canAccept(item);
	}
    
    private void sendToOutputs(byte [] decompressed
                               , ErrorOutputBatchContext batchContext
                               , Context context
                               , ToolUsable input) 
        throws InterruptedException 
    {
        // With no outputs connected, the bytes are not decoded at all, so no encoding errors can
        // be reported.
        if (! sourceOutputs.isEmpty()) {
            String clearText = decodeBytes(decompressed, batchContext, input);
            TextUsable usable = new TextUsable(clearText);
            batchContext.doFileOutputs(sourceOutputs, usable, context, true);
        }
    }
    
    private String decodeBytes(byte[] decompressed
                               , ErrorOutputBatchContext batchContext
                               , ToolUsable usable) 
    {
        String decoded = null;
        BatchContext parent = batchContext.getParent();
        // For a messaging response, the charset in its Content-Type wins. The preferences encoding
        // is used only when the header names none.
        if (parent instanceof MessagingToolContext) {
            // use the encoding of the ContentType to decode
            MessagingToolContext mtc = (MessagingToolContext) parent;
            String responseContentType = mtc.getResponseContentType();
            String responseEncoding = URLUtil.getEncodingFromContentType(responseContentType);
            if (responseEncoding == null)
                responseEncoding = PreferencesDependentUtil.getPreferencesEncoding();
            decoded = EncodingUtil.getEncodedString(decompressed, responseEncoding);
        } else {
            // get the XML encoding
            String encoding = null;
            // Otherwise the encoding is detected from the bytes themselves, falling back to the
            // preferences encoding. If detection throws, the error is reported and encoding stays
            // null when passed on.
            try {
                encoding = EncodingUtil.getEncoding(decompressed, true);
                if (encoding == null)
                    encoding = PreferencesDependentUtil.getPreferencesEncoding(false);
            } catch (IOException ioe) {
                report(batchContext, WebtoolConstants.get("could.not.read.encoding"), usable, ioe); //$NON-NLS-1$
            }
            decoded = EncodingUtil.getEncodedString(decompressed, encoding);
        }
        return decoded;
    }

    private byte[] decompress(InputStream rawStream
                              , ToolUsable usable
                              , ErrorOutputBatchContext bc) 

    {
        // Never returns null. An IOException leaves whatever was copied before the failure in out,
        // so a truncated result is still forwarded after the error is reported.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        InputStream stream = rawStream;
        try {
            switch (decompressMode) {
            case GZIP:
                stream = new GZIPInputStream(rawStream);
                FileUtil.copy(stream, out);
                break;
            case ZIP:
                // position the stream at the first entry before reading
                ZipInputStream zipStream = new ZipInputStream(rawStream);
                stream = zipStream;
                // Only the first entry is read; any later entries are ignored. An archive with no
                // entries yields an empty array.
                zipStream.getNextEntry();
                FileUtil.copy(zipStream, out);
                break;
            case DEFLATE:
                // InflaterInputStream with its default Inflater expects the zlib header. Raw
                // deflate data without that header fails here as an IOException.
                stream = new InflaterInputStream(rawStream);
                FileUtil.copy(stream, out);
                break;
            default:
                // NONE, the default mode, lands here too. The result is an empty array, not a
                // skipped apply.
                AppLogger.firewall("Unexpected compression type"); //$NON-NLS-1$
            }
        } catch (IOException ioe) {
            report(bc, WebtoolConstants.get("could.not.decompress"), usable, ioe); //$NON-NLS-1$
        } finally {
            try {
                stream.close();
            } catch (IOException ioe) {
                // nothing more to do once the data has been read
            }
        }
        return out.toByteArray();
    }
    private InputStream getData(ErrorOutputBatchContext bc, ToolUsable input) 
        throws InterruptedException 
    {
        String couldNotRead = WebtoolConstants.get("could.not.read.data"); //$NON-NLS-1$
        InputStream in = null;
        byte[] bytes = null;
        BatchContext parent = bc.getParent();
        try {
            // A messaging parent's response SOAP envelope takes precedence over the input item.
            // The item is read only when there is no such envelope.
            if (parent instanceof MessagingToolContext) {
                MessagingToolContext mtc = (MessagingToolContext) parent;
                bytes = mtc.getResponseSOAPEnvelope();
            } 
            if (bytes != null)
                in = new ByteArrayInputStream(bytes);
            else
                in = getData(input);
        }
        catch (IOException ioe) {
            report(bc, couldNotRead, input, ioe);
        }
        
        catch (MessagingException me) {
            report(bc, couldNotRead, input, me);
        }
        // Null when reading threw or the input type is not supported.
        return in;
    }
    private InputStream getData(ToolUsable input) throws InterruptedException, IOException {
        Object item = input;
        InputStream in = null;
        if (item instanceof ObjectUsable) {
            ObjectUsable oitem = (ObjectUsable) item;
            in = oitem.getInputStream();
        } else if (item instanceof TextUsable) {
            in = ((TextUsable)item).getInputStream();
        }
        return in;
    }
    
    /**
     * Writes the state of this tool to an external context
     * @param out the context to receive the state of this object
     * @exception IOException thrown if there is a problem writing the state
     */
    protected void writeExternal(SerializationOutput out) throws IOException {
        // Field order is version, parent state, outputs, mode. readExternal must read in exactly
        // this order.
        out.writeByteVersion(VERSION);
        super.writeExternal(out);
        sourceOutputs.writeOn(out);
        out.writeInt(decompressMode, "decompressMode", DEFAULT_DECOMPRESS_MODE); //$NON-NLS-1$
    }

    /**
     * Reads the state of this tool from an external context
     * @param in the context from which to restore the state of this object
     * @exception IOException thrown if there is a problem reading the state
     */
    protected void readExternal(SerializationInput in) throws IOException, ClassNotFoundException {
        int version = in.readByteVersion();
        switch (version) {
        case 1:
            super.readExternal(in);
            // Replaces the provider created at construction with the one restored from the stream.
            sourceOutputs = ToolOutputProvider.readFrom(in, this);
            decompressMode = in.readInt("decompressMode", DEFAULT_DECOMPRESS_MODE); //$NON-NLS-1$
            break;
        default:
            // Any stored version other than 1 is rejected before its fields are read.
            throw new UnsupportedVersion(version);
        }
    }

    /**
     * Obtain a new Decompression Tool Control instance.
     * @return a newly instantiated decompression tool control 
     */
    public ToolControl getNewControl() {
        return new DecompressionToolControl(this);
    }

    /**
     * Determine if this Decompression Tool matches the provided Object
     * @param obj
     */
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof DecompressionTool)) {
            return false;
        }
        DecompressionTool other = (DecompressionTool) obj;
        
        // Mode, general tool settings and outputs must all match for two tools to be equal.
        if ((decompressMode == other.decompressMode) 
                && toolEquals(obj)
                && sourceOutputs.equals(other.sourceOutputs)) {
            return true;
        }
        return false;
    }

    /**
     * Generate the hashcode for this decompression tool.
     * @return the hashcode for this tool.
     */
    public int hashCode() {
        // Only the name feeds the hash, so tools differing just in mode or outputs share a hash
        // code.
        return getName().hashCode();
    }
    /**
     * Indicate the error output of this tool.
     * @return 1 always
     */
    public int hasErrorOutput() {
        // Always reports one error output; there is no non-error output besides the named source
        // outputs.
        return 1;
    }
    public boolean hasNonErrorOutput() {
        return false;
    }
    
	public Iterator getOutputProviders() {
		Vector providers = new Vector();
		providers.addElement(sourceOutputs);
		return providers.iterator();
	}

    public int getDecompressMode() {
        return decompressMode;
    }

    /**
     * Not validated. Values other than GZIP, ZIP or DEFLATE make decompress log a firewall message
     * and produce empty output.
     */
    public void setDecompressMode(int decompressMode) {
        this.decompressMode = decompressMode;
    }
    
    private void report(ErrorOutputBatchContext bc, String message, ToolUsable input, Exception e) {
        // The error carries the input's item reference with line -1, and combines the message with
        // the exception text.
        String errorText = WebtoolConstants.get("error.compound2", message, e.getMessage()); //$NON-NLS-1$
        bc.report(new MiscError(getWebItemReference(input), -1, errorText,
                null, null));
    }
}
