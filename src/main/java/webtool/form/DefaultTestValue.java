/*
 * Stands for the default value of whichever interface element is under test. It carries no data of
 * its own, so it serializes only a version byte and the superclass data, and it prints as
 * "default".
 */
package webtool.form;

import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;

import webtool.data.TestValue;

/**
 * A TestValue representing the default value for whatever type of
 * user interface element is being tested
 */
public final class DefaultTestValue extends TestValue {

  private static final String NL_DEFAULT = "default"; //$NON-NLS-1$

  private static final int VERSION = 1;

  public String toString() {
    return NL_DEFAULT;
  }

  protected void readExternal(SerializationInput osi, String nl)
      throws IOException,ClassNotFoundException {
    int fileVersion = osi.readByteVersion();
    if ((fileVersion < 1) || (fileVersion > VERSION))
      throw new UnsupportedVersion(fileVersion);

    super.readExternal(osi, nl);

    // Version 1 adds no fields after the superclass data, so there is nothing more to read.
    switch (fileVersion) {
    case 1:
      break;
    default:
      throw new UnsupportedVersion(fileVersion);
    }
  }

  protected void writeExternal(SerializationOutput oso, String nl)
      throws IOException {
    oso.writeByteVersion(1);
    super.writeExternal(oso, nl);
  }

  /**
   * Matches any other DefaultTestValue; null or other subtypes give false.
   */
  public boolean matches(TestValue check) {
    return (check instanceof DefaultTestValue);
  }
}
