/*
 * Suppression for exception errors that hides either all of them or only those whose message
 * equals the one taken from the error it was built from. The inherited SuppressFile check must
 * also pass. Type and message are saved after the superclass data under an int version.
 */
package webtool.errview;

import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.StringUtil;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;

import webtool.app.WebtoolConstants;

public class ExceptionErrorSuppression extends SuppressFile {

  /** Constant <code>STR_ALL_EXCEPTIONS</code> */
  private static final String STR_ALL_EXCEPTIONS = 
    WebtoolConstants.get("all.exceptions");

  /** Constant <code>VERSION=1</code> */
  private static final int VERSION = 1;

  /** Type of suppression. */
  private int type = 0;
  
  /**
   * Field message.
   */
  protected String message;

  /**
   * Constructor that should be invoked for serialization.
   */
  public ExceptionErrorSuppression() {}

  /**
   * Constructor ExceptionErrorSuppression.
   * @param error
   * @param type
   */
  public ExceptionErrorSuppression(ExceptionError error, int type) {
    this.type = type;
    message = error.getMessage();
  }

  /**
   * Method _suppress.
   * @param e
   * @return boolean
   */
  public boolean _suppress(ErrorContext e) {
    // Checks run in this order: error type, then the inherited file check, then the match for the
    // suppression type. An unknown type suppresses nothing.
    if (!(e instanceof ExceptionError)) return false;
    if (!super._suppress(e)) return false;
    switch (type) {
    case ExceptionError.ALL_EXCEPTIONS:
      return true;
    case ExceptionError.MESSAGE:
      // For the MESSAGE type the comparison uses the message captured at construction, not the
      // current message of the source error.
      return StringUtil.equals(message, ((ExceptionError)e).getMessage());
    default:
     return false;
    }
  }

  /**
   * Method getDescription.
   * @return String
   */
  public String getDescription() {
    switch (type) {
    case ExceptionError.ALL_EXCEPTIONS:
      return STR_ALL_EXCEPTIONS;
    default:
      // Any type other than ALL_EXCEPTIONS, including unknown ones, gets the message-based
      // description.
      return WebtoolConstants.get("suppress.all.compound2", message);
    }
  }

  /**
   * Method readExternal.
   * @param in
   */
  protected void readExternal(SerializationInput in)
    throws IOException, ClassNotFoundException
  {
    // Only version 1 is accepted. type and then message are read after the superclass data, in the
    // same order writeExternal writes them.
    int version = in.readIntVersion();
    if (version < 1 || version > VERSION) {
      throw new UnsupportedVersion(version);
    }
    super.readExternal(in);
    switch (version) {
    case VERSION:
      type = in.readInt("type");
      message = in.readString("message");
      break;
    default:
      throw new UnsupportedVersion(version);
    }
  }

  /**
   * Method writeExternal.
   * @param out
   */
  protected void writeExternal(SerializationOutput out) throws IOException {
    out.writeIntVersion(VERSION);
    super.writeExternal(out);
    out.writeInt(type, "type");
    out.writeString(message, "message");
  }

}
