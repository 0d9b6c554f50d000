/*
 * Suppresses MiscError instances in one of two ways: all of them, or only those whose joined
 * message equals a message captured from an error when the rule was created. _suppress first
 * requires the error to be a MiscError and to pass the SuppressFile check, and then applies the
 * type. Rules are saved with an int version in the type-and-message form, and older forms that
 * held general and detail separately are turned into that form as they are read.
 */
package webtool.errview;

import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.StringUtil;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;

import webtool.app.WebtoolConstants;

public class MiscErrorSuppression extends SuppressFile {

  private static final String STR_ALL_MISC_ERRORS = WebtoolConstants.get("all.miscellaneous.errors");
  private static final int VERSION = 3;
  /**
   * Defaults to ALL_MISC, so a rule built with the no-arg constructor matches every MiscError that
   * passes the superclass check.
   */
  private int type = MiscError.ALL_MISC;
  protected String message;

  public MiscErrorSuppression() {}

  public MiscErrorSuppression(MiscError error, int type) {
    this.type = type;
    // The message is copied once, here; later changes to the error do not affect what this rule
    // matches.
    message = error.getMessage();
  }

  public boolean _suppress(ErrorContext e) {
    if (!(e instanceof MiscError))
      return false;
    if (super._suppress(e)) {
      // Any type other than ALL_MISC and MESSAGE matches nothing.
      switch (type) {
        case MiscError.ALL_MISC:
          return true;
        case MiscError.MESSAGE:
          return StringUtil.equals(message, ((MiscError) e).getMessage());
        default:
          return false;
      }
    } else
      return false;
  }

  public String getDescription() {
    switch (type) {
      case MiscError.ALL_MISC:
        return STR_ALL_MISC_ERRORS;
      default:
        // Every type other than ALL_MISC is described by the stored message.
        return WebtoolConstants.get("suppress.all.compound2", message);
    }
  }

  /**
   * Versions 1 and 2 stored general and detail separately and stored no type. After loading them,
   * the message is rebuilt and type becomes MESSAGE when a message was stored, else ALL_MISC.
   */
  protected void readExternal(SerializationInput in) throws IOException, ClassNotFoundException {
    int version = in.readIntVersion();
    if (version >= 1 && version <= VERSION) {
      super.readExternal(in);
      switch (version) {
        case 1:
          // Version 1 stored plain objects; the general and detail locals declared here are reused
          // by case 2, which assigns them before use.
          String general = (String) in.readObject("general");
          String detail = (String) in.readObject("detail");
          message = getMessage(general, detail);
          type = message == null ? MiscError.ALL_MISC : MiscError.MESSAGE;
          break;
        case 2:
          general = in.readString("general");
          detail = in.readString("detail");
          message = getMessage(general, detail);
          type = message == null ? MiscError.ALL_MISC : MiscError.MESSAGE;
          break;
        case 3:
          type = in.readInt("type");
          message = in.readString("message");
          break;
        default:
          throw new UnsupportedVersion(version);
      }
    } else
      throw new UnsupportedVersion(version);
  }


  /**
   * Builds the same joined form as MiscError.getMessage, so messages rebuilt from old data compare
   * equal to the messages of live errors.
   */
  private String getMessage(String general, String detail) {
    if (general == null)
      return detail;
    else if (detail == null)
      return general;
    else
      return general + ": " + detail;
  }

  protected void writeExternal(SerializationOutput out) throws IOException {
    out.writeIntVersion(VERSION);
    super.writeExternal(out);
    // Type is written before message, the same order in which case 3 of readExternal reads them.
    out.writeInt(type, "type");
    out.writeString(message, "message");
  }

}
