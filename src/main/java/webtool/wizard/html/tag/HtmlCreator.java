/*
 * Maps the names used in rules about the root html element to clients: "body" to a body-node
 * client, and the dir, lang, scroll, version, xmlns and xml:lang attributes to string clients. The
 * switch on the first character picks the candidates and equalsIgnoreCase confirms the full name,
 * so "XML:LANG" also matches. A component is passed to a client only when its type matches;
 * otherwise the client gets null. Any unmatched name goes to the inherited getClient.
 */
package webtool.wizard.html.tag;

import webtool.wizard.EnforcerClient;
import webtool.wizard.html.BAStringClient;
import webtool.wizard.html.BodyNodeClient;
import webtool.wizard.html.HTMLEnforcerCreator;

import wizard.rule.NodeComponent;
import wizard.rule.RuleComponent;
import wizard.rule.StringComponent;

public final class HtmlCreator extends BADefaultCreator {
  // non-listable attributes
	private static final String NL_BODY = "body";
  private static final String NL_DIR = "dir";
  private static final String NL_LANG = "lang";
  private static final String NL_SCROLL = "scroll";
  private static final String NL_VERSION = "version";
  private static final String NL_XMLNS = "xmlns";
  /**
   * The colon is part of the compared name, so only the full "xml:lang" matches; it shares case
   * 'x' with xmlns.
   */
  private static final String NL_XML_LANG = "xml:lang";

  public HtmlCreator(HTMLEnforcerCreator ec) {
    // The first base argument is fixed at 70 rather than taken from the caller.
    super(70, ec);
  }

  @Override
public EnforcerClient getClient(String name, RuleComponent component) {
    switch (name.charAt(0)) {
    case 'B':
    case 'b':
      if (name.equalsIgnoreCase(NL_BODY)) {
        if (component instanceof NodeComponent) {
          return new BodyNodeClient((NodeComponent) component, ec);
        } else {
          return new BodyNodeClient(null, ec);
        }
      }
      break;
    case 'D':
    case 'd':
      if (name.equalsIgnoreCase(NL_DIR)) {
        if (component instanceof StringComponent) {
          return new BAStringClient((StringComponent) component, ec, name);
        } else {
          return new BAStringClient(null, ec, name);
        }
      }
      break;
    case 'L':
    case 'l':
      if (name.equalsIgnoreCase(NL_LANG)) {
        if (component instanceof StringComponent) {
          return new BAStringClient((StringComponent) component, ec, name);
        } else {
          return new BAStringClient(null, ec, name);
        }
      }
      break;
    case 'S':
    case 's':
      if (name.equalsIgnoreCase(NL_SCROLL)) {
        if (component instanceof StringComponent) {
          return new BAStringClient((StringComponent) component, ec, name);
        } else {
          return new BAStringClient(null, ec, name);
        }
      }
    case 'V':
    case 'v':
      if (name.equalsIgnoreCase(NL_VERSION)) {
        if (component instanceof StringComponent) {
          return new BAStringClient((StringComponent) component, ec, name);
        } else {
          return new BAStringClient(null, ec, name);
        }
      }
      break;
    case 'X':
    case 'x':
      // xmlns is tested before xml:lang; the two never collide because equalsIgnoreCase compares
      // whole strings.
      if (name.equalsIgnoreCase(NL_XMLNS)) {
        if (component instanceof StringComponent) {
          return new BAStringClient((StringComponent) component, ec, name);
        } else {
          return new BAStringClient(null, ec, name);
        }
      } else if (name.equalsIgnoreCase(NL_XML_LANG)) {
        if (component instanceof StringComponent) {
          return new BAStringClient((StringComponent) component, ec, name);
        } else {
          return new BAStringClient(null, ec, name);
        }
      }
      break;
    }
    return super.getClient(name, component);
  }

}
