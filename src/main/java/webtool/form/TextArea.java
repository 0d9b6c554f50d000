/*
 * Models a form text area whose rows, columns and onchange handler are read live from its tag,
 * while only the default text is kept beyond the superclass data. Writing always produces version
 * 6 with the default text as an encrypted string; older versions are still read, their extra
 * fields consumed and dropped so the stream stays aligned. Signature copies carry the superclass
 * signature plus the default text.
 */
package webtool.form;

import com.ellelia.file.FileUtil;
import com.ellelia.html.BeginAnchor;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;

public class TextArea extends InputUserValue
  implements OnChangeInput
{
  
  /**
   * These names serve both as tag attribute names and as serialization keys.
   */
  private static final String NL_ROWS = "rows";
  private static final String NL_COLS = "cols";
  private static final String NL_ONCHANGE = "onchange";
  private static final String NL_TA = "TA";
  private static final String NL_TA2 = "TA-";
  
  
  private static final int VERSION = 6;
  
  
  /**
   * null means no default was set; getDefaultValue reports that as the empty string.
   */
  private String defaultValue = null;
  
  TextArea() {}
  
  TextArea(BeginAnchor tag) {
    super(tag);
  }
  
  public void writeExternal(SerializationOutput out) throws IOException {
    out.writeByteVersion(VERSION);
    
    super.writeExternal(out);
    out.writeEncryptedString(defaultValue, "defaultValue");
  }
  
  public void readExternal(SerializationInput in)
    throws IOException, ClassNotFoundException
  {
    int ver = in.readByteVersion();
    if (ver < 1 || ver > VERSION) {
      throw new UnsupportedVersion(ver);
    }
    
    super.readExternal(in);
    
    // Older versions carry fields that are read and discarded.
    switch (ver) {
      case 6:
        defaultValue = in.readEncryptedString("defaultValue");
        break;
      // Versions 4 and 5 begin with an onchange string, then fall into the version 3 fields; all
      // are read only to advance the stream.
      case 4:
      case 5:
        FileUtil.readUTF(in, NL_ONCHANGE);
        //FALLS THROUGH
      case 3:
        in.readInt(NL_ROWS);
        in.readInt(NL_COLS);
        in.readBoolean("disabled");
        in.readBoolean("readonly");
        //FALLS THROUGH
      case 2:
        // Only versions 2 to 4 end with an unnamed string; a version 5 stream ends after the
        // version 3 fields.
        if (ver < 5) {
          FileUtil.readUTF(in, "");
        }
        break;
      case 1:
        break;
      default:
        throw new UnsupportedVersion(ver);
    } // End of switch statement.
  }
  
  protected int getExternalID() {
    return TEXTAREA;
  }
  
  public void accept(InputVisitor visitor) { visitor.visit(this); }
  
  public String getDefaultValue() { 
    return defaultValue == null ? "" : defaultValue; 
  }
  
  void setDefault(String s) { defaultValue = s; }
  
  /**
   * Returns -1 when the rows attribute is missing or not an integer, so rows="abc" and no rows
   * attribute both give -1.
   */
  public int getRows() {
    String s = BeginAnchor.getTokenValue(tag, NL_ROWS);
    if (s != null) {
      try {
        return Integer.parseInt(s);
      } catch (NumberFormatException e) {
        ;
      }
    }
    return -1;
  }
  
  public int getCols() {
    String s = BeginAnchor.getTokenValue(tag, NL_COLS);
    if (s != null) {
      try {
        return Integer.parseInt(s);
      } catch (NumberFormatException e) {
        ;
      }
    }
    return -1;
  }
  
  public String onChange() {
    return BeginAnchor.getTokenValue(tag, NL_ONCHANGE);
  }
  
  
  /**
   * An unnamed area has the signature "TA"; a named one gets "TA-" plus its name, so name "notes"
   * gives "TA-notes".
   */
  public String getSignature() {
    if (name == null) return NL_TA;
    else return new StringBuilder(NL_TA2).append(name).toString();
  }
  
  /** @return A partial *deep* copy (without data). */
  public Input getSignatureCopy() {
    TextArea text = new TextArea();
    text.copySignature(this);
    return text;
  }
  
  protected void copySignature(Input input) {
    super.copySignature(input);
    
    // The cast requires the source input to be a TextArea.
    TextArea text = (TextArea)input;
    defaultValue = text.defaultValue;
  }
  
} // End of TextArea class.
