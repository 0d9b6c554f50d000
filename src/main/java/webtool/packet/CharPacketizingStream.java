package webtool.packet;

import com.ellelia.file.FileUtil;
import com.ellelia.gui.ControlFactory;
import com.ellelia.preferences.PreferencesDependentUtil;
import com.ellelia.tool.OutputProvider;
import com.ellelia.util.NamedObject;
import com.ellelia.util.RelocatableBranch;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.awt.Component;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetDecoder;
import java.nio.charset.CodingErrorAction;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import webtool.mime.MIMEType;
import webtool.stream.UpstreamNameHoldingSerializedOutputStream;

/**
 * A <code>CharPacketizingStream</code> is an 
 * <code>OutputStream</code> that splits its
 * input into <code>CharPacket</code>s, and produces them to the 
 * <code>CharPacketConsumer</code> that has been 
 * set as the target of the packets.
 * <p>
 * The implementor must implement the <code>add(char)</code>,  
 * <code>isPacketComplete()</code>, <code>reset()</code>, and 
 * <code>getPacket()</code> functions  
 * in order to successfully implement a custom <code>CharPacketizingStream</code>.
 * <ul>
 *   <li><code>add(char)</code> is used to add a character to the current packet.
 *   <li><code>isPacketComplete()</code> is used to test if the current packet has completed.  If it has completed, the current
 *       packet is sent to the targeted <code>CharPacketConsumer</code>.
 *   <li><code>reset()</code> will be called to continue processing another packet.
 *   <li><code>getPacket()</code> is where the actual <code>CharPacket</code> is created from the current
 *       input.  The new packet is then sent to the consumer.
 * </ul>
 * <p>
 *
 */
public abstract class CharPacketizingStream
    extends UpstreamNameHoldingSerializedOutputStream
    implements OutputProvider,
      NamedObject,
      ControlFactory
{
  private Vector packetConsumers;
  private String mimeTypeName;
  private String name;
  /**
   * Transient, so it is not serialized and restarts from its initial value after reading.
   */
  private transient int packetNumber = 0;
  private transient CharsetDecoder decoder;
  private transient ByteBuffer undecoded;
  /**
   * Stored as a byte; readExternal accepts only this version.
   */
  private static final int version = 2;


  public CharPacketizingStream(String theName)
  {
    packetConsumers = new Vector();
    // Packets are typed text/plain until the control or a subclass changes it.
    mimeTypeName = MIMEType.TEXT_PLAIN.toString();
    name = theName;
  }

  
  /**
   * Adds a character to the current packet.  It is up to the subclass
   * to process this information in order to properly create the packet.
   * <p> 
   * This method must be implemented by the subclass.
   *
   * @param c the character to add.
   */
  protected abstract void add(char c)
    throws IOException;
  
  public boolean isValidOutput(Object output)
  {
    return CharPacketConsumerManager.canGetCharPacketConsumer(output);
  }
  

  /**
   * Returns the mime type to be used for the generated packets.
   * @return the name of the mime type that will be transferred to the packet.
   * @see MIMEType
   */
  protected String getMimeTypeName()
  {
    return mimeTypeName;
  }
  

  /**
   * Sets the mime type to be used for the generated packets.
   * @param newName the new name of the mime type.
   * @see MIMEType
   */
  protected void setMimeTypeName(String newName)
  {
    mimeTypeName = newName;
  }


  protected int getPacketNumber()
  {
    return packetNumber;
  }


  // interface NamedObject
  public String getName()
  {
    return name;
  }


  public void setName(String theName)
  {
    name = theName;
  }


  // interface OutputStream
  public void write(int b)
    throws IOException
  {
    if (decoder == null)
    {
      decoder = Charset.forName(PreferencesDependentUtil.getPreferencesEncoding()).newDecoder()
        .onMalformedInput(CodingErrorAction.REPLACE).onUnmappableCharacter(CodingErrorAction.REPLACE);
      undecoded = ByteBuffer.allocate(16);
    }
    // The bytes are decoded in the preferences encoding; a character of several bytes is added
    // once its last byte has come.
    undecoded.put((byte)b).flip();
    CharBuffer chars = CharBuffer.allocate(4);
    decoder.decode(undecoded, chars, false);
    undecoded.compact();
    chars.flip();
    while (chars.hasRemaining())
    {
      add(chars.get());
      if (isPacketComplete())
      {
          try
          {
            // Must run before reset, since getPacket reads the current buffer and packet number.
            sendPacket();
            reset();
          }
          catch(java.lang.InterruptedException e)
          {
            // Only the message is kept, because OutputStream.write may only throw IOException.
            throw new IOException(e.getMessage());
          }
      }
    }
  }


  /**
   * Adds the given <code>CharPacketConsumer</code> to the list of
   * consumers.
   * @param consumer the <code>CharPacketConsumer</code> to add.
   */
  public void addPacketConsumer(CharPacketConsumer consumer)
  {
    // Unlike addOutput, duplicates are not filtered here; a consumer added twice receives every
    // packet twice.
    packetConsumers.add(consumer);
  }


  public void removePacketConsumer(CharPacketConsumer consumer)
  {
    packetConsumers.remove(consumer);
  }


  /**
   * Resets the char packetizer state.  This method must be overriden in order to
   * reinitialize the state of the packetizing stream.
   * <p>
   * This class provides a default implementation that increments the current
   * packet number.  The implementer of the subclass should invoke this method
   * in the subclass implementation.
   */
  protected void reset()
  {
    // Subclass overrides call this first, so the count advances once per packet.
    packetNumber++;
  }


  /** 
   * Sends a packet to each targeted <code>CharPacketConsumer</code>.
   * @throws InterruptedException if the consumer was interrupted while waiting.
   */
  public void sendPacket() 
    throws InterruptedException
  {
    Enumeration e = packetConsumers.elements();
    while (e.hasMoreElements())
    {
      CharPacketConsumer c = (CharPacketConsumer) e.nextElement();
      // getPacket runs once per consumer, so each consumer gets its own packet object. With no
      // consumers, no packet is built.
      c.consumeCharPacket(getPacket());
    }
  }


  /**
   * Returns true when the current packet has completed.
   *
   * @return true if the packet has completed
   * @return false if the packet is still being processed.
   */
  protected abstract boolean isPacketComplete();


  /**
   * Returns the current packet that should be sent to the targeted 
   * <code>CharPacketConsumer</code>.
   * <p>
   * This method will only be invoked if the <code>isPacketCompleted()</code>
   * method has returned true for this object's stream.
   *
   * @return the current packet.
   */
  protected abstract CharPacket getPacket();


  // interface OutputProvider
  public Iterator getOutputs()
  {
    return packetConsumers.iterator();
  }


  public Iterator getPossibleOutputs(Vector currentOutputs)
  {
    // currentOutputs is ignored; every tool descriptor is offered.
    return CharPacketConsumerManager.getPossibleCharPacketConsumers();
  }


  public void addOutput(RelocatableBranch output)
  {
    if ((output instanceof CharPacketConsumer) &&
        (!packetConsumers.contains(output)))
    {
      packetConsumers.add((CharPacketConsumer)output);
    }
  }


  public RelocatableBranch createOutput(Object output)
  {
  	// Throws IllegalArgumentException for objects the manager cannot turn into a consumer.
  	return CharPacketConsumerManager.getCharPacketConsumer(output);
  }


  public void removeOutput(RelocatableBranch output)
  {
    packetConsumers.remove(output);
  }


  public void removeOutputs()
  {
    packetConsumers.clear();
  }


  // interface ControlFactory
  public Component createControl()
  {
    return new CharPacketizingStreamControl(this);
  }


  // serialization
  protected void readExternal(SerializationInput in)
    throws IOException, ClassNotFoundException
  {
    int ver = in.readByteVersion();
    // A newer version is rejected before anything past the version byte is read.
    if (ver > version)
    {
      throw new UnsupportedVersion(ver);
    }
    // Read in the same order writeExternal writes: version, superclass state, then own fields.
    super.readExternal(in);
    switch (ver)
    {
      case 2 :
        mimeTypeName = in.readString("mimeTypeName");

        // Read consumers are appended to the current list, not replacing it.
        int size = in.readInt("packetConsumersSize");
        for (int i = 0; i < size; i++)
        {
	        CharPacketConsumer consumer = (CharPacketConsumer)
            FileUtil.readObject(in, this);
	        packetConsumers.add(consumer);
        }
        break;
      default :
        throw new UnsupportedVersion(ver);
    }
  }


  public void writeExternal(SerializationOutput out)
    throws IOException
  {
    out.writeByteVersion(version);
    super.writeExternal(out);
    out.writeString(mimeTypeName, "mimeTypeName");

    int size = packetConsumers.size();
    out.writeInt(size, "packetConsumersSize");
    for (int i = 0; i < size; i++)
    {
    	// Written in list order, so reading restores the same order.
    	FileUtil.writeObject(out, packetConsumers.elementAt(i));
    }
  }


  public String getStreamTypeName()
  {
    return getName();
  }
}
