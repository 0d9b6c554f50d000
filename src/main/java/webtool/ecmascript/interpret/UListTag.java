/*
 * Adds two properties of a ul element to ECMATag: compact is read as a boolean and type as a
 * string attribute. setDynamicValue writes both back to the tag while modifyStaticHTML is set.
 */
package webtool.ecmascript.interpret;

import FESI.Data.ESBoolean;
import FESI.Data.ESString;
import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;

import com.ellelia.html.BeginAnchor;

/**
 * Overrides some properties of ECMATag for the ul tag.
 */
public class UListTag extends ECMATag {

  public UListTag(ECMAInterpreter evaluator, ECMANode parent,
      BeginAnchor tag)
       throws EcmaScriptException {
    super(evaluator, parent, tag);
  }

  protected ESValue getBuiltin(String name) throws EcmaScriptException {
    if (name.equals("compact")) {
      return getBooleanAttribute(name);
    }
    if (name.equals("type")) {
      return getAttribute(name);
    }
    return super.getBuiltin(name);
  }

  void setDynamicValue(String name, ESValue value) {
    if (!modifyStaticHTML) return;
    if (name.equals("compact")) {
      // Only an ESBoolean counts: true sets compact with no value, false removes it, and any other
      // value is ignored.
      if (value instanceof ESBoolean) {
        if (((ESBoolean) value).booleanValue())
          tag.setAttribute(name);
        else tag.removeAttribute(name);
      }
    }
    else if (name.equals("type")) {
      // A null value removes type, and a non-string value is ignored.
      if (value == null) tag.removeAttribute(name);
      else if (value instanceof ESString)
        tag.setAttribute(name, value.toString());
    }
  }

}
