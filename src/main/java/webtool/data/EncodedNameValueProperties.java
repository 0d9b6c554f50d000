/*
 * Holds name/value pairs whose values are EncodedMultiValue objects, plus a default encoding name
 * used by decode. The rename, lookup and bulk-set methods walk the inherited properties collection
 * and cast each pair's multi-value, so every stored pair must carry an EncodedMultiValue or a
 * ClassCastException follows. Serialization writes a version byte, then the parent state, then the
 * default encoding, and readExternal consumes them in that same order.
 */
package webtool.data;

import com.ellelia.file.FileUtil;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;
import java.util.Iterator;

import webtool.encoder.CustomEncoderUser;
import webtool.encoder.Encoder;
import webtool.encoder.EncoderManager;

public class EncodedNameValueProperties extends NameValueProperties
                                        implements CustomEncoderUser {

  /**
   * Written as the leading version byte; readExternal rejects anything outside 1..VERSION.
   */
  private final int VERSION = 1;
  
  /**
   * Null after the no-argument constructor; decode then relies on whatever EncoderManager returns
   * for that name and passes the input through when it returns null.
   */
  private String defaultEncoding;
  
  public EncodedNameValueProperties() {
    this(null);
  }
  
  public EncodedNameValueProperties(String defaultEncoding) {
    this.defaultEncoding = defaultEncoding;
  }
  
  /**
   * Renames in place, changing only values whose encoding equals oldName; defaultEncoding is left
   * alone. oldName must be non-null because equals is called on it, and a value with a null
   * encoding never matches.
   */
  public void customEncoderNameChanged(String oldName,
                                        String newName) {
    Iterator i = properties.iterator();
    while (i.hasNext()) {
      NameValuePair pair = (NameValuePair) i.next();
      EncodedMultiValue mv = (EncodedMultiValue)pair.getMultiValue();
      String name = mv.getEncoding();
      if (oldName.equals(name)) {
        mv.setEncoding(newName);
      }
    }
  }
  
  /**
   * Stops at the first value whose encoding equals the name; an empty collection gives false.
   */
  public boolean usesCustomEncoder(
        String customEncoderName) {
    Iterator i = properties.iterator();
    while (i.hasNext()) {
      NameValuePair pair = (NameValuePair) i.next();
      EncodedMultiValue mv = (EncodedMultiValue)pair.getMultiValue();
      String name = mv.getEncoding();
      if (customEncoderName.equals(name)) {
        return true;
      }
    }
    return false;
  }
  
  public String getDefaultEncoding() {
    return defaultEncoding;
  }
  
  public void setDefaultEncoding(String defaultEncoding) {
    this.defaultEncoding = defaultEncoding;
  }
  
  /**
   * Overwrites the encoding of every stored value but does not change defaultEncoding.
   */
  public void setAllEncodings(String encoding) {
    Iterator it = properties.iterator();
    while (it.hasNext()) {
      NameValuePair nvp = (NameValuePair)it.next();
      ((EncodedMultiValue)nvp.getMultiValue()).setEncoding(encoding);
    }
  }
  
  /**
   * Uses only the default encoding, not any per-value encoding.
   */
  public String decode(String s) {
    Encoder enc = EncoderManager.getBaseEncoder(defaultEncoding);
    if (enc != null) {
      return enc.decode(s);
    }
    return s;
  }
  
  public NameValueProperties createCopy() {
    EncodedNameValueProperties nvp = new EncodedNameValueProperties();
    nvp.attemptSet(this);
    return nvp;
  }
  
  /**
   * A null argument is ignored; any other argument must be an EncodedNameValueProperties or the
   * cast throws.
   */
  public void attemptSet(NameValueProperties other) {
    if (other != null) {
      super.attemptSet(other);
      setDefaultEncoding(((EncodedNameValueProperties)other).getDefaultEncoding());
    }
  }

  public void writeExternal(SerializationOutput out) throws IOException {
    out.writeByteVersion(VERSION);
    super.writeExternal(out);
    FileUtil.writeUTF(out, defaultEncoding, "defaultEncoding");
  }

  public void readExternal(SerializationInput in) throws IOException,
      ClassNotFoundException {
    // The version byte is read before the parent state because writeExternal writes it first.
    int v = in.readByteVersion();
    if (v < 1 || v > VERSION) {
      throw new UnsupportedVersion(v);
    }

    super.readExternal(in);
    switch(v) {
         case 1:
            defaultEncoding = FileUtil.readUTF(in, "defaultEncoding");
         break;
         default: throw new UnsupportedVersion(v);
    } 
  }
}
