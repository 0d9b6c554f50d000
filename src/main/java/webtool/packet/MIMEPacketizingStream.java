package webtool.packet;

import com.ellelia.app.App;

import java.io.IOException;

import webtool.app.WebtoolConstants;
import webtool.mime.MIMEManager;

/**
 * An <code>CharPacketizingStream</code> that splits buffers based on packet boundaries.
 *
 */
public class MIMEPacketizingStream
  extends CharPacketizingStream
{
  private static final String PACKETIZE_BY_MIME =
    WebtoolConstants.get("packetize.by.mime.packets");
    
  private StringBuffer buffer;
  private char currChar;
  private String carryOver = null;
  private boolean hasFirstMIMEHeader = false;

  private static final String MIME_VERSION_LABEL = "MIME-Version:";

  public MIMEPacketizingStream()
  {
    // reset is not called here, so numbering starts at 0, unlike the other packetizers.
    super(PACKETIZE_BY_MIME);
    buffer = new StringBuffer();
  }


  // overriden from CharPacketizingStream
  protected void add(char c) throws IOException
  {
    currChar = c;
    buffer.append(c);
  }


  // overriden from CharPacketizingStream
  protected boolean isPacketComplete()
  {
    boolean ret = false;
    
    // a MIME_VERSION_LABEL after the first one starts the next packet;
    // it is carried over into that packet

    int index = buffer.length() -
                        (versionLength);

    // Only tested when ':' arrives, the last character of the label. With 20 chars buffered and a
    // 13-char label, index is 7 and the last 13 chars are compared.
    if (index >= 0 && currChar == ':')
    {
      // The match ignores case.
      if (buffer.substring(index).equalsIgnoreCase(MIME_VERSION_LABEL))
      {
        // The first label only opens a packet; any text before it stays in that first packet.
        if (hasFirstMIMEHeader)
        {
          carryOver = buffer.substring(index);          
          // Truncated so the label begins the next packet instead of ending this one.
          buffer.setLength(index);
          ret = true;
        }
        else
        {
          hasFirstMIMEHeader = true;
        }
      }
    }
    return ret;
  }


  // overriden from CharPacketizingStream
  protected CharPacket getPacket()
  {
    MIMEManager mimeManager =
        (MIMEManager)App.getAppFeature(MIMEManager.class);
    CharPacketImpl ret
        = new CharPacketImpl(buffer.toString(),
            mimeManager.getType(getMimeTypeName()),
            WebtoolConstants.get("mime.packet.compound",
              Integer.toString(getPacketNumber())));
    return ret;
  }


  /**
   * Sends the packet begun so far: the logs are flushed at the end of each request and response.
   */
  public void flush() throws IOException
  {
    if (buffer.length() > 0)
    {
      try
      {
        sendPacket();
      }
      catch (InterruptedException e)
      {
        throw new IOException(e.getMessage());
      }
      carryOver = "";
      reset();
      hasFirstMIMEHeader = false;
    }
  }


  // overriden from CharPacketizingStream
  protected final void reset()
  {
    super.reset();
    // carryOver is set by then: to the next label by isPacketComplete, or to "" by flush. The
    // label keeps its original case.
    buffer = new StringBuffer(carryOver);
  }
  
  private static final String MIME_VERSION = "MIME-Version:";
  private static final int versionLength =
      MIME_VERSION.length();
}
