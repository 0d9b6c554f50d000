/*
 * Abstract base for server-page enforcers, whose subclasses supply the accepted MIME type and the
 * parser. apply parses a file into ParsedText, and check runs each enabled rule's single enforcer
 * over it. The ServerPageEnforcerCreator installed in the constructor builds the enforcers and the
 * output clients that report back through report. Serialized state is a version byte followed by
 * the superclass data.
 */
package webtool.wizard.serverpage;

import com.ellelia.textparser.ParsedText;
import com.ellelia.textparser.TextParserException;
import com.ellelia.tool.BatchContext;
import com.ellelia.tool.ToolUsable;
import com.ellelia.util.AppLogger;
import com.ellelia.util.LineProvider;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.File;
import java.io.IOException;

import webtool.app.WebtoolConstants;
import webtool.mime.MIMEType;
import webtool.serverpage.ServerPageParser;
import webtool.wizard.DispatchEnforcer;
import webtool.wizard.DispatchProvider;
import webtool.wizard.Enforcer;
import webtool.wizard.Engine;
import webtool.wizard.GenericEnforcer;
import webtool.wizard.RuleEnforcer;
import webtool.wizard.SingleEnforcer;

public abstract class ServerPageEnforcer extends GenericEnforcer implements
  DispatchProvider
{
  private static final int VERSION = 0x01;

  public ServerPageEnforcer(Engine engine, RuleEnforcer enforcer)
  {
    super(engine, enforcer);
    // The creator holds this enforcer so that the clients it builds can report and look up values
    // here.
    creator = new ServerPageEnforcerCreator(this);
  }

  protected void writeExternal(SerializationOutput out)
    throws IOException
  {
    out.writeByteVersion(VERSION);
    super.writeExternal(out);
  }

  /**
   * Reads in the same order as writeExternal, first the version byte and then the superclass data;
   * only version 1 is accepted.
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

  public abstract boolean accepts(MIMEType type);

  public abstract ServerPageParser getReader();

  /**
   * Inputs that are not files are passed over and count as success. A null parse shows a message
   * and gives false, and parse or I/O failures are logged and also give false.
   */
  public boolean apply(ToolUsable input, BatchContext bc)
    throws InterruptedException
  {
    Object item = input.getSpecific();
    if (!(item instanceof File))
      return true;
    File file = (File)item;

    try
    {
      ParsedText data = getReader().parse(file);
      if (data == null)
      {
        AppLogger.showMessage(WebtoolConstants.get(
          "unable.to.get.compound4", getName(), file.getName()));
        return false;
      }
      return check(data);
    }
    catch (TextParserException e)
    {
      AppLogger.logException(e);
      return false;
    }
    catch (IOException e)
    {
      AppLogger.logException(e);
      return false;
    }
  }

  public boolean accepts(ToolUsable usable, MIMEType type)
  {
    return accepts(type);
  }

  public static void report(Object node, String message,
    ServerPageEnforcer output) throws InterruptedException
  {
    // Report the line number when the node can provide one, otherwise line 0.
    if (node instanceof LineProvider)
    {
      output.report(((LineProvider)node).getLine(), message);
    }
    else
    {
      output.report(0, message);
    }
  }

  /**
   * Runs bootstrap before reading the enforcers. The enforcers array is indexed by rule position,
   * so it must line up with rules. Null or disabled rules are skipped, each enforcer is reset
   * before it searches, and the result is true whenever the method returns.
   */
  public boolean check(ParsedText data) throws InterruptedException
  {
    boolean ret = true;
    bootstrap();
    SingleEnforcer[] enforcers = getEnforcers();
    for (int i = 0; i < rules.length; i++)
    {
      if (rules[i] == null || !rules[i].isEnabled())
        continue;
      setCurrentRule(rules[i]);
      Enforcer bob = enforcers[i];
      bob.reset();
      bob.search(data);
      bob.doCollectors();
    }
    return ret;
  }

  /**
   * Finds the enforcer for the language the reader currently reports. It returns null when there
   * is none or when it is not a DispatchEnforcer.
   */
  public DispatchEnforcer getDispatchEnforcer(Object node)
  {
    MIMEType type = getReader().getCurrentLanguage();
    if (type == null)
      return null;
    GenericEnforcer ge = getEnforcer(type);
    if (ge instanceof DispatchEnforcer)
      return (DispatchEnforcer)ge;
    return null;
  }
}
