/*
 * Splits the decoded character stream into XML documents. Each character is appended to a buffer,
 * and an XMLPushDocumentizer reading that buffer reports when a document has ended. The stream
 * then builds a packet from the buffer and starts a fresh one. Packets are named with a running
 * number and typed by the stream's MIME type name.
 */
package webtool.packet;

import com.ellelia.app.App;
import com.ellelia.gui.DeprecatedOutput;
import com.ellelia.gui.IconFullNameProvider;
import com.ellelia.gui.IconNameProvider;
import com.ellelia.xml.XMLPushDocumentizer;

import java.io.IOException;

import webtool.app.WebtoolConstants;
import webtool.mime.MIMEManager;

/**
 * An <code>CharPacketizingStream</code> that splits buffers based on the XML document packet.
 * 
 */
public class DocumentPacketizingStream
  extends CharPacketizingStream
    implements IconNameProvider, DeprecatedOutput, IconFullNameProvider
{
  private static final String PACKETIZE_BY_DOCUMENT =
    WebtoolConstants.get("packetize.by.document");
  private static final String DOCUMENT_PACKETIZER = "DocumentPacketizer";
    
  /** The default icon for <code>DocumentPacketizingStream</code>. */
  public static final String DEFAULT_ICON = DOCUMENT_PACKETIZER; 

  /** The ICON_FULL_NAME for <code>DocumentPacketizingStream</code>. */
  public static final String ICON_FULL_NAME = DEFAULT_ICON + ".gif"; 
  
  
  private StringBuffer buffer;
  private XMLPushDocumentizer pushDocumentizer;

  
  public DocumentPacketizingStream()
  {
    super(PACKETIZE_BY_DOCUMENT);
    // The base counter starts at 0, so this first reset numbers the first packet 1, the next 2,
    // and so on.
    reset();
  }

  
  // overriden from CharPacketizingStream
  protected void add(char c) throws IOException
  {
    buffer.append(c);
  }

  
  // overriden from CharPacketizingStream
  protected boolean isPacketComplete()
  {
  	if (pushDocumentizer == null)
  	{
  		// Created lazily on the first check and bound to the buffer current at that moment.
  		pushDocumentizer = new XMLPushDocumentizer(buffer);
		}
  	return pushDocumentizer.isDocumentEnd();
  }

  
  // overriden from CharPacketizingStream
  protected CharPacket getPacket()
  {
    App app = App.getApp();
    MIMEManager mimeManager =
        (MIMEManager)app.getFeature(MIMEManager.class);
    // sendPacket calls this once per consumer, so each consumer receives its own packet built over
    // the same buffer text.
    CharPacketImpl ret
        = new CharPacketImpl(buffer.toString(),
            mimeManager.getType(getMimeTypeName()),
            WebtoolConstants.get("xml.document.packet.compound",
              Integer.toString(getPacketNumber())));
    return ret;
  }

  protected final void reset()
  {
    super.reset();
    buffer = new StringBuffer();
    // Each reset replaces the buffer, so an existing documentizer is pointed at the new buffer and
    // reset; on the call from the constructor it does not exist yet.
    if (pushDocumentizer != null)
    {
	    pushDocumentizer.setBuffer(buffer);
	    pushDocumentizer.reset();    		
		}
  }
  
  
  // interface IconNameProvider
  public String getIconName()
  {
    return DEFAULT_ICON;
  }
  
  
  // interface IconFullNameProvider
  public String getIconFullName()
  {
  	return ICON_FULL_NAME;
  }
  
}
