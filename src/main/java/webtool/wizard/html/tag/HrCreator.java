/*
 * Maps the attribute names of a horizontal rule element to enforcer clients. getClient switches on
 * the name's first character and then compares full names ignoring case. It picks a boolean client
 * for noshade, a number client for size, and string clients for the rest, including width, color
 * and the ten mouse and key event handlers. A component reaches the client only when it has the
 * subtype that client takes; otherwise the client gets null. Names not listed go to the inherited
 * getClient.
 */
package webtool.wizard.html.tag;

import webtool.wizard.EnforcerClient;
import webtool.wizard.html.BABooleanClient;
import webtool.wizard.html.BANumberClient;
import webtool.wizard.html.BAStringClient;
import webtool.wizard.html.HTMLEnforcerCreator;

import wizard.rule.BooleanComponent;
import wizard.rule.NumberComponent;
import wizard.rule.RuleComponent;
import wizard.rule.StringComponent;

public final class HrCreator extends BADefaultCreator {
  // attribute names by alpabetical order
  private static final String NL_ALIGN = "align";
  private static final String NL_CLASS = "class";
  private static final String NL_COLOR = "color";
  private static final String NL_ID = "id";
  private static final String NL_NOSHADE = "noshade";
  private static final String NL_ONCLICK = "onclick";
  private static final String NL_ONDBLCLICK = "ondblclick";
  private static final String NL_ONKEYDOWN = "onkeydown";
  private static final String NL_ONKEYPRESS = "onkeypress";
  private static final String NL_ONKEYUP = "onkeyup";
  private static final String NL_ONMOUSEDOWN = "onmousedown";
  private static final String NL_ONMOUSEMOVE = "onmousemove";
  private static final String NL_ONMOUSEOUT = "onmouseout";
  private static final String NL_ONMOUSEOVER = "onmouseover";
  private static final String NL_ONMOUSEUP = "onmouseup";
  private static final String NL_SIZE = "size";
  private static final String NL_STYLE = "style";
  private static final String NL_TITLE = "title";
  /**
   * Matching against these constants ignores case, and each client gets the caller's spelling of
   * the name.
   */
  private static final String NL_WIDTH = "width";

  public HrCreator(HTMLEnforcerCreator ec) { 
  	// The first base argument is fixed at 69 rather than taken from the caller.
  	super(69, ec);
  }
  
  /**
   * name must be non-null and non-empty, because charAt(0) is read first; e.g. "" throws
   * StringIndexOutOfBoundsException before any client is built.
   */
  @Override
public EnforcerClient getClient(String name, RuleComponent component) {
    switch (name.charAt(0)) {
    case 'A':
    case 'a':
      if (name.equalsIgnoreCase(NL_ALIGN)) {
        // A StringComponent is cast and passed on; any other type or null creates the same client
        // with a null component, so every known name still returns a client.
        if (component instanceof StringComponent) {
          return new BAStringClient((StringComponent) component, ec, name);
        } else {
          return new BAStringClient(null, ec, name);
        }
      }
      break;
    case 'C':
    case 'c':
      if (name.equalsIgnoreCase(NL_CLASS)) {
        if (component instanceof StringComponent) {
          return new BAStringClient((StringComponent) component, ec, name);
        } else {
          return new BAStringClient(null, ec, name);
        }
      } else if (name.equalsIgnoreCase(NL_COLOR)) {
        if (component instanceof StringComponent) {
          return new BAStringClient((StringComponent) component, ec, name);
        } else {
          return new BAStringClient(null, ec, name);
        }
      }
      break;
    case 'I':
    case 'i':
      if (name.equalsIgnoreCase(NL_ID)) {
        if (component instanceof StringComponent) {
          return new BAStringClient((StringComponent) component, ec, name);
        } else {
          return new BAStringClient(null, ec, name);
        }
      }
      break;
    case 'N':
    case 'n':
      // Boolean Client
      if (name.equalsIgnoreCase(NL_NOSHADE)) {
        // noshade is the only boolean attribute here; a StringComponent rule on it gives a
        // BABooleanClient with a null component.
        if (component instanceof BooleanComponent) {
          return new BABooleanClient((BooleanComponent) component, ec, name);
        } else {
          return new BABooleanClient(null, ec, name);
        }
      }
      break;
    case 'O':
    case 'o':
      // The event handlers are tested one by one in this chain, so an 'o' name that matches none
      // of the ten, e.g. "onload", reaches the inherited lookup.
      if (name.equalsIgnoreCase(NL_ONCLICK)) {
        if (component instanceof StringComponent) {
          return new BAStringClient((StringComponent) component, ec, name);
        } else {
          return new BAStringClient(null, ec, name);
        }
      } else if (name.equalsIgnoreCase(NL_ONDBLCLICK)) {
        if (component instanceof StringComponent) {
          return new BAStringClient((StringComponent) component, ec, name);
        } else {
          return new BAStringClient(null, ec, name);
        }
      } else if (name.equalsIgnoreCase(NL_ONKEYDOWN)) {
        if (component instanceof StringComponent) {
          return new BAStringClient((StringComponent) component, ec, name);
        } else {
          return new BAStringClient(null, ec, name);
        }
      } else if (name.equalsIgnoreCase(NL_ONKEYPRESS)) {
        if (component instanceof StringComponent) {
          return new BAStringClient((StringComponent) component, ec, name);
        } else {
          return new BAStringClient(null, ec, name);
        }
      } else if (name.equalsIgnoreCase(NL_ONKEYUP)) {
        if (component instanceof StringComponent) {
          return new BAStringClient((StringComponent) component, ec, name);
        } else {
          return new BAStringClient(null, ec, name);
        }
      } else if (name.equalsIgnoreCase(NL_ONMOUSEDOWN)) {
        if (component instanceof StringComponent) {
          return new BAStringClient((StringComponent) component, ec, name);
        } else {
          return new BAStringClient(null, ec, name);
        }
      } else if (name.equalsIgnoreCase(NL_ONMOUSEMOVE)) {
        if (component instanceof StringComponent) {
          return new BAStringClient((StringComponent) component, ec, name);
        } else {
          return new BAStringClient(null, ec, name);
        }
      } else if (name.equalsIgnoreCase(NL_ONMOUSEOUT)) {
        if (component instanceof StringComponent) {
          return new BAStringClient((StringComponent) component, ec, name);
        } else {
          return new BAStringClient(null, ec, name);
        }
      } else if (name.equalsIgnoreCase(NL_ONMOUSEOVER)) {
        if (component instanceof StringComponent) {
          return new BAStringClient((StringComponent) component, ec, name);
        } else {
          return new BAStringClient(null, ec, name);
        }
      } else if (name.equalsIgnoreCase(NL_ONMOUSEUP)) {
        if (component instanceof StringComponent) {
          return new BAStringClient((StringComponent) component, ec, name);
        } else {
          return new BAStringClient(null, ec, name);
        }
      }
      break;
    case 'S':
    case 's':
      // size is the only attribute here read as a number.
      if (name.equalsIgnoreCase(NL_SIZE)) {
        if (component instanceof NumberComponent) {
          return new BANumberClient((NumberComponent) component, ec, name);
        } else {
          return new BANumberClient(null, ec, name);
        }
      } else if (name.equalsIgnoreCase(NL_STYLE)) {
        if (component instanceof StringComponent) {
          return new BAStringClient((StringComponent) component, ec, name);
        } else {
          return new BAStringClient(null, ec, name);
        }
      }
      break;
    case 'T':
    case 't':
      if (name.equalsIgnoreCase(NL_TITLE)) {
        if (component instanceof StringComponent) {
          return new BAStringClient((StringComponent) component, ec, name);
        } else {
          return new BAStringClient(null, ec, name);
        }
      }
      break;
    case 'W':
    case 'w':
      // width uses a string client, unlike size, so a NumberComponent rule on width yields a
      // client with a null component.
      if (name.equalsIgnoreCase(NL_WIDTH)) {
        if (component instanceof StringComponent) {
          return new BAStringClient((StringComponent) component, ec, name);
        } else {
          return new BAStringClient(null, ec, name);
        }
      }
      break;
    }
    // Reached for any name that no branch matched, including names beginning with letters not
    // listed in the switch.
    return super.getClient(name, component);
  }

}
