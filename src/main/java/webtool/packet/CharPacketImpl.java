package webtool.packet;

import com.ellelia.gui.ControlFactory;
import com.ellelia.util.NamedObject;

import java.awt.Component;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.Reader;
import java.io.StringReader;

import webtool.mime.MIMEType;

/**
 * A concrete implementation of a <code>CharPacket</code>.
 */
public class CharPacketImpl implements CharPacket, NamedObject,
ControlFactory
{
  private String contents;
  private MIMEType mimeType;
  private String name;


  /**
   * Constructor.
   * @param contents the String of the content of this packet.
   * @param mimeType the MIME type of this packet.
   * @param name the name of this packet.
   */
  public CharPacketImpl(String contents, MIMEType mimeType, String name)
  {
    this.contents = contents;
    this.mimeType = mimeType;
    this.name = name;
  }


  // interface CharPacket
  public MIMEType getType()
  {
    return mimeType;
  }


  public Reader getReader()
  {
    // Each call returns a fresh reader positioned at the start, so the packet can be read any
    // number of times.
    return new StringReader(contents);
  }
  

  public InputStream getInputStream()
  {
    // getBytes uses the platform default charset, so for non-ASCII text the bytes depend on the
    // platform.
    return new ByteArrayInputStream(contents.getBytes());
  }
  
  
  // interface NamedObject
  public String getName()
  {
    return name;
  }

  public String toString()
  {
    return name;
  }

  public void setName(String newName)
  {
    name = newName;
  }
  

  // interface ControlFactory
  public Component createControl()
  {
    // Packets have no editing control.
    return null;
  }
}
