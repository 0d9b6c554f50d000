/*
 * Script function hide() that does nothing and returns undefined for any arguments or receiver.
 */
package webtool.ecmascript.interpret;

import FESI.Data.BuiltinFunctionObject;
import FESI.Data.ESObject;
import FESI.Data.ESUndefined;
import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;

public class Hide extends BuiltinFunctionObject implements ECMAConstants {

  public Hide(ECMAInterpreter ei)
  {
    super(ei.getFunctionPrototype(), ei, "hide", 0);
  }

  public ESValue callFunction(ESObject thisObject, ESValue[] args)
      throws EcmaScriptException
  {
    return ESUndefined.theUndefined;
  }
}
