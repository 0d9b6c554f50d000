/*
 * An AuxString whose str value is written and read with the streams' encrypted-string calls under
 * the name "str". readExternal ignores readType and returns 0.
 */
package webtool.site;

import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;

import java.io.IOException;

public class EncryptedAuxString extends AuxString {
  public EncryptedAuxString() {}

  public EncryptedAuxString(String s) {
    super(s);
  }

  public void writeExternal(SerializationOutput out,
      boolean forceTypeOutput) throws java.io.IOException {
    out.writeEncryptedString(str, "str");
  }

  public int readExternal(SerializationInput in, boolean readType)
      throws IOException, ClassNotFoundException {
    str = in.readEncryptedString("str");
    return 0;
  }
}
