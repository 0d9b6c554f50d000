/*
 * Implements the script function showModelessDialog. It opens a new window from the calling window
 * and stores an optional second argument as that window's dialogArguments. When a handler is
 * present, it then navigates the window to the first argument. The new window object is returned
 * whether or not navigation happened.
 */
package webtool.ecmascript.interpret;

import FESI.Data.BuiltinFunctionObject;
import FESI.Data.ESObject;
import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;
import FESI.Exceptions.EcmaScriptInterruptedException;

import webtool.app.WebtoolConstants;

public class ShowModelessDialog
    extends BuiltinFunctionObject
    implements ECMAConstants
{
  // Message Labels ...........................................................


  
  private static final String STR_SHOW_MODELESS_DIALOG_EXPECTS_AT =
    WebtoolConstants.get (
        "showmodelessdialog.expects.at.least");

  // Object Methods ...........................................................



  public ShowModelessDialog (ECMAInterpreter ei)
  {
    super (ei.getFunctionPrototype (), ei, "showModelessDialog", 0);
  }



  public ESValue callFunction (ESObject thisObject, ESValue args[])
    throws EcmaScriptException
  {
    // A call with no arguments fails with the localized message, so the URL argument is the only
    // one required.
    if (args.length == 0) {
      throw new EcmaScriptException (
          STR_SHOW_MODELESS_DIALOG_EXPECTS_AT);
    }
    
    String url = args[0].toString ();
    
    // The function must be invoked on an ECMAWindow; any other receiver fails the cast.
    ECMAWindow win = (ECMAWindow) thisObject;
    
    ECMAInterpreter ei = (ECMAInterpreter) evaluator;
    
    ECMAWindow newWindow = win.createWindow (null, null);
    
    if (args.length > 1) {
      newWindow.putProperty ("dialogArguments", args[1]);
    }
    
    // A blank URL such as "  " or a missing handler leaves the new window unnavigated. Otherwise
    // the opener's base is passed along with the URL.
    if (url != null && url.trim ().length () > 0 && ei.handler != null) {
      try {
        ei.handler.locationChanged (newWindow, win.getBase (), url, null, null);
      } catch (InterruptedException e) {
        // The interrupt is rethrown as EcmaScriptInterruptedException so the script engine can
        // unwind.
        throw new EcmaScriptInterruptedException (e);
      }
    }
    
    return newWindow;
  }
}
