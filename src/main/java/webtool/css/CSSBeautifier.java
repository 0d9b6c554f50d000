/*
 * Reads CSS from a web item, file, URL or data provider, parses it with CSSDataReader, rebuilds
 * the text through CSSReconstructor with the configured indent, and passes the result to the
 * attached source outputs. Problems are reported to the ErrorOutputBatchContext that
 * createBatchContext builds, and doApply and endBatch both cast the batch context to that type, so
 * batches must come from createBatchContext. endBatch finishes that context and then writes the
 * gathered messages to the message outputs. Settings and both output providers are saved by
 * writeExternal and restored by readExternal, which must read them back in the order they were
 * written.
 */
package webtool.css;

import com.ellelia.api.Context;
import com.ellelia.app.App;
import com.ellelia.gui.Console;
import com.ellelia.gui.ResultWindow;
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
import com.ellelia.util.Branch;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.net.URL;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.MenuElement;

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
 * Passed twice to ErrorOutputBatchContext in createBatchContext, so this tool both produces the
 * errors and receives them in its own error view.
 */
public class CSSBeautifier extends WebTool
    implements OutputProviderProvider,
               ErrorViewUser,
               ErrorProducer,
               DefaultMIMETypeProvider
{

    public static final String DEFAULT_ICON = "DefaultTool";

    private static final String STR_MESSAGES = WebtoolConstants.get("messages"); //$NON-NLS-1$
    private static final String STR_TRANSFORMED_SOURCE = WebtoolConstants.get("transformed.source"); //$NON-NLS-1$

    private static final String NL_CSS_CLEANUP = "CSS Cleanup"; //$NON-NLS-1$

    /**
     * Highest format readExternal accepts; format 2 adds the showMessages flag after the
     * superclass data.
     */
    private final static int VERSION = 2;

    private final static int DEFAULT_INDENT = 4;
    private final static int DEFAULT_WIDTH = 80;

    /**
     * Handed to CSSReconstructor in doApply; it is also saved and restored together with width.
     */
    int indent = DEFAULT_INDENT;
    int width = DEFAULT_WIDTH;

    /**
     * Read by hasErrorOutput to choose between its two return codes.
     */
    boolean showMessages = false;

    /**
     * Collects batch messages and writes them at endBatch; readExternal replaces this instance.
     */
    ErrorViewOutputProvider messageOutputs = new ErrorViewOutputProvider( STR_MESSAGES, this );
    /**
     * Receives the rebuilt CSS text from each doApply; configure may attach the editor to it, and
     * readExternal replaces it.
     */
    ToolOutputProvider sourceOutputs = new ErrorViewOutputProvider( STR_TRANSFORMED_SOURCE, this );

    public CSSBeautifier() {
        super( NL_CSS_CLEANUP, DEFAULT_ICON );
    }

    /**
     * Only when the parent is the application root, the MIME manager's editor is attached as a
     * destination for rebuilt source; if no MIMEManager feature exists, nothing is attached.
     */
    public void configure( Branch parent ) {
        if( parent == App.getApp() ) {
            MIMEManager mgr = AppFeatureProvider.getAppFeature( MIMEManager.class );

            if( mgr != null )
                OutputProviderUtil.attach( sourceOutputs, new ToolReference( mgr.getEditor() ) );
        }
    }

    public boolean equals(Object obj) {
        if( obj == this )
            return true;

        if( !(obj instanceof CSSBeautifier) ) {
            return false;
        }

        CSSBeautifier other = (CSSBeautifier) obj;

        // Compares indent, the base tool state, showMessages and both output providers.
        return ( indent == other.indent
            && toolEquals( obj )
            && showMessages == other.showMessages
            && sourceOutputs.equals( other.sourceOutputs )
            && messageOutputs.equals( other.messageOutputs ) );
    }

    public int hashCode() {
        return getName().hashCode();
    }

    public int getIndent() {
        return indent;
    }

    public void setIndent( int n ) {
        indent = n;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth( int n ) {
        width = n;
    }

    /**
     * Requires both the CSS MIME type and the superclass's own acceptance test.
     */
    public boolean accepts( ToolUsable usable ) {
        if( canAccept( usable ) ) {
            if( super.accepts( usable ) )
                return true;
        }

        return false;
    }

    public static boolean canAccept( ToolUsable usable ) {
        return getType( usable ).equals( MIMEType.TEXT_CSS );
    }

    public boolean doApply( ToolUsable input, BatchContext batchContext, Context context )
        throws InterruptedException {
        ErrorOutputBatchContext bc = (ErrorOutputBatchContext)batchContext;
        // Error count taken before this input is processed, so isSuccess can tell whether this
        // item added new errors.
        int ct = bc.getErrors();

        boolean failed = false;

        // The class of the specific object picks the branch; DataProvider is tested on the input
        // itself and only when the object is not a WebItem, File or URL.
        Object item = input.getSpecific();

        CSSData data = null;

        WebItemReference ref = null;

        if( item instanceof WebItem ) {
            ref = (WebItem) item;

            try {
                CSSDataReader reader = new CSSDataReader( App.getApp() );
                // Web items are read through the batch context, and their display string names the
                // source for the parser.
                data = reader.parse( ((WebItem)item).getReader( batchContext ), ref.displayString() );
            }
            catch( IOException e) {
                // On a read or parse error, data stays null, so no output is produced and failed
                // marks the item.
                bc.report( new ExceptionError( getWebItemReference( input ), e) );
                failed = true;
            }
        }
        else if( item instanceof File ) {
            File file = (File)item;
            ref = FileReference.create( file, input, this );

            try {
                CSSDataReader reader = new CSSDataReader( App.getApp() );
                data = reader.parse( file );
            }
            catch( IOException e ) {
                bc.report( new ExceptionError( getWebItemReference( input ), e ) );
                failed = true;
            }
        }
        else if( item instanceof URL ) {
            URL url = (URL)item;
            ref = new URLReference( url );

            try {
                CSSDataReader reader = new CSSDataReader( App.getApp() );
                data = reader.parse( URLUtil.createReader( url ), url.toString() );
            }
            catch( IOException e ) {
                bc.report( new ExceptionError( getWebItemReference( input ), e ) );
                failed = true;
            }
        }
        else if( input instanceof DataProvider ) {
            DataProvider provider = (DataProvider) input;
            ref = new NamedReference( provider );

            try {
                CSSDataReader reader = new CSSDataReader( App.getApp() );
                data = reader.parse( provider.getReader(), provider.getIdentifier() );
            }
            catch( IOException e ) {
                bc.report( new ExceptionError( getWebItemReference( input ), e ) );
                failed = true;
            }
        }

        // Starts true, so an input that produced no parsed data does not count as a failed
        // rebuild; any read error is already recorded in failed.
        boolean success = true;

        if( data != null ) {
            // Held false until reconstruction finishes, so an IOException leaves it false.
            success = false;

            ByteArrayOutputStream out = new ByteArrayOutputStream();

            try {
                // The rebuilt CSS is written to an in-memory buffer, not straight to an output.
                CSSReconstructor reconstructor = new CSSReconstructor( new PrintStream( out ), indent );

                reconstructor.reconstruct( data );
                out.close();
                success = true;
            }
            catch (IOException io) {
                bc.report( new ExceptionError( getWebItemReference( input ), io ) );
                failed = true;
            }

            // Only pass the output on if the reconstruction succeeded and
            // there is somewhere to send it.

            if( success && !sourceOutputs.isEmpty() ) {
                // ByteArrayOutputStream.toString() decodes the buffer with the platform default
                // charset.
                String text = out.toString();
                // Fallback when no source reference was made, meaning none of the input branches
                // matched.
                MIMEType type = MIMEType.CONTENT_UNKNOWN;

                if( ref != null )
                    type = ref.getMIMEType();

                TextUsable textUsable = new SourceProvidingTextUsable( ref, text, type );

                if( ref != null ) {
                    Object[] msgArgs = { getName(), ref.getName() };

                    // Labels the result using the tool name and the source name, for example "CSS
                    // Cleanup" and the stylesheet's name, inserted into the resource text.
                    textUsable.setIdentifier( WebtoolConstants.get( "transformed.compound", msgArgs ) ); //$NON-NLS-1$
                }

                // The output step can turn a successful rebuild into a failure.
                success = bc.doFileOutputs( sourceOutputs, textUsable, context, success );
            }
        }

        // The final verdict combines both providers' outputs, the rebuild result, the failure flag
        // and the earlier error count.
        return bc.isSuccess( sourceOutputs.getOutputs(), messageOutputs.getOutputs(), success, failed, ct );
    }

    protected BatchContext createBatchContext( BatchUsable batch, boolean isRecursive, int setupFlags,
                                               Context context, Test test, BatchContext parent )
        throws InterruptedException {
        // doApply and endBatch depend on getting this context type back.
        return new ErrorOutputBatchContext( isRecursive, context, test, parent, this, this );
    }

    public boolean endBatch( BatchContext b, Context thisContext, boolean toolResult )
        throws InterruptedException {
        ErrorOutputBatchContext rec = (ErrorOutputBatchContext)b;

        // A failing finish marks the whole batch as failed even when the tool itself succeeded.
        toolResult &= rec.finish();

        // Messages are written only after finish, so they include everything reported during the
        // batch.
        boolean success = messageOutputs.writeToOutputs( rec, thisContext, toolResult );

        // endBatches always runs, and its failure lowers the result without skipping the step.
        if( !rec.endBatches( thisContext, success ) )
            success = false;

        return success;
    }

    protected void readExternal( SerializationInput in )
        throws IOException, ClassNotFoundException {
        int version = in.readByteVersion();

        // Checked before super.readExternal, so any format outside 1 to 2 is rejected before
        // anything is read.
        if( version < 1 || version > VERSION )
            throw new UnsupportedVersion( version );

        super.readExternal( in );

        switch( version ) {
            case 1:
                // Format 1 holds no showMessages value, so the field keeps its current value.
                break;
            case 2:
                showMessages = in.readBoolean( "showMessages" ); //$NON-NLS-1$
                break;
            default:
                throw new UnsupportedVersion( version );
        }

        // The order must match writeExternal: version, superclass data, showMessages, source
        // outputs, message outputs, indent, width.
        sourceOutputs = ToolOutputProvider.readFrom( in, this );
        // The stored message provider must be an ErrorViewOutputProvider, or this cast throws
        // ClassCastException.
        messageOutputs = (ErrorViewOutputProvider)ToolOutputProvider.readFrom( in, this );

        indent = in.readInt( "indent", DEFAULT_INDENT ); //$NON-NLS-1$
        width = in.readInt( "width", DEFAULT_WIDTH ); //$NON-NLS-1$
    }

    protected void writeExternal( SerializationOutput out )
        throws IOException {
        // Always writes the newest format, so saved data always includes showMessages.
        out.writeByteVersion( VERSION );
        super.writeExternal( out );

        out.writeBoolean( showMessages, "showMessages" ); //$NON-NLS-1$

        sourceOutputs.writeOn( out );
        messageOutputs.writeOn( out );

        out.writeInt( indent, "indent", DEFAULT_INDENT ); //$NON-NLS-1$
        out.writeInt( width, "width", DEFAULT_WIDTH ); //$NON-NLS-1$
    }

    public ErrorView createErrorView( Console console ) {
        ErrorOutputFactory factory = AppFeatureProvider.getAppFeature( ErrorOutputFactory.class );

        return factory.createErrorView( name );
    }

    public ResultWindow createResultWindow( Console console ) {
        // The error view also serves as the result window.
        return createErrorView( console );
    }

    /**
     * Message outputs are listed before source outputs.
     */
    public Iterator getOutputProviders() {
        Vector providers = new Vector();

        providers.addElement( messageOutputs );
        providers.addElement( sourceOutputs );

        return providers.iterator();
    }

    public MIMEType getDefaultMIMEType() {
        return MIMEType.TEXT_CSS;
    }

    public boolean isSuccessIndicator() {
        return true;
    }

    public int hasErrorOutput() {
        // Returns 1 when messages are hidden and at least one message output is attached,
        // otherwise 2.
        if( !showMessages && getMessageOutputs().getOutputs().hasNext() )
            return 1;

        return 2;
    }

    public boolean hasNonErrorOutput() {
        return false;
    }

    public OutputProvider getMessageOutputs() {
        return messageOutputs;
    }

    public boolean getShowMessages() {
        return showMessages;
    }

    public void setShowMessages( boolean b ) {
        showMessages = b;
    }

    public void addSpecificPopupMenuItems( MenuElement menu ) {
        addSpecificPopupMenuItems( this, menu );
    }
}
