/*
 * Script function hasChildNodes() that returns true only when the object's hidden " child"
 * property holds an ECMANode; its arguments are ignored.
 */
package webtool.ecmascript.interpret;

import FESI.Data.BuiltinFunctionObject;
import FESI.Data.ESBoolean;
import FESI.Data.ESObject;
import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;

public class HasChildNodes extends BuiltinFunctionObject implements ECMAConstants {

  public HasChildNodes(ECMAInterpreter ei) {
    super(ei.getFunctionPrototype(), ei, "hasChildNodes", 0);
  }

  public ESValue callFunction(ESObject thisObject, ESValue[] args)
      throws EcmaScriptException
  {
    // Any other value, such as undefined or null, gives false.
    ESValue node = thisObject.getProperty(" child", " child".hashCode());
    if (node instanceof ECMANode)
      return ESBoolean.makeBoolean(true);
    else
      return ESBoolean.makeBoolean(false);
  }
}
