/*
 * Script view of a table caption. align is read from the tag's align attribute and, when
 * modifyStaticHTML is set, written to it; other names go to ECMATag.
 */
package webtool.ecmascript.interpret;

import FESI.Data.ESString;
import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;

import com.ellelia.html.BeginAnchor;

public class TableCaptionTag
  extends ECMATag
{
  // Object Methods ...........................................................



  public TableCaptionTag (ECMAInterpreter interpreter,
      ECMANode parent, BeginAnchor tag)
    throws EcmaScriptException
  {
    super (interpreter, parent, tag);
  }
  
  
  
  protected ESValue getBuiltin (String name)
  throws EcmaScriptException
  {
    if (name.equals ("align")) {
      return getAttribute (name);
    } else {
      return super.getBuiltin (name);
    }
  }
  
  
  
  void setDynamicValue (String name, ESValue value)
  {
    if (! modifyStaticHTML) {
      return;
    }
    
    if (name.equals ("align")) {
      // null removes the attribute and a string sets it. Any other value type is ignored.
      if (value == null){
        tag.removeAttribute (name);
      } else if (value instanceof ESString) {
        tag.setAttribute (name, value.toString ());
      }
    }
  }
}
