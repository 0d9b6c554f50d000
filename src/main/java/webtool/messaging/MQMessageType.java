/*
 * Holds an MQ message type integer, starting as MQMT_DATAGRAM, and moves it through
 * SerializationOutput and SerializationInput. writeOn wraps writeExternal in a class envelope
 * holding an int version and the class name; readFrom reads that envelope, builds the named class
 * reflectively and calls readExternal. Each pair must stay in step, and each layer carries its own
 * version, both 1 today.
 */
package webtool.messaging;

import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;

/**
 * Holds the MQ message type and its serialization.
 */
public class MQMessageType implements MQC {

  // Version
  private static final int VERSION = 1;

  // Default message type is datagram
  private int _messageType = MQMT_DATAGRAM;

  public void setMessageType(int type) {
    _messageType = type;
  }

  public int getMessageType() {
    return _messageType;
  }

  public final void writeOn(SerializationOutput out) throws IOException {

    // Begin writing
    out.startClass(this);

    // Version
    out.writeIntVersion(VERSION);

    // Write name
    out.writeClassName();

    // Write data
    writeExternal(out);

    // Done
    out.endClass();
  }

  public static MQMessageType readFrom(SerializationInput in) throws IOException, ClassNotFoundException {

    // Start class
    in.startClass();

    // Version
    int version = in.readIntVersion();
    // Only version 1 envelopes are accepted; any other value throws UnsupportedVersion before the
    // class name is read.
    if (version != VERSION) {
      throw new UnsupportedVersion(version);
    }

    // Determine class name
    String className = in.readClassName();

    // Instantiate class
    try {
      // The class named in the stream is built through its no-argument constructor, so a subclass
      // written by writeOn is read back as that subclass.
      MQMessageType mqmt = (MQMessageType)Class.forName(className).newInstance();

      // Read data
      mqmt.readExternal(in);

      in.endClass();
      return mqmt;
    }
    catch (InstantiationException i) {

      // Reflection failures are rethrown as IOException carrying only the message.
      throw new IOException(i.getMessage());
    }
    catch (IllegalAccessException ia) {

      throw new IOException(ia.getMessage());
    }
  }

  /**
   * The field name and the MQMT_DATAGRAM default written here are the ones readExternal passes, so
   * both calls must change together.
   */
  public void writeExternal(SerializationOutput out) throws IOException {

    // Write version
    out.writeByteVersion(VERSION);

    // Default value is datagram
    out.writeInt(_messageType, "messageType", MQMT_DATAGRAM);
  }

  public void readExternal(SerializationInput in) throws IOException, ClassNotFoundException {

    int version = in.readByteVersion();
    // The two comparisons accept exactly VERSION; an older or newer byte version throws.
    if (version > VERSION || version < VERSION) {
      throw new UnsupportedVersion(version);
    }

    switch (version) {

    case 1:
      _messageType = in.readInt("messageType", MQMT_DATAGRAM);
      break;
    }
  }
}
