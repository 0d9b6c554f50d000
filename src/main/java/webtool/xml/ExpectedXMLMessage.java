/*
 * Holds the expected XML text as a Message, together with a flag that decides whether that text is
 * persisted, and links it to a parent Branch. Content arrives either through setContent or through
 * getInputStream, which reads text from one of several input kinds, copies it into the message via
 * setXMLText and hands back a stream over the same data. writeOn and readFrom form a round trip:
 * the boolean flags are written first and the message body only when saving is on, so a reader
 * that finds no saved body rebuilds an empty XML message with initXMLMessage. Most accessors
 * dereference xmlMessage, so one of the Message constructor, initXMLMessage, setXMLMessage or
 * readFrom must have supplied it first.
 */
package webtool.xml;

import com.ellelia.file.FileUtil;
import com.ellelia.tool.ToolUsable;
import com.ellelia.util.Branch;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.StringUtil;
import com.ellelia.util.UnsupportedVersion;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import webtool.errview.ExceptionError;
import webtool.mime.MIMEType;
import webtool.packet.TextUsable;
import webtool.tool.ErrorOutputBatchContext;
import webtool.tool.InputUsable;
import webtool.tool.ObjectUsable;
import webtool.traffic.Message;

public class ExpectedXMLMessage implements Branch {

    /**
     * Serves as both the class version checked by readFrom and the data version checked by
     * readExternal; writeOn and writeExternal write this same value for both.
     */
    private static final int VERSION = 1;
    private Message xmlMessage = null;
    /**
     * Controls persistence: when false, writeExternal omits the message body and a reloaded object
     * starts from an empty message.
     */
    private boolean saveExpectedXML = false;
    /**
     * Not serialized, so every reloaded object starts as true until something such as
     * ExpectedXMLPanel calls setIsEstimated.
     */
    private transient boolean isEstimated = true;
    /**
     * Not serialized; readFrom restores it from its parent argument.
     */
    private transient Branch parentBranch = null;

    /**
     * Used by readFrom, which creates instances reflectively from the stored class name.
     */
    private ExpectedXMLMessage() {
    }

    public ExpectedXMLMessage( Message xmlMessage ) {
        this.xmlMessage = xmlMessage;
    }

    /**
     * Leaves xmlMessage null; call initXMLMessage or setXMLMessage before using the content
     * accessors.
     */
    public ExpectedXMLMessage( Branch parentBranch ) {
        this.parentBranch = parentBranch;
    }

    public void initXMLMessage() {
        // Replaces any existing message with an editable, header-less XML message whose content is
        // the empty string, so hasContent returns false afterwards.
        xmlMessage = new Message( 0, 1 );

        xmlMessage.setContent( "" );
        xmlMessage.setEditable( true );
        xmlMessage.setHeadersAvailable( false );
        xmlMessage.setMimeType( MIMEType.TEXT_XML );
        xmlMessage.setSelectedViewIndex( -1 );
        xmlMessage.setShowTreeOnly( true );
    }

    public boolean hasContent() {
        boolean hasContent = false;
        
        // Whitespace-only content counts as empty, e.g. a message holding only spaces and a
        // newline gives false.
        if ( xmlMessage.getContent() != null && xmlMessage.getContent().trim().length() > 0 ) {
            hasContent = true;
        }

        return hasContent;
    }

    public String getContent() {
        return xmlMessage.getContent();
    }

    public void setContent( String content ) {
        xmlMessage.setContent( content );
    }

    /**
     * @return Returns the xmlMessage.
     */
    public Message getXMLMessage() {
        return xmlMessage;
    }

    /**
     * @param xmlMessage The xmlMessage to set.
     */
    public void setXMLMessage( Message xmlMessage ) {
        this.xmlMessage = xmlMessage;
    }
    
    /**
     * Two instances match only when both the save flag and the messages are equal; parentBranch
     * and isEstimated play no part, and this side's xmlMessage must not be null.
     */
    @Override
    public boolean equals( Object obj ) {
        if( obj == this ) return true;
        if( ! ( obj instanceof ExpectedXMLMessage ) ) return false;
        
        ExpectedXMLMessage other = (ExpectedXMLMessage) obj;
        if ( ( saveExpectedXML == other.saveExpectedXML ) &&
            ( xmlMessage.equals( other.xmlMessage ) ) ) {
            return true;
        }
        
        return false;
    }

    /**
     * Chooses the text and the stream by the runtime kind of input: an ObjectUsable gives both
     * directly, an InputUsable is unwrapped to its specific TextUsable or File, and anything else
     * must itself be a TextUsable or the method returns null. IO failures are reported to bc and
     * leave the stream null, while any text already read still goes into the message through
     * setXMLText, which ignores blank text.
     */
    public InputStream getInputStream( ToolUsable input, ErrorOutputBatchContext bc ) {
        InputStream inputAsStream = null;
        String inputAsString = "";

        if ( input instanceof ObjectUsable ) {
            ObjectUsable objectUsable = (ObjectUsable) input;
            inputAsString = objectUsable.getContentAsString();
            try {
                inputAsStream = objectUsable.getInputStream();
            } catch ( IOException e ) {
                bc.report( new ExceptionError( e ), true  );
            }
        } else if ( input instanceof InputUsable ) {
            // An InputUsable whose specific object is neither a TextUsable nor a File leaves both
            // text and stream unset, so null is returned and the message keeps its content.
            Object specific = input.getSpecific();
            if ( specific instanceof TextUsable ) {
                TextUsable textUsable = (TextUsable) specific;
                inputAsString = textUsable.getText();
                inputAsStream = textUsable.getInputStream();
            } else if ( specific instanceof File ) {
                File file = (File) specific;
                try {
                    inputAsString = FileUtil.getContents( file );
                    // The file is read twice: once fully into a string for the message and once as
                    // a fresh stream that the caller must close.
                    inputAsStream = new FileInputStream( file );
                } catch ( IOException e ) {
                    bc.report( new ExceptionError( e ), true  );
                }

            }
        } else {
            if ( !( input instanceof TextUsable ) )
                return null;
            TextUsable textUsable = (TextUsable) input;
            inputAsString = textUsable.getText();
            inputAsStream = textUsable.getInputStream();
        }

        // Reached on every path except the early null return, including after a reported IO error.
        setXMLText( inputAsString );

        return inputAsStream;
    }

    /**
     * A helper method to set the text that is visible to the user. Only a
     * character input setter, though. And the content doesn't have to be
     * already existing.
     * 
     * @param text The text to set for XML.
     * @return Whether the change actually happened (if the content was diffferent
     *         and not empty).
     */
    private boolean setXMLText( String text ) {

        // Don't set anything for null or blank text
        if ( text == null || text.trim().length() == 0 ) {
            return false;
        }

        String currentContents = xmlMessage.getContent();

        // If the content hasn't changed, return now.
        if ( StringUtil.equals( currentContents, text ) ) {
            return false;
        }

        // hasContent is checked before setContent, so it still sees the old content here.
        if ( !hasContent() ) {
            xmlMessage.setSelectedViewIndex( 1 );
            xmlMessage.setSelectedViewIndex( -1 );
        }

        xmlMessage.setContent( text );

        return true;
    }

    /**
     * @return Returns the boolean indicating wether the expectedXML should be
     *         saved or not.
     */
    public boolean getSaveExpectedXML() {
        return saveExpectedXML;
    }

    /**
     * @param saveExpectedXML The boolean indicating wether the expectedXML should
     *            be saved or not.
     */
    public void setSaveExpectedXML( final boolean saveExpectedXML ) {
        this.saveExpectedXML = saveExpectedXML;
    }

    public boolean isEstimated() {
        return isEstimated;
    }

    public void setIsEstimated( boolean isEstimated ) {
        this.isEstimated = isEstimated;
    }

    //******************************************************************************
    // Branch interface implementation
    //******************************************************************************

    @Override
    public Branch getParentBranch() {
        return parentBranch;
    }

    //******************************************************************************
    // Serialization
    //******************************************************************************

    public void writeOn( SerializationOutput out ) throws IOException {
        // Writes a class header with the int version and class name, then the fields; readFrom
        // expects them in exactly this order.
        out.startClass( this );
        out.writeIntVersion( VERSION );
        out.writeClassName();
        writeExternal( out );
        out.endClass();
    }

    protected void writeExternal( SerializationOutput out ) throws IOException {
        // Field layout: byte version, save flag, message presence flag, then the message body only
        // when both flags are true.
        out.writeByteVersion( VERSION );
        out.writeBoolean( saveExpectedXML, "saveExpectedXML" );
        // The presence flag is written even when the body is skipped; readExternal reads it
        // unconditionally, so both booleans must stay in this order.
        out.writeBoolean( xmlMessage != null, "xmlMessage" );
        if ( saveExpectedXML && xmlMessage != null ) {
            xmlMessage.writeOn( out );
        }
    }

    public static ExpectedXMLMessage readFrom( SerializationInput in, Branch parent )
        throws IOException, ClassNotFoundException {
        in.startClass();

        int classVersion = in.readIntVersion();
        // Only version 1 is accepted; any other value raises UnsupportedVersion before the class
        // name is read.
        if ( classVersion != VERSION ) {
            throw new UnsupportedVersion( classVersion );
        }

        String name = in.readClassName();

        ExpectedXMLMessage message;
        try {
            // The stored name must denote this class or a subclass that can be created through a
            // no-argument constructor; any other class fails the cast.
            Class messageClass = Class.forName( name );
            message = (ExpectedXMLMessage) messageClass.newInstance();
            // Set before readExternal so the restored object already knows its parent.
            message.parentBranch = parent;
        } catch ( InstantiationException e ) {
            // Reflection failures are rethrown as IOException carrying only the message text.
            throw new IOException( e.getMessage() );
        } catch ( IllegalAccessException e ) {
            throw new IOException( e.getMessage() );
        }

        message.readExternal( in );
        in.endClass();

        return message;
    }

    protected void readExternal( SerializationInput in ) throws IOException,
        ClassNotFoundException {
        byte version = in.readByteVersion();

        switch ( version ) {
            case 1:
                this.saveExpectedXML = in.readBoolean( "saveExpectedXML" );
                // Both flags must be true to read a body; otherwise, e.g. for a stream saved with
                // saveExpectedXML false, the object gets a fresh empty XML message rather than a
                // null one.
                if ( in.readBoolean( "xmlMessage" ) && this.saveExpectedXML ) { 
                    // The nested message is read with a null parent.
                    this.xmlMessage = Message.readFrom( in, null );
                }else{
                    initXMLMessage();
                }

                break;

            default:
                throw new UnsupportedVersion( version );

        }
    }
}
