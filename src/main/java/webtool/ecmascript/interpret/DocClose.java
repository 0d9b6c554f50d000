/*
 * Built-in document close function with declared length 0. It ignores its receiver and arguments,
 * has no effect and always returns null.
 */
package webtool.ecmascript.interpret;

import FESI.Data.BuiltinFunctionObject;
import FESI.Data.ESNull;
import FESI.Data.ESObject;
import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;

public class DocClose extends BuiltinFunctionObject implements ECMAConstants 
{
  public DocClose(ECMAInterpreter interp)
  {
    super(interp.getFunctionPrototype(), interp, "close", 0);
  }

  public ESValue callFunction(ESObject thisObject, ESValue[] args) throws EcmaScriptException
  {
    return ESNull.theNull;
  }
}
