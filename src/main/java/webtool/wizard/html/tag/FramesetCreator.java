/*
 * Maps attribute names that a rule uses on a frameset element to enforcer clients that read those
 * attributes. getClient first switches on the name's leading character, then compares the whole
 * name ignoring case. Each match builds a string, number or body-node client, and hands over the
 * rule component only when it has the subtype that client takes. Names that match nothing here go
 * to the inherited getClient, so the base creator's clients stay reachable for every other name.
 */
package webtool.wizard.html.tag;

import webtool.wizard.EnforcerClient;
import webtool.wizard.html.BANumberClient;
import webtool.wizard.html.BAStringClient;
import webtool.wizard.html.BodyNodeClient;
import webtool.wizard.html.HTMLEnforcerCreator;

import wizard.rule.NodeComponent;
import wizard.rule.NumberComponent;
import wizard.rule.RuleComponent;
import wizard.rule.StringComponent;

public final class FramesetCreator extends BADefaultCreator {
  // non-listable attributes
  private static final String NL_BODY = "body";
  private static final String NL_BORDER = "border";
  private static final String NL_BORDERCOLOR = "bordercolor";
  private static final String NL_CLASS = "class";
  private static final String NL_COLS = "cols";
  private static final String NL_FRAMEBORDER = "frameborder";
  private static final String NL_FRAMESPACING = "framespacing";
  private static final String NL_ID = "id";
  private static final String NL_ONBLUR = "onblur";
  private static final String NL_ONFOCUS = "onfocus";
  private static final String NL_ONLOAD = "onload";
  private static final String NL_ONUNLOAD = "onunload";
  private static final String NL_ROWS = "rows";
  private static final String NL_STYLE = "style";
  private static final String NL_TITLE = "title";

  public FramesetCreator(HTMLEnforcerCreator ec) { 
    // The first base-class argument is fixed at 60, where GenericCreator passes on the id its
    // caller chose.
    super(60, ec);
  }
  
  /**
   * name must be non-null and non-empty, because charAt(0) is read first and throws
   * NullPointerException or StringIndexOutOfBoundsException otherwise. component may be null or of
   * any subtype. Each matched name yields a newly built client.
   */
  public EnforcerClient getClient(String name, RuleComponent component) {
    // The switch on the first character only narrows which constants are compared. Both cases are
    // listed because equalsIgnoreCase accepts either, e.g. "Rows" reaches case 'R' and matches
    // NL_ROWS.
    switch (name.charAt(0)) {
      case 'B':
      case 'b':
        // The body is a node rather than an attribute, so it gets a BodyNodeClient, which is given
        // no attribute name.
        if (name.equalsIgnoreCase(NL_BODY)) {
          if (component instanceof NodeComponent) {
            return new BodyNodeClient((NodeComponent) component, ec);
          } else {
            // A component of another type, or null, is not passed on; the client is still created,
            // with a null component, the same pattern used for every attribute below.
            return new BodyNodeClient(null, ec);
          }
        } else if (name.equalsIgnoreCase(NL_BORDER)) {
          // border and framespacing are the only attributes here read as numbers. For example, a
          // NumberComponent rule on "border" gives a BANumberClient named "border", while a
          // StringComponent rule on it gives one with a null component.
          if (component instanceof NumberComponent) {
            // The client gets the caller's spelling of name, not the constant, so "BORDER"
            // produces a client named "BORDER".
            return new BANumberClient((NumberComponent) component, ec, name);
          } else {
            return new BANumberClient(null, ec, name);
          }
          
        } else if (name.equalsIgnoreCase(NL_BORDERCOLOR)) {
          if (component instanceof StringComponent) {
            return new BAStringClient((StringComponent) component, ec, name);
          } else {
            return new BAStringClient(null, ec, name);
          }
        }
        // Reached when a 'b' name matches none of the three constants, e.g. "background"; break
        // leads on to the inherited lookup.
        break;  
      case 'C':
      case 'c':
        if (name.equalsIgnoreCase(NL_CLASS)) {
          if (component instanceof StringComponent) {
            return new BAStringClient((StringComponent) component, ec, name);
          } else {
            return new BAStringClient(null, ec, name);
          }
        } else if (name.equalsIgnoreCase(NL_COLS)) {
          // cols and rows both use string clients, so a NumberComponent rule on either yields a
          // client with a null component.
          if (component instanceof StringComponent) {
            return new BAStringClient((StringComponent) component, ec, name);
          } else {
            return new BAStringClient(null, ec, name);
          }
        }
        break;  
      case 'F':
      case 'f':
        if (name.equalsIgnoreCase(NL_FRAMEBORDER)) {
          if (component instanceof StringComponent) {
            return new BAStringClient((StringComponent) component, ec, name);
          } else {
            return new BAStringClient(null, ec, name);
          }
        } else if (name.equalsIgnoreCase(NL_FRAMESPACING)) {
          if (component instanceof NumberComponent) {
            return new BANumberClient((NumberComponent) component, ec, name);
          } else {
            return new BANumberClient(null, ec, name);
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
      case 'O':
      case 'o':
        // The four event handler attributes all use string clients and are tested one after
        // another, so an 'o' name such as "onclick" matches none and breaks out.
        if (name.equalsIgnoreCase(NL_ONBLUR)) {
          if (component instanceof StringComponent) {
            return new BAStringClient((StringComponent) component, ec, name);
          } else {
            return new BAStringClient(null, ec, name);
          }
        } else if (name.equalsIgnoreCase(NL_ONFOCUS)) {
          if (component instanceof StringComponent) {
            return new BAStringClient((StringComponent) component, ec, name);
          } else {
            return new BAStringClient(null, ec, name);
          }
        } else if (name.equalsIgnoreCase(NL_ONLOAD)) {
          if (component instanceof StringComponent) {
            return new BAStringClient((StringComponent) component, ec, name);
          } else {
            return new BAStringClient(null, ec, name);
          }
        } else if (name.equalsIgnoreCase(NL_ONUNLOAD)) {
          if (component instanceof StringComponent) {
            return new BAStringClient((StringComponent) component, ec, name);
          } else {
            return new BAStringClient(null, ec, name);
          }
        }
        break;
      case 'R':
      case 'r':
        if (name.equalsIgnoreCase(NL_ROWS)) {
          if (component instanceof StringComponent) {
            return new BAStringClient((StringComponent) component, ec, name);
          } else {
            return new BAStringClient(null, ec, name);
          }
        }
        break;
      case 'S':
      case 's':
        if (name.equalsIgnoreCase(NL_STYLE)) {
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
    }
    // Every unmatched name ends here, including names whose first character has no case in the
    // switch.
    return super.getClient(name, component);
  }

}
