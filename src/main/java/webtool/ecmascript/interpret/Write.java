/*
 * Implements write. Each argument is converted to a string and passed, in order, to
 * ECMADocument.write. Called on a window, it writes to that window's document; called on a
 * document, it writes there directly. Any other receiver throws.
 */
package webtool.ecmascript.interpret;

import FESI.Data.BuiltinFunctionObject;
import FESI.Data.ESObject;
import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;

import webtool.app.WebtoolConstants;

/** Implementation of the javascript "write"
 */
public class Write extends BuiltinFunctionObject implements ECMAConstants {
  private static final String STR_BAD_TYPE_IN = WebtoolConstants.get("bad.type.in.write");

  public Write(ECMAInterpreter ie) {
    super(ie.getFunctionPrototype(), ie, "write", 0);
  }

  public ESValue callFunction(ESObject thisObject, ESValue[] arguments)
       throws EcmaScriptException {

    for(int i = 0; i < arguments.length; i++) {
      String msg = arguments[i].toString();
      ECMADocument doc = null;
      // The target is resolved inside the loop, so a call with no arguments writes nothing and
      // never checks thisObject.
      if (thisObject instanceof ECMAWindow)
        doc = ((ECMAWindow)thisObject).getDocument();
      else if (thisObject instanceof ECMADocument)
        doc = (ECMADocument)thisObject;
      else
        throw new EcmaScriptException(STR_BAD_TYPE_IN);
      doc.write(msg);
    }
    return null; // "undefined"
  }

}
