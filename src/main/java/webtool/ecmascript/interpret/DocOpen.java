/*
 * Built-in document open function with declared length 0. It ignores its receiver and arguments,
 * has no effect and always returns undefined, unlike close, which returns null.
 */
package webtool.ecmascript.interpret;

import FESI.Data.BuiltinFunctionObject;
import FESI.Data.ESObject;
import FESI.Data.ESUndefined;
import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;

public class DocOpen extends BuiltinFunctionObject implements ECMAConstants 
{
  public DocOpen(ECMAInterpreter interp)
  {
    super(interp.getFunctionPrototype(), interp, "open", 0);
  }

  public ESValue callFunction(ESObject thisObject, ESValue[] args) throws EcmaScriptException
  {
    return ESUndefined.theUndefined;
  }
}
