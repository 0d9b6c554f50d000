/*
 * Script wrapper for a dir element that exposes its compact attribute as a boolean. When static
 * HTML may be modified, it copies script assignments back onto the tag.
 */
package webtool.ecmascript.interpret;

import FESI.Data.ESBoolean;
import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;

import com.ellelia.html.BeginAnchor;

public class DirTag extends ECMATag 
{
  public DirTag(ECMAInterpreter interp, ECMANode parent, BeginAnchor tag) throws EcmaScriptException
  {
    super(interp, parent, tag);
  }

  protected ESValue getBuiltin(String name) throws EcmaScriptException
  {
    if (name.equals("compact")) {
      return getBooleanAttribute(name);
    } else {
      return super.getBuiltin(name);
    }
  }

  void setDynamicValue(String name, ESValue value)
  {
    if (!modifyStaticHTML) {
      return;
    }
    // Non-boolean values are ignored, and false removes the attribute instead of writing a value.
    if (name.equals("compact") && value instanceof ESBoolean) {
      if (((ESBoolean)value).booleanValue()) {
        tag.setAttribute(name);
      } else {
        tag.removeAttribute(name);
      }
    }
  }
}
