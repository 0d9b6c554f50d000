/*
 * Splits the decoded character stream into lines. Characters gather in a buffer until a newline
 * marks the packet complete; the line is then sent without its newline and the buffer starts over.
 */
package webtool.packet;

import com.ellelia.app.App;
import com.ellelia.gui.IconNameProvider;

import java.io.IOException;

import webtool.app.WebtoolConstants;
import webtool.mime.MIMEManager;

/**
 * A <code>CharPacketizingStream</code> that splits buffers based on the NL character.
 * 
 */
public class NewLinePacketizingStream
  extends CharPacketizingStream implements IconNameProvider
{
  private static final String PACKETIZE_BY_NEW_LINES =
    WebtoolConstants.get("packetize.by.new.lines");
  private static final String LINE_PACKETIZER = "LinePacketizer";
    
  private StringBuffer buffer;
  /**
   * Set by add and read by the base class right after each character.
   */
  private boolean complete;
  
  public static final String DEFAULT_ICON = LINE_PACKETIZER;
  
  public NewLinePacketizingStream()
  {
    super(PACKETIZE_BY_NEW_LINES);
    reset();
  }

  
  // overriden from CharPacketizingStream
  protected void add(char c) throws IOException
  {
    // The newline itself is never stored, but a carriage return before it stays in the text; for
    // example, "ab\n\n" yields "ab" and then an empty packet.
    if (c == '\n')
    {
      complete = true;
    }
    else
    {
      buffer.append(c);
    }
  }

  
  // overriden from CharPacketizingStream
  protected boolean isPacketComplete()
  {
    return complete;
  }

  
  // overriden from CharPacketizingStream
  protected CharPacket getPacket()
  {
    App app = App.getApp();
    MIMEManager mimeManager =
        (MIMEManager)app.getFeature(MIMEManager.class);
    return new CharPacketImpl(buffer.toString(),
        mimeManager.getType(getMimeTypeName()),
        WebtoolConstants.get("new.line.packet.compound",
          Integer.toString(getPacketNumber())));
  }

  /**
   * Also run from the constructor, where it numbers the first packet 1 and sets up the buffer.
   */
  protected final void reset()
  {
    super.reset();
    buffer = new StringBuffer();
    complete = false;
  }

  
  // interface IconNameProvider
  public String getIconName()
  {
    return LINE_PACKETIZER;
  }
}
