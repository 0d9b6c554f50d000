/*
 * Implements submit by calling doSubmit on the form the method is invoked on, which must be an
 * ECMAForm. An interrupt becomes EcmaScriptInterruptedException so the engine can unwind.
 */
package webtool.ecmascript.interpret;

import FESI.Data.BuiltinFunctionObject;
import FESI.Data.ESObject;
import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;
import FESI.Exceptions.EcmaScriptInterruptedException;

public class Submit
  extends BuiltinFunctionObject
  implements ECMAConstants
{
  // Object Methods ...........................................................



  public Submit (ECMAInterpreter ei)
  {
    super (ei.getFunctionPrototype (), ei, "submit", 0);
  }



  public ESValue callFunction (ESObject thisObject, ESValue args[])
    throws EcmaScriptException
  {
    try {
      ((ECMAForm) thisObject).doSubmit ();
    } catch (InterruptedException e) {
      throw new EcmaScriptInterruptedException (e);
    }
    
    return null;
  }
}
