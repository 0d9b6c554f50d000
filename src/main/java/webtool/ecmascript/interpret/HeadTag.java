/*
 * Script wrapper for a head tag that adds a profile property read from the tag attribute and, when
 * static HTML changes are enabled, written back to it.
 */
package webtool.ecmascript.interpret;

import FESI.Data.ESString;
import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;

import com.ellelia.html.BeginAnchor;

public class HeadTag extends ECMATag {

  public HeadTag(ECMAInterpreter interpreter, ECMANode parent, BeginAnchor tag)
      throws EcmaScriptException
  {
    super(interpreter, parent, tag);
  }

  protected ESValue getBuiltin(String name) throws EcmaScriptException
  {
    if (name.equals("profile"))
      return getAttribute(name);
    else
      return super.getBuiltin(name);
  }

  void setDynamicValue(String name, ESValue value)
  {
    // With modifyStaticHTML off, assignments leave the tag unchanged.
    if (!modifyStaticHTML)
      return;
    else if (name.equals("profile")) {
      // null removes the attribute, a string sets it, and other value types are ignored.
      if (value == null)
        tag.removeAttribute(name);
      else if (value instanceof ESString)
        tag.setAttribute(name, value.toString());
    }
  }
}
