/*
 * Script view of a style element. It exposes disabled as a boolean attribute and media and type as
 * string attributes, and writes script changes back to the tag. Any other name falls through to
 * ECMATag.
 */
package webtool.ecmascript.interpret;

import FESI.Data.ESBoolean;
import FESI.Data.ESString;
import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;

import com.ellelia.html.BeginAnchor;

public class StyleTag
  extends ECMATag
{
  // Object Methods ...........................................................



  public StyleTag (ECMAInterpreter interpreter,
      ECMANode parent, BeginAnchor tag)
    throws EcmaScriptException
  {
    super (interpreter, parent, tag);
  }
  
  
  
  protected ESValue getBuiltin (String name)
    throws EcmaScriptException
  {
    if (name.equals ("disabled")) {
      return getBooleanAttribute (name);
    
    } else if (name.equals ("media") || name.equals ("type")) {
      return getAttribute (name);
      
    } else {
      return super.getBuiltin (name);
    }
  }
  
  
  
  void setDynamicValue (String name, ESValue value)
  {
    // Assignments reach the tag only when modifyStaticHTML is set; otherwise the markup is
    // unchanged.
    if (! modifyStaticHTML) {
      return;
    }
    
    if (name.equals ("disabled")) {
      // true adds disabled as a bare attribute and false removes it. Non-boolean values change
      // nothing.
      if (value instanceof ESBoolean) {
        if (((ESBoolean) value).booleanValue ()) {
          tag.setAttribute (name);
        } else {
          tag.removeAttribute (name);
        }
      }
    
    } else if (name.equals ("media") || name.equals ("type")) {
      // null removes the attribute and a string sets it. Any other value type is ignored.
      if (value == null){
        tag.removeAttribute (name);
      } else if (value instanceof ESString) {
        tag.setAttribute (name, value.toString ());
      }
    }
  }
}
