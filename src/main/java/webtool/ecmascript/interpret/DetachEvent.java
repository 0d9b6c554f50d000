/*
 * Implements the script function detachEvent(event, handler). It clears matching EventHandler
 * entries from the array held in the receiver's " handlers" property and always returns undefined.
 */
package webtool.ecmascript.interpret;

import FESI.Data.BuiltinFunctionObject;
import FESI.Data.ConstructedFunctionObject;
import FESI.Data.ESObject;
import FESI.Data.ESUndefined;
import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;

import com.ellelia.util.AppLogger;
import com.ellelia.util.Util;

import webtool.app.WebtoolConstants;

public class DetachEvent extends BuiltinFunctionObject implements ECMAConstants 
{
  private static final String DETACH_EVENT_EXPECTS_TWO_MESSAGE =
      WebtoolConstants.get("detachevent.expects.two.arguments");
  private static final String UNSUPPORTED_PREFIX = "Unsupported: ";

  public DetachEvent(ECMAInterpreter interp)
  {
    super(interp.getFunctionPrototype(), interp, "detachEvent", 0);
  }

  public ESValue callFunction(ESObject thisObject, ESValue[] args) throws EcmaScriptException
  {
    if (args.length != 2) {
      throw new EcmaScriptException(DETACH_EVENT_EXPECTS_TWO_MESSAGE);
    }
    String event = args[0].toString();
    // Handlers that are not script-defined functions are only logged as unsupported.
    if (args[1] instanceof ConstructedFunctionObject) {
      try {
        ESValue v = thisObject.getProperty(" handlers", " handlers".hashCode());
        if (v instanceof ESObject) {
          ESObject handlers = (ESObject)v;
          int len = ECMAUtil.getArrayLength(handlers);
          for (int i=0; i<len; i++) {
            ESValue val = handlers.getProperty(i);
            if (val instanceof EventHandler) {
              EventHandler eh = (EventHandler)val;
              // A match needs the same event name and the same function object by reference. A
              // matching slot becomes undefined rather than being removed, so other indices and
              // the length stay put, and the loop clears every duplicate.
              if (eh.event.equals(event) && eh.closure == args[1]) {
                handlers.putProperty(i, ESUndefined.theUndefined);
              }
            }
          }
        }
      } catch (EcmaScriptException e) {
        // Lookup errors are logged, not rethrown, so only a wrong argument count makes the call
        // fail.
        ECMAUtil.logException(e);
      }
    } else {
      AppLogger.firewall(UNSUPPORTED_PREFIX + Util.debugString(args[1]));
    }
    return ESUndefined.theUndefined;
  }
}
