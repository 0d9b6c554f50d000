/*
 * Chooses the enforcement client for each attribute name a checkbox input tag understands, adding
 * checked and readonly as boolean attributes to the set used for buttons. getClient picks a case
 * by the first character in upper or lower case, then confirms the whole name with
 * equalsIgnoreCase. It returns a string, boolean or number client whose kind depends only on the
 * name. The given rule component is forwarded only when it is of that kind, otherwise null is
 * forwarded. Names not listed here are handed to the parent class's getClient.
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

public final class InputCheckboxCreator extends CoreAttrCreator {

  /**
   * Names are kept lower case and matching ignores case, so "CHECKED" and "checked" select the
   * same client.
   */
  private static final String NL_ACCESSKEY = "accesskey".intern();
  private static final String NL_CHECKED = "checked".intern();
  private static final String NL_DISABLED = "disabled".intern();
  private static final String NL_NAME = "name".intern();
  private static final String NL_NOTAB = "notab".intern();
  private static final String NL_READONLY = "readonly".intern();
  private static final String NL_TABINDEX = "tabindex".intern();
  private static final String NL_TABORDER = "taborder".intern();
  private static final String NL_VALUE = "value".intern();
  private static final String NL_ONBLUR = "onblur".intern();
  private static final String NL_ONCHANGE = "onchange".intern();
  private static final String NL_ONFOCUS = "onfocus".intern();

  public InputCheckboxCreator(int id, HTMLEnforcerCreator ec) {
    super(id, ec);
  }


  /**
   * Returns a new client on every call and caches nothing, so two calls for "name" yield two
   * separate BAStringClient objects.
   */
  public EnforcerClient getClient(String attribute, RuleComponent component) {
    // Throws StringIndexOutOfBoundsException for an empty attribute and NullPointerException for
    // null, because the first character is read before any check.
    switch (attribute.charAt(0)) {
    case 'A':
    case 'a':
      if (attribute.equalsIgnoreCase(NL_ACCESSKEY)) {
        if (component instanceof StringComponent)
          return new BAStringClient((StringComponent)component, ec, attribute);
        else
          return new BAStringClient(null, ec, attribute);
      }
      break;
    case 'C':
    case 'c':
      // checked is typed boolean: a BooleanComponent passes through, while a StringComponent or
      // null yields a BABooleanClient holding null.
      if (attribute.equalsIgnoreCase(NL_CHECKED)) {
        if (component instanceof BooleanComponent)
          return new BABooleanClient((BooleanComponent)component, ec, attribute);
        else
          return new BABooleanClient(null, ec, attribute);
      }
      break;
    case 'D':
    case 'd':
      if (attribute.equalsIgnoreCase(NL_DISABLED)) {
        if (component instanceof BooleanComponent)
          return new BABooleanClient((BooleanComponent)component, ec, attribute);
        else
          return new BABooleanClient(null, ec, attribute);
      }
      break;
    case 'N':
    case 'n':
      // Both 'n' names share one case and are tried in turn; "nowrap" fails both and leaves
      // through the break to the parent class.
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
      break;
    // readonly is handled here but not in the button creator, so "readonly" on a button goes to
    // the parent class instead.
    case 'R':
    case 'r':
      if (attribute.equalsIgnoreCase(NL_READONLY)) {
        if (component instanceof BooleanComponent)
          return new BABooleanClient((BooleanComponent)component, ec, attribute);
        else
          return new BABooleanClient(null, ec, attribute);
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
    }

    // none of the above
    return super.getClient(attribute, component);
  }
}
