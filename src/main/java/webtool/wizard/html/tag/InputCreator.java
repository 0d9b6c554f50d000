/*
 * Resolves any attribute name of a generic input tag to the client that enforces its rule,
 * covering the widest set of attributes among these creators. getClient dispatches on the first
 * character in either case, then on the whole name compared case-insensitively. Each recognised
 * name fixes the client kind (string, boolean, number or URL). The rule component is forwarded
 * only when it matches that kind and is otherwise replaced by null. src and usemap are the only
 * names that take a NodeComponent and a BAURLClient. Unrecognised names fall through to the parent
 * class's getClient with the original attribute and component.
 */
package webtool.wizard.html.tag;

import webtool.wizard.EnforcerClient;
import webtool.wizard.html.BABooleanClient;
import webtool.wizard.html.BANumberClient;
import webtool.wizard.html.BAStringClient;
import webtool.wizard.html.BAURLClient;
import webtool.wizard.html.HTMLEnforcerCreator;

import wizard.rule.BooleanComponent;
import wizard.rule.NodeComponent;
import wizard.rule.NumberComponent;
import wizard.rule.RuleComponent;
import wizard.rule.StringComponent;

public final class InputCreator extends CoreAttrCreator {

  /**
   * Lower-case constants compared with equalsIgnoreCase, so "MaxLength" matches NL_MAXLENGTH.
   */
  private static final String NL_ACCEPT = "accept".intern();
  private static final String NL_ACCESSKEY = "accesskey".intern();
  private static final String NL_ALIGN = "align".intern();
  private static final String NL_ALT = "alt".intern();
  private static final String NL_CHECKED = "checked".intern();
  private static final String NL_DATAFLD = "datafld".intern();
  private static final String NL_DATASRC = "datasrc".intern();
  private static final String NL_DISABLED = "disabled".intern();
  private static final String NL_HEIGHT = "height".intern();
  private static final String NL_MAXLENGTH = "maxlength".intern();
  private static final String NL_NAME = "name".intern();
  private static final String NL_NOTAB = "notab".intern();
  private static final String NL_ONBLUR = "onblur".intern();
  private static final String NL_ONCHANGE = "onchange".intern();
  private static final String NL_ONFOCUS = "onfocus".intern();
  private static final String NL_ONSELECT = "onselect".intern();
  private static final String NL_READONLY = "readonly".intern();
  private static final String NL_SIZE = "size".intern();
  private static final String NL_SRC = "src".intern();
  private static final String NL_TABINDEX = "tabindex".intern();
  private static final String NL_TABORDER = "taborder".intern();
  private static final String NL_TYPE = "type".intern();
  private static final String NL_USEMAP = "usemap".intern();
  private static final String NL_VALUE = "value".intern();
  private static final String NL_WIDTH = "width".intern();

  /**
   * Passes id and creator to the parent constructor; this class adds no state beyond the static
   * names.
   */
  public InputCreator(int id, HTMLEnforcerCreator ec) {
    super(id, ec);
  }

  /**
   * Each call builds a new client from the attribute text as passed and the inherited ec. The kind
   * of client follows the name alone, never the component's type.
   */
  public EnforcerClient getClient(String attribute, RuleComponent component) {
    // The switch only groups names by initial. An empty attribute throws
    // StringIndexOutOfBoundsException at charAt, and a null one throws NullPointerException.
    switch (attribute.charAt(0)) {
    case 'A':
    case 'a':
      // In the 'a' group the four names are tested in the order accept, accesskey, align, alt.
      // Each comparison is on the full name, so the order does not change the result, and "action"
      // matches none and reaches the break.
      if (attribute.equalsIgnoreCase(NL_ACCEPT)) {
        if (component instanceof StringComponent)
          return new BAStringClient((StringComponent)component, ec, attribute);
        else
          return new BAStringClient(null, ec, attribute);
      }
      if (attribute.equalsIgnoreCase(NL_ACCESSKEY)) {
        if (component instanceof StringComponent)
          return new BAStringClient((StringComponent)component, ec, attribute);
        else
          return new BAStringClient(null, ec, attribute);
      }
      if (attribute.equalsIgnoreCase(NL_ALIGN)) {
        if (component instanceof StringComponent)
          return new BAStringClient((StringComponent)component, ec, attribute);
        else
          return new BAStringClient(null, ec, attribute);
      }
      if (attribute.equalsIgnoreCase(NL_ALT)) {
        if (component instanceof StringComponent)
          return new BAStringClient((StringComponent)component, ec, attribute);
        else
          return new BAStringClient(null, ec, attribute);
      }
      break;
    case 'C':
    case 'c':
      // checked and readonly are boolean here, as in the checkbox creator, so a StringComponent
      // given for checked is dropped to null.
      if (attribute.equalsIgnoreCase(NL_CHECKED)) {
        if (component instanceof BooleanComponent)
          return new BABooleanClient((BooleanComponent)component, ec, attribute);
        else
          return new BABooleanClient(null, ec, attribute);
      }
      break;
    case 'D':
    case 'd':
      // datafld and datasrc are typed as plain strings here, not URLs, so a NodeComponent given
      // for datasrc is replaced by null.
      if (attribute.equalsIgnoreCase(NL_DATAFLD)) {
        if (component instanceof StringComponent)
          return new BAStringClient((StringComponent)component, ec, attribute);
        else
          return new BAStringClient(null, ec, attribute);
      }
      if (attribute.equalsIgnoreCase(NL_DATASRC)) {
        if (component instanceof StringComponent)
          return new BAStringClient((StringComponent)component, ec, attribute);
        else
          return new BAStringClient(null, ec, attribute);
      }
      if (attribute.equalsIgnoreCase(NL_DISABLED)) {
        if (component instanceof BooleanComponent)
          return new BABooleanClient((BooleanComponent)component, ec, attribute);
        else
          return new BABooleanClient(null, ec, attribute);
      }
      break;
    case 'H':
    case 'h':
      // height, like width, size and maxlength, takes a NumberComponent; a rule given as a
      // StringComponent yields a BANumberClient holding null.
      if (attribute.equalsIgnoreCase(NL_HEIGHT)) {
        if (component instanceof NumberComponent)
          return new BANumberClient((NumberComponent)component, ec, attribute);
        else
          return new BANumberClient(null, ec, attribute);
      }
      break;
    case 'M':
    case 'm':
      if (attribute.equalsIgnoreCase(NL_MAXLENGTH)) {
        if (component instanceof NumberComponent)
          return new BANumberClient((NumberComponent)component, ec, attribute);
        else
          return new BANumberClient(null, ec, attribute);
      }
      break;
    case 'N':
    case 'n':
      if (attribute.equalsIgnoreCase(NL_NAME)) {
        if (component instanceof StringComponent)
          return new BAStringClient((StringComponent)component, ec, attribute);
        else
          return new BAStringClient(null, ec, attribute);
      }
      if (attribute.equalsIgnoreCase(NL_NOTAB)) {
        if (component instanceof BooleanComponent)
          return new BABooleanClient((BooleanComponent)component, ec, attribute);
        else
          return new BABooleanClient(null, ec, attribute);
      }
      break;
    case 'O':
    case 'o':
      if (attribute.equalsIgnoreCase(NL_ONBLUR)) {
        if (component instanceof StringComponent)
          return new BAStringClient((StringComponent)component, ec, attribute);
        else
          return new BAStringClient(null, ec, attribute);
      }
      if (attribute.equalsIgnoreCase(NL_ONCHANGE)) {
        if (component instanceof StringComponent)
          return new BAStringClient((StringComponent)component, ec, attribute);
        else
          return new BAStringClient(null, ec, attribute);
      }
      if (attribute.equalsIgnoreCase(NL_ONFOCUS)) {
        if (component instanceof StringComponent)
          return new BAStringClient((StringComponent)component, ec, attribute);
        else
          return new BAStringClient(null, ec, attribute);
      }
      // Among these files, onselect is recognised only by this creator; the checkbox and button
      // creators send it to the parent class.
      if (attribute.equalsIgnoreCase(NL_ONSELECT)) {
        if (component instanceof StringComponent)
          return new BAStringClient((StringComponent)component, ec, attribute);
        else
          return new BAStringClient(null, ec, attribute);
      }
      break;
    case 'R':
    case 'r':
      if (attribute.equalsIgnoreCase(NL_READONLY)) {
        if (component instanceof BooleanComponent)
          return new BABooleanClient((BooleanComponent)component, ec, attribute);
        else
          return new BABooleanClient(null, ec, attribute);
      }
      break;
    case 'S':
    case 's':
      if (attribute.equalsIgnoreCase(NL_SIZE)) {
        if (component instanceof NumberComponent)
          return new BANumberClient((NumberComponent)component, ec, attribute);
        else
          return new BANumberClient(null, ec, attribute);
      }
      // Trace for "SRC" with a NodeComponent: 'S' selects this case, "SRC" fails the size test and
      // matches src. The result is a BAURLClient with that node, ec and "SRC". With a
      // StringComponent the same path gives a BAURLClient with null.
      if (attribute.equalsIgnoreCase(NL_SRC)) {
        if (component instanceof NodeComponent)
          return new BAURLClient((NodeComponent)component, ec, attribute);
        else
          return new BAURLClient(null,ec,attribute);
      }
      break;
    case 'T':
    case 't':
      if (attribute.equalsIgnoreCase(NL_TABINDEX)) {
        if (component instanceof NumberComponent)
          return new BANumberClient((NumberComponent)component, ec, attribute);
        else
          return new BANumberClient(null, ec, attribute);
      }
      if (attribute.equalsIgnoreCase(NL_TABORDER)) {
        if (component instanceof NumberComponent)
          return new BANumberClient((NumberComponent)component, ec, attribute);
        else
          return new BANumberClient(null, ec, attribute);
      }
      // type is an ordinary string attribute here; its value does not change which branch this
      // method takes.
      if (attribute.equalsIgnoreCase(NL_TYPE)) {
        if (component instanceof StringComponent)
          return new BAStringClient((StringComponent)component, ec, attribute);
        else
          return new BAStringClient(null, ec, attribute);
      }
      break;
    case 'U':
    case 'u':
      // usemap is the second URL-typed name: a NodeComponent passes through, and anything else
      // yields a BAURLClient with null.
      if (attribute.equalsIgnoreCase(NL_USEMAP)) {
        if (component instanceof NodeComponent)
          return new BAURLClient((NodeComponent)component, ec, attribute);
        else
          return new BAURLClient(null, ec, attribute);
      }
      break;
    case 'V':
    case 'v':
      if (attribute.equalsIgnoreCase(NL_VALUE)) {
        if (component instanceof StringComponent)
          return new BAStringClient((StringComponent)component, ec, attribute);
        else
          return new BAStringClient(null, ec, attribute);
      }
      break;
    case 'W':
    case 'w':
      if (attribute.equalsIgnoreCase(NL_WIDTH)) {
        if (component instanceof NumberComponent)
          return new BANumberClient((NumberComponent)component, ec, attribute);
        else
          return new BANumberClient(null, ec, attribute);
      }
      // Names whose initial has no case here, such as "lang" or "class", skip the switch entirely
      // and go to the parent class.
      break;
    }

    // none of the above
    return super.getClient(attribute,component);
  }
}
