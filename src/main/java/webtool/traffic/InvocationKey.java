/*
 * Identifies an invocation by an integer sequence number plus a free-text description, and orders
 * keys by that number alone. Serialization has two layers: readFrom and writeOn handle an outer
 * wrapper with its own version 1 and the concrete class name, then delegate to readExternal and
 * writeExternal, which carry the field data under VERSION. Because readFrom creates the instance
 * reflectively from the stored class name, a subclass that overrides readExternal gets its own
 * data read back.
 */
package webtool.traffic;

import com.ellelia.file.FileUtil;
import com.ellelia.util.IntegerUtil;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;

/**
 * A key for Invocation, ordered by sequence number.
 */
public class InvocationKey implements Comparable<InvocationKey> {
  private static final String NL_EMPTY = "";
  public static final int VERSION = 3;
  private String description = "";
  int seqNum; // Package protected

  InvocationKey() {}
  
  InvocationKey(String description) {
    // DO NOT DECLARE PUBLIC
    this.description = description != null ? description : NL_EMPTY;
  }
  
  /**
   * Compares only seqNum, so two keys with different descriptions but equal numbers rank as equal.
   */
  public int compareTo(InvocationKey other) {
    return IntegerUtil.compare(seqNum, other.seqNum);
  }

  public void setSeqNum(int seqNum) {
    this.seqNum = seqNum;
  }

  public void setDescription(String description) {
    this.description = description != null ? description : NL_EMPTY;
  }

  public int getSeqNum() {
    return seqNum;
  }

  public String getDescription() {
    return description;
  }

  /**
   * Produces, for example, "3. Login" for seqNum 3 and description "Login".
   */
  public String toString() {
    return new StringBuilder(String.valueOf(seqNum))
        .append(". ")
        .append(description)
        .toString();
  }

  public static InvocationKey readFrom(SerializationInput in)
      throws java.io.IOException,
      ClassNotFoundException
  {
    InvocationKey invocationKey;
    in.startClass();
    int version = in.readByteVersion();
    if (version != 1) {
      throw new UnsupportedVersion(version);
    }
    String name = in.readClassName();

    try {
      // Needs a no-argument constructor on the named class; reflection failures are rethrown as
      // IOException keeping only the message.
      Class invocationKeyClass = Class.forName(name);
      invocationKey = (InvocationKey)invocationKeyClass.newInstance();
    } catch (InstantiationException e) {
      // It should never happen
      throw new java.io.IOException(e.getMessage());
    } catch (IllegalAccessException e) {
      // It should never happen
      throw new java.io.IOException(e.getMessage());
    }
    invocationKey.readExternal(in);
    in.endClass();
    return invocationKey;
  }

  public final void writeOn(SerializationOutput out) throws java.io.IOException {
    out.startClass(this);
    out.writeByteVersion(1);
    out.writeClassName();
    writeExternal(out);
    out.endClass();
  }

  protected void readExternal(SerializationInput in)
      throws IOException,
      ClassNotFoundException
  {
    int version = in.readByteVersion();
    if (version > VERSION || version < 1) {
      throw new UnsupportedVersion(version);
    }
    // Version 3 reads the description first, then falls into case 2, where the version < VERSION
    // test skips a second read; version 2 reads it with FileUtil instead; version 1 reads it after
    // the switch. Every version ends by reading seqNum.
    switch (version) {
      case 1: // Version 1 supported only for backward compatability
        break;

      case 3:
        description = in.readUTF("description", "");
        // This will fall through ...
      case 2: // Version 2 supported only for backward compatability
        if (version < VERSION) {
         description = FileUtil.readUTF(in, "description", "");
         if (description == null) {
           description = NL_EMPTY;
         }
        }
        break;
      default:
        throw new UnsupportedVersion(version);
    }

    if (version < 2) {
      description = in.readUTF("description");
    }
    seqNum = in.readInt("seqNum");
  }

  protected void writeExternal(SerializationOutput out) throws IOException {
    out.writeByteVersion(VERSION);
    out.writeUTF(description, "description", "");
    out.writeInt(seqNum, "seqNum");
  }

}
