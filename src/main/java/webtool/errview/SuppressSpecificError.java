/*
 * Narrows SuppressFile to a single error: superclass page matching, then an equal line number,
 * then an equal message (null-safe through StringUtil.equals). The line and message are taken from
 * the error at construction. Persisted as its own byte version, then the SuppressFile data, then
 * the line and message.
 */
package webtool.errview;

import com.ellelia.file.FileUtil;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.StringUtil;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;

import webtool.app.WebtoolConstants;

public class SuppressSpecificError extends SuppressFile
{
  private static final int VERSION = 1;

  int line;
  String message;

  public SuppressSpecificError()
  {
    super();
  }

  public SuppressSpecificError(ErrorContext e)
  {
    // If the error has no referring page, item is null and the superclass matches any page, so
    // only the line and message decide.
    super(e.getReferringPage());
    line = e.getLine();
    message = e.getMessage();
  }

  public boolean _suppress(ErrorContext e)
  {
    // All three nested conditions must hold; the first one that fails falls through to false.
    if (super._suppress(e))
    if (e.getLine() == line)
    if (StringUtil.equals(e.getMessage(), message))
      return true;
    return false;
  }

  public String getDescription()
  {
    final String description;
    if (item != null) {
      if (line > 0)
        description = WebtoolConstants.get("suppress.compound", item.displayString(), String.valueOf(line), message);
      else
        description = WebtoolConstants.get("suppress.compound2", item.displayString(), message);
    }
    else
      description = WebtoolConstants.get("suppress.compound3", message);
    return description;
  }

  protected void readExternal(SerializationInput in) throws IOException, ClassNotFoundException
  {
    // This layer uses a byte version while SuppressFile uses an int. The order is this version,
    // then the superclass data, then line and message, the same order writeExternal writes them.
    final int version = in.readByteVersion();
    if (version < 1 || version > VERSION)
      throw new UnsupportedVersion(version);
    super.readExternal(in);
    switch (version)
    {
    case 1:
      line = in.readInt("line");
      message = FileUtil.readUTF(in, "message");
      break;
    default:
      throw new UnsupportedVersion(version);
    }
  }

  protected void writeExternal(SerializationOutput out) throws IOException
  {
    out.writeByteVersion(VERSION);
    super.writeExternal(out);
    out.writeInt(line, "line");
    FileUtil.writeUTF(out, message, "message");
  }
}
