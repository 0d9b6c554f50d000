/*
 * Suppresses SpecificBadURL errors by message alone: the message is captured from the error it is
 * built from, and any error of that class with an equal raw message matches, whatever its URL or
 * page. Persisted as a byte version, then the base Suppression data, then the message.
 */
package webtool.errview;

import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;

import webtool.app.WebtoolConstants;
import webtool.suppress.Suppression;

public class SpecificBadURLSuppression extends Suppression
{
  private static final int VERSION = 1;
  protected String message;

  public SpecificBadURLSuppression()
  {}

  public SpecificBadURLSuppression(SpecificBadURL error)
  {
    // Copies only the raw message, so the source error's URL plays no part in later matching.
    message = error.getRawMessage();
  }
  public boolean _suppress(ErrorContext e)
  {
    // Errors of any other class never match, even when their message text is the same.
    if (!(e instanceof SpecificBadURL)) return false;
    if (message.equals(((SpecificBadURL)e).getRawMessage()))
      return true;
    return false;
  }

  public String getDescription()
  {
    return WebtoolConstants.get("suppress.all.compound3", message);
  }
  
  protected void readExternal(SerializationInput in) throws IOException, ClassNotFoundException
  {
    final int version = in.readByteVersion();
    if (version < 1 || version > VERSION)
      throw new UnsupportedVersion(version);
    super.readExternal(in);
    switch (version)
    {
    case 1:
      message = in.readUTF("message");
      break;
    default:
      throw new UnsupportedVersion(version);
    }
  }

  protected void writeExternal(SerializationOutput out) throws IOException
  {
    out.writeByteVersion(VERSION);
    super.writeExternal(out);
    out.writeUTF(message, "message");
  }

  /**
   * Equality requires equal base state and equal descriptions. The description is built only from
   * the message, so this amounts to comparing messages.
   */
  public boolean equals (Object o) {
    if (o instanceof SpecificBadURLSuppression) {
      if (!super.equals(o)) return false;
      if (!getDescription( ). equals (((SpecificBadURLSuppression) o). getDescription( )))
        return false;
      return true;
    }
    return false;    
  }

}
