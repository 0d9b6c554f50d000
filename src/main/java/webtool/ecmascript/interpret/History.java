/*
 * Builds a window's history object as an array holding a hidden link to the window, null next and
 * previous, current taken from the window's location, and hidden back, forward and go functions.
 */
package webtool.ecmascript.interpret;

import FESI.Data.ESNull;
import FESI.Data.ESObject;
import FESI.Exceptions.EcmaScriptException;

public class History implements ECMAConstants {

  protected static final String NL_WINDOW = " window";

  protected static final String NL_POS    = " pos";

  protected static final String NL_SHIFT  = " shift";

  public static ESObject createHistory(ECMAInterpreter interpreter,
      ECMAWindow window) throws EcmaScriptException
  {
    ESObject history = new ECMAArray(interpreter);
    history.putHiddenProperty(NL_WINDOW, window);
    history.putProperty("next", ESNull.theNull, "next".hashCode());
    history.putProperty("previous", ESNull.theNull, "previous".hashCode());
    // current copies location at creation time; nothing here updates it later.
    history.putProperty("current", window.getProperty("location",
        "location".hashCode()), "current".hashCode());

    // back, forward and go are created once per interpreter and shared by every history object
    // that interpreter builds.
    if (interpreter.back == null)
      interpreter.back = new Back(interpreter);
    history.putHiddenProperty("back", interpreter.back);

    if (interpreter.forward == null)
      interpreter.forward = new Forward(interpreter);
    history.putHiddenProperty("forward", interpreter.forward);

    if (interpreter.go == null)
      interpreter.go = new Go(interpreter);
    history.putHiddenProperty("go", interpreter.go);

    return history;
  }

}
