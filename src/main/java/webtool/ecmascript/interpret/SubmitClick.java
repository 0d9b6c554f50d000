/*
 * Implements click for submit-style elements. It fires the element's onclick handler and, if the
 * handler lets the click proceed, submits the element's form. The form receives this element as
 * the submitting control.
 */
package webtool.ecmascript.interpret;

import FESI.Data.BuiltinFunctionObject;
import FESI.Data.ESObject;
import FESI.Data.ESUndefined;
import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;
import FESI.Exceptions.EcmaScriptInterruptedException;

import com.ellelia.util.AppLogger;
import com.ellelia.util.Util;

public class SubmitClick
    extends BuiltinFunctionObject
    implements ECMAConstants
{
  // System Names..............................................................

  
  
  private static final String NL_BASE_FORM = "Base form: ";
  
  // Object Methods ...........................................................


  public SubmitClick (ECMAInterpreter ei)
  {
    super (ei.getFunctionPrototype (), ei, "click", 0);
  }


  public ESValue callFunction (ESObject thisObject, ESValue args[])
      throws EcmaScriptException
  {
    boolean proceed = ECMATag.fireEvent ((ECMATag) thisObject, "onclick");
    
    // A false result from onclick stops here, with no submission.
    if (proceed) {
      ESValue aForm = thisObject.getProperty ("form", "form".hashCode ());
      // An undefined form property means the element has no form, and nothing happens. Any other
      // non-form value is only logged.
      if (aForm instanceof ECMAForm) {
        try {
          ((ECMAForm) aForm).doFullSubmit ((ECMAFormElement) thisObject, null);
        } catch (InterruptedException e) {
          throw new EcmaScriptInterruptedException (e);
        }
      } else if (! (aForm instanceof ESUndefined)) {
        // Case should have been prevented
        AppLogger.firewall (NL_BASE_FORM + Util.debugString (aForm));
      }
    }
    
    return null;
  }
}
