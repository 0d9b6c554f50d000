/*
 * Holds one find result for the result window: an ErrorContext at a given item and line, plus a
 * message and an optional icon. Both fields are serialized after the base class data. A leading
 * version byte lets older entries that have no icon still be read.
 */
package webtool.gui;

import com.ellelia.file.FileUtil;
import com.ellelia.file.StrCacheWriter;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;

import java.io.IOException;

import javax.swing.Icon;

import webtool.app.WebtoolConstants;
import webtool.errview.ErrorContext;
import webtool.errview.ErrorContextLoader;
import webtool.errview.ErrorContextSourceRange;
import webtool.site.WebItem;

public class FindLocation extends ErrorContext {

  private static final String STR_FIND_RESULTS = WebtoolConstants.get("find.results");

  /**
   * Version that writeExternal writes; readExternal accepts 1 and 2.
   */
  private static final byte VERSION = 2;
  
  protected String message;
  protected Icon icon;
  
  // constructor for serialization
  public FindLocation() {
  }

  public FindLocation(WebItem page, int line, String msg) {
    super(page, new ErrorContextSourceRange(line), 0L);
    message = msg;
    icon = null;
  }
  
  public int getID() { return FIND_ID; }

  public String getMessage() { return message; }
  
  /**
   * Locations of other kinds order by the difference of their IDs; two find locations order by
   * comparing the other's message with this one's.
   */
  public int compareTo(ErrorContext e) {
    if (!(e instanceof FindLocation)) {
      return e.getID() - getID();
    }
    return ((FindLocation)e).getMessage().compareTo(message);
  }
  
  public String getLabel() { return STR_FIND_RESULTS; }
  
  public String getHelp() { return "stree2.htm"; }

  public boolean showSuppressMenu() { return false; }
  
  public void setIcon(Icon i) { icon = i; }
  
  /**
   * Returns the base class icon until setIcon supplies a non-null one.
   */
  public Icon getIcon() {
    if (icon == null) 
      return super.getIcon();
    else
      return icon;
  }

  protected void readExternal(ErrorContextLoader loader, SerializationInput in)
    throws IOException, ClassNotFoundException {
    // A version above VERSION is rejected before the base data is read. Version 1 reads no icon,
    // and versions below 1 fail in the switch after the base data has been read.
    byte version = in.readByteVersion();
    if (version > VERSION) throw new IOException();
    super.readExternal(loader, in);
    switch(version) {
      case 1:
        break;
      case 2:
        icon = (Icon)in.readObject("icon");
        break;
      default:
        throw new IOException(
          WebtoolConstants.get("unsupported.findlocation.version.compound", Byte.toString(version)));
    }
    message = FileUtil.readUTF(in, "message");
  }
  
  protected void writeExternal(SerializationOutput out, StrCacheWriter scw) throws IOException {
    // Field order must match readExternal: version, base data, icon, message.
    out.writeByteVersion(VERSION);
    super.writeExternal(out, scw);
    out.writeObject(icon, "icon");
    FileUtil.writeUTF(out, message, "message");
  }
  
  /**
   * Expects another FindLocation: the casts fail for any other ErrorContext. Only the message and
   * icon are copied.
   */
  public void copyFrom(ErrorContext error) {
    message = ((FindLocation)error).message;
    icon = ((FindLocation)error).icon;
  }
  
}
