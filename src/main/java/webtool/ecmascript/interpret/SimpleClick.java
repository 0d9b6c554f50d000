package webtool.ecmascript.interpret;

import FESI.Data.BuiltinFunctionObject;
import FESI.Data.ESObject;
import FESI.Data.ESUndefined;
import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;

public class SimpleClick
    extends BuiltinFunctionObject
    implements ECMAConstants
{
  public SimpleClick (ECMAInterpreter ei)
  {
    super (ei.getFunctionPrototype (), ei, "click", 0);
  }



  public ESValue callFunction (ESObject thisObject, ESValue args[])
    throws EcmaScriptException
  {
    // Fires onclick but ignores its result, so nothing follows the click. The call always returns
    // undefined.
    ECMATag.fireEvent ((ECMATag) thisObject, "onclick");
    
    return ESUndefined.theUndefined;
  }
}
