/*
 * Maps a col element's script properties onto the attributes of its parsed tag. getBuiltin answers
 * reads from attributes and falls back to ECMATag for any other name. setDynamicValue writes
 * assignments back, but only while modifyStaticHTML is set. The ch and chOff properties live under
 * the HTML attribute names char and charoff.
 */
package webtool.ecmascript.interpret;

import FESI.Data.ESString;
import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;

import com.ellelia.html.BeginAnchor;

/**
 * Overrides some properties of ECMATag for the col tag.
 */
public class TableColTag extends ECMATag {

  private static final String NL_CHAR = "char";
  private static final String NL_CHAROFF = "charoff";

  public TableColTag(ECMAInterpreter evaluator, ECMANode parent,
      BeginAnchor tag)
      throws EcmaScriptException {
    super(evaluator, parent, tag);
  }

  /**
   * Any name other than the six handled here is passed unchanged to the superclass.
   */
  protected ESValue getBuiltin(String name) throws EcmaScriptException {
    if (name.equals("ch")) {
      return getAttribute(NL_CHAR);
    }
    if (name.equals("chOff")) {
      return getAttribute(NL_CHAROFF);
    }
    if (name.equals("align") || name.equals("span") || name.equals("vAlign")
        || name.equals("width")) {
      return getAttribute(name);
    }
    else return super.getBuiltin(name);
  }

  void setDynamicValue(String name, ESValue value) {
    if (!modifyStaticHTML) return;
    if (name.equals("align") || name.equals("span") || name.equals("vAlign") || name.equals("width")) {
      // A null value removes the attribute, and a value that is not an ESString leaves the tag
      // untouched. The ch and chOff branches below follow the same rule under their HTML names.
      if (value == null) tag.removeAttribute(name);
      else if (value instanceof ESString)
        tag.setAttribute(name, value.toString());
    }
    else if (name.equals("ch")) {
      if (value == null) tag.removeAttribute(NL_CHAR);
      else if (value instanceof ESString)
        tag.setAttribute(NL_CHAR, value.toString());
    }
    else if (name.equals("chOff")) {
      if (value == null) tag.removeAttribute(NL_CHAROFF);
      else if (value instanceof ESString)
        tag.setAttribute(NL_CHAROFF, value.toString());
    }
  }

}
