/*
 * Builds the wizard pieces for server-page rules: a NodeEnforcer that feeds scriptlets to a
 * client, output clients that report through the owning ServerPageEnforcer, a chooser that accepts
 * everything, and lookups that pull values from text nodes by field name. Field names are matched
 * case-insensitively after StringUtil.smush.
 */
package webtool.wizard.serverpage;

import com.ellelia.textparser.LineNode;
import com.ellelia.textparser.TextNode;
import com.ellelia.util.NotYetImplementedException;
import com.ellelia.util.StringUtil;

import webtool.app.WebtoolConstants;
import webtool.serverpage.ServerPageConstants;
import webtool.wizard.Chooser;
import webtool.wizard.DefaultLookup;
import webtool.wizard.EnforcerClient;
import webtool.wizard.GenericClientCreator;
import webtool.wizard.Lookup;
import webtool.wizard.NodeClient;
import webtool.wizard.OutputClient;
import webtool.wizard.SingleEnforcer;
import webtool.wizard.WizardEnforcer;
import webtool.wizard.WizardOutput;

import wizard.rule.NodeComponent;
import wizard.rule.OutputComponent;

public final class ServerPageEnforcerCreator extends GenericClientCreator implements
  ServerPageConstants
{
  private static final String STR_NULL_FIELD_REQUIRED = WebtoolConstants.get(
    "null.field.required.by");
  private static final String NL_VALUE = "value";
  private static final String NL_STARTLINE = "startline";
  private static final String NL_START_COLUMN = "startcolumn";
  private static final String NL_END_LINE = "endline";
  private static final String NL_END_COLUMN = "endcolumn";
  private static final String NL_LINE = "line";
  private static final String NL_BODY = "body";
  protected ServerPageEnforcer enforcer;

  public ServerPageEnforcerCreator(ServerPageEnforcer e)
  {
    enforcer = e;
  }

  /**
   * Each call gives a new NodeEnforcer whose target is the client, so the scriptlets found during
   * search go to that client.
   */
  public SingleEnforcer create(EnforcerClient client)
  {
    SingleEnforcer top = new NodeEnforcer();
    top.setTarget(client);
    return top;
  }

  protected NodeClient createNodeClient(NodeComponent c, Lookup lookup)
  {
    throw new NotYetImplementedException();
  }

  protected OutputClient createOutputClient(OutputComponent oc)
  {
    return new ServerPageOutputClient(enforcer, oc, this);
  }

  /**
   * With a WizardOutput, reports go to it with the column adjusted, instead of through the
   * enforcer's report.
   */
  protected OutputClient createOutputClient(OutputComponent oc, WizardOutput wo)
  {
    return new ServerPageWizardOutputClient(enforcer, oc, this, wo);
  }

  public Chooser createChooser(NodeComponent nc)
  {
    return new ServerPageChooser(nc, this);
  }

  /**
   * Each recognised name returns a DefaultLookup whose test sets a value only for a matching node
   * type and otherwise leaves it unset. A null name after smush, or a name matching none of the
   * seven fields, throws IllegalArgumentException.
   */
  public Lookup createLookup(String name)
  {
    name = StringUtil.smush(name);
    if (name == null)
    {
      throw new IllegalArgumentException(STR_NULL_FIELD_REQUIRED);
    }
    if (name.equalsIgnoreCase(NL_VALUE))
    {
      return new DefaultLookup()
      {
        protected void test(Object node)
        {
          if (node instanceof TextNode)
          {
            setValue(node.toString());
          }
        }
      };
    }
    if (name.equalsIgnoreCase(NL_STARTLINE))
    {
      return new DefaultLookup()
      {
        protected void test(Object node)
        {
          if (node instanceof TextNode)
          {
            setValue(((TextNode)node).getStartLine());
          }
        }
      };
    }

    if (name.equalsIgnoreCase(NL_START_COLUMN))
    {
      return new DefaultLookup()
      {
        protected void test(Object node)
        {
          if (node instanceof TextNode)
          {
            setValue(new Integer(((TextNode)node).getStartColumn()));
          }
        }
      };
    }

    if (name.equalsIgnoreCase(NL_END_LINE))
    {
      return new DefaultLookup()
      {
        protected void test(Object node)
        {
          if (node instanceof TextNode)
          {
            setValue(((TextNode)node).getEndLine());
          }
        }
      };
    }

    if (name.equalsIgnoreCase(NL_END_COLUMN))
    {
      return new DefaultLookup()
      {
        protected void test(Object node)
        {
          if (node instanceof TextNode)
          {
            setValue(new Integer(((TextNode)node).getEndColumn()));
          }
        }
      };
    }

    if (name.equalsIgnoreCase(NL_LINE))
    {
      return new DefaultLookup()
      {
        protected void test(Object node)
        {
          // Unlike the other fields, line is read from a LineNode rather than a TextNode.
          if (node instanceof LineNode)
          {
            setValue(new Integer(((LineNode)node).getLine()));
          }
        }
      };
    }

    if (name.equalsIgnoreCase(NL_BODY))
    {
      return new DefaultLookup()
      {
        protected void test(Object node)
        {
          if (node instanceof TextNode)
          {
            String body = node.toString();
            // strip the scriptlet delimiters
            switch (((TextNode)node).getType())
            {
              case 1:
                setValue(body.substring(2, body.length() - 2));
                break;
              case 3:
                setValue(body.substring(3, body.length() - 2));
                break;
              default:
                break;
            }
          }
        }
      };
    }

    throw new IllegalArgumentException(WebtoolConstants.get(
      "cannot.find.field.compound", name));
  }

  public WizardEnforcer getEnforcer()
  {
    return enforcer;
  }
}
