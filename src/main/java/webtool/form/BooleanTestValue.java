/*
 * Holds a single true/false choice as a test value. It serializes as a version byte, then the
 * superclass data, then the flag, and readExternal consumes them in that same sequence. Two values
 * match only when both are BooleanTestValue and their flags are equal, and toString gives "true"
 * or "false".
 */
package webtool.form;

import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;

import webtool.data.TestValue;

/**
 * A <B>BooleanTestValue</B> object represents any boolean
 * choice to be made for a form, such as whether or not to
 * enable an element.
 */
public class BooleanTestValue extends TestValue {

  private static final int VERSION = 1;
  boolean value;

  public BooleanTestValue() {
  }

  public BooleanTestValue(boolean value) {
    this.value = value;
  }

  protected void readExternal(SerializationInput osi, String nl)
      throws IOException,ClassNotFoundException {
    // Versions outside 1..VERSION are rejected before anything else is read, so the superclass
    // data is never consumed for an unknown layout.
    int fileVersion = osi.readByteVersion();
    if ((fileVersion < 1) || (fileVersion > VERSION))
      throw new UnsupportedVersion(fileVersion);

    super.readExternal(osi, nl);

    switch (fileVersion) {
    case 1:
      value = osi.readBoolean("value");
      break;
    default:
      throw new UnsupportedVersion(fileVersion);
    }
  }

  protected void writeExternal(SerializationOutput oso, String nl)
      throws IOException {
    oso.writeByteVersion(1);
    super.writeExternal(oso, nl);
    oso.writeBoolean(value, "value");
  }

  public boolean booleanValue() {
    return value;
  }

  public void setValue(boolean value) {
    this.value = value;
  }

  /**
   * Null or any other TestValue subtype fails the instanceof test and yields false.
   */
  public boolean matches(TestValue check) {
    if (!(check instanceof BooleanTestValue))
      return false;
    if (value != ((BooleanTestValue) check).value)
      return false;
    return true;
  }

  public String toString() {
    return String.valueOf(value);
  }


}
