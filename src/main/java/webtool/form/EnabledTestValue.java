/*
 * Records whether a form element is enabled and prints as "enabled" or "disabled". It serializes a
 * version byte, the superclass data and the flag in that order, and readExternal reads them back
 * in the same order. Matching looks only at the type, so any two EnabledTestValue objects match
 * whatever their flags.
 */
package webtool.form;

import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;

import webtool.data.TestValue;

/**
 * A <B>EnabledTestValue</B> object represents any boolean
 * choice to be made for a form, such as whether or not to
 * enable an element.
 */
public class EnabledTestValue extends TestValue {

  private static final int VERSION = 1;
  private static final String NL_DISABLED = "disabled"; //$NON-NLS-1$
  private static final String NL_ENABLED = "enabled"; //$NON-NLS-1$

  /**
   * Defaults to false, so the no-argument constructor used before readExternal yields a disabled
   * value until the flag is read.
   */
  boolean enabled;

  public EnabledTestValue() {
  }

  public EnabledTestValue(boolean enabled) {
    this.enabled = enabled;
  }

  public boolean getEnabled() {
    return enabled;
  }

  public String toString() {
    if (enabled)
      return NL_ENABLED;
    else
      return NL_DISABLED;
  }

  protected void readExternal(SerializationInput osi, String nl)
      throws IOException,ClassNotFoundException {
    // An out-of-range version is rejected before the superclass data is read.
    int fileVersion = osi.readByteVersion();
    if ((fileVersion < 1) || (fileVersion > VERSION))
      throw new UnsupportedVersion(fileVersion);

    super.readExternal(osi, nl);

    switch (fileVersion) {
    case 1:
      enabled = osi.readBoolean("enabled"); //$NON-NLS-1$
      break;
    default:
      throw new UnsupportedVersion(fileVersion);
    }
  }

  protected void writeExternal(SerializationOutput oso, String nl)
      throws IOException {
    oso.writeByteVersion(1);
    super.writeExternal(oso, nl);
    oso.writeBoolean(enabled, "enabled"); //$NON-NLS-1$
  }

  public boolean matches(TestValue check) {
    return (check instanceof EnabledTestValue);
  }
}
