/*
 * Sets up the server-page enforcer for JSP. It accepts only TEXT_JSP, parses with a
 * ServerPageParser built with argument 1, and writes its own version byte ahead of the
 * superclass's serialized state.
 */
package webtool.wizard.serverpage;

import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;

import webtool.mime.MIMEType;
import webtool.serverpage.ServerPageParser;
import webtool.wizard.Engine;
import webtool.wizard.RuleEnforcer;

public class JSPEnforcer extends ServerPageEnforcer
{
  private static final String NL_JSP = "JSP";
  private static final int VERSION = 0x01;

  public JSPEnforcer(Engine engine, RuleEnforcer enforcer)
  {
    super(engine, enforcer);
  }

  protected void writeExternal(SerializationOutput out)
    throws IOException
  {
    out.writeByteVersion(VERSION);
    super.writeExternal(out);
  }

  /**
   * Must mirror writeExternal: this class's version byte comes first, then the superclass data.
   * Versions outside 1 to VERSION are rejected before anything more is read.
   */
  protected void readExternal(SerializationInput in)
    throws IOException, ClassNotFoundException
  {
    int version = in.readByteVersion();
    if (version < 0x01 || version > VERSION)
      throw new UnsupportedVersion(version);
    super.readExternal(in);
    switch (version)
    {
      case 0x01:
        break;
      default:
        throw new UnsupportedVersion(version);
    }
  }

  public String getName()
  {
    return NL_JSP;
  }

  public boolean accepts(MIMEType type)
  {
    if (type == null || !type.equals(MIMEType.TEXT_JSP))
      return false;
    return true;
  }

  public MIMEType getDefaultType()
  {
    return MIMEType.TEXT_JSP;
  }

  /**
   * Builds a new parser on each call.
   */
  public ServerPageParser getReader()
  {
    return new ServerPageParser(1);
  }

}
