/*
 * Password input whose maxlength and onchange values are read from the stored tag each time they
 * are asked for, not kept in fields. Serialization adds only a version byte to the superclass
 * data, and reading skips fields that older versions stored separately.
 */
package webtool.form;

import com.ellelia.file.FileUtil;
import com.ellelia.html.BeginAnchor;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;

public class InputPassword extends InputUserValue implements OnChangeInput {

  private static final String NL_MAXLENGTH = "maxlength";
  private static final String NL_ONCHANGE = "onchange";
  private static final String NL_PA = "PA"; // No translation
  private static final String NL_PA2 = "PA-"; // No translation
  private static final int VERSION = 4;

  InputPassword() {}

  InputPassword(BeginAnchor tag) {
    super(tag);
  }

  public int getMaxLength() {
    // Returns -1 both when the attribute is absent and when it is not an integer, such as "abc".
    String s = BeginAnchor.getTokenValue(tag, NL_MAXLENGTH);
    if (s != null) {
      try {
        return Integer.parseInt(s);
      } catch (NumberFormatException e) {
        return -1;
      }
    }
    return -1;
  }

  public void writeExternal(SerializationOutput out) throws IOException {
    out.writeByteVersion(VERSION);
    super.writeExternal(out);
  }

  public void readExternal(SerializationInput in) throws IOException, ClassNotFoundException {
    int ver = in.readByteVersion();
    if (ver < 1 || ver > VERSION) {
      throw new UnsupportedVersion(ver);
    }

    super.readExternal(in);
    // Versions 2 and 3 stored maxlength and readonly, and version 3 also onchange, ahead of them.
    // Case 3 falls through into 2 so that all of these are read and discarded, leaving the stream
    // positioned correctly. Versions 1 and 4 store nothing beyond the superclass data.
    switch (ver) {
      case 3:
        FileUtil.readUTF(in, NL_ONCHANGE); // onchange
      case 2:
        in.readInt(NL_MAXLENGTH);
        in.readBoolean("readonly");
        break;
      case 4:
      case 1:
        break;
      default:
        throw new UnsupportedVersion(ver);
    }
  }

  protected int getExternalID() {
    return PASSWORD;
  }

  // --------------------------- INTERFACE METHODS ---------------------------

  public void accept(InputVisitor visitor) {
    visitor.visit(this);
  }

  public String onChange() {
    return BeginAnchor.getTokenValue(tag, NL_ONCHANGE); // No translation
  }

  // -------------------------- OTHER METHODS --------------------------

  public String getSignature() {
    // "PA" alone marks an unnamed password field; otherwise it is "PA-" followed by the name.
    return (name == null ? NL_PA : (NL_PA2 + name));
  }

  // --------------------------------- COPY ------------------------------

  public Input getSignatureCopy() {
    // The copy is made through the no-arg constructor, and copySignature fills in only the
    // signature fields.
    InputPassword text = new InputPassword();
    text.copySignature(this);
    return text;
  }

}
