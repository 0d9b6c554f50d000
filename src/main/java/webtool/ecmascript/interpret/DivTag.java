/*
 * Script wrapper for a div element. Reading align returns the tag's attribute, and assigning align
 * or id updates the underlying tag when static HTML may be modified.
 */
package webtool.ecmascript.interpret;

import FESI.Data.ESString;
import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;

import com.ellelia.html.BeginAnchor;

public class DivTag extends ECMATag 
{
  public DivTag(ECMAInterpreter interp, ECMANode parent, BeginAnchor tag) throws EcmaScriptException
  {
    super(interp, parent, tag);
  }

  protected ESValue getBuiltin(String name) throws EcmaScriptException
  {
    if (name.equals("align")) {
      return getAttribute(name);
    }
    return super.getBuiltin(name);
  }

  void setDynamicValue(String name, ESValue value)
  {
    if (!modifyStaticHTML) {
      return;
    }
    if (name.equals("align") || name.equals("id")) {
      // A null value removes the attribute; values other than strings are ignored and leave it
      // unchanged.
      if (value == null) {
        tag.removeAttribute(name);
      } else if (value instanceof ESString) {
        tag.setAttribute(name, value.toString());
      }
    }
  }
}
