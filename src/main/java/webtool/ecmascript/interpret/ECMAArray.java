/*
 * Script array object built on the interpreter's array prototype, with an added item builtin.
 */
package webtool.ecmascript.interpret;

import FESI.Data.ArrayPrototype;
import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;

import java.util.Iterator;
import java.util.Vector;

public class ECMAArray extends ArrayPrototype implements ECMAConstants 
{

  ECMAArray(ECMAInterpreter interp) throws EcmaScriptException
  {
    super(interp.getArrayPrototype(), interp);
  }

  ECMAArray(ECMAInterpreter interp, Vector items) throws EcmaScriptException
  {
    super(interp.getArrayPrototype(), interp);
    // Copies the vector in iteration order to indices 0 through size minus one; every element must
    // be an ESValue or the cast fails.
    Iterator it = items.iterator();
    int index = 0;
    while (it.hasNext()) {
      putProperty(index, (ESValue)it.next());
      index += 1;
    }
  }

  public String address()
  {
    return getDebugAddress();
  }

  protected ESValue getBuiltin(String name) throws EcmaScriptException
  {
    ECMAInterpreter interpreter = (ECMAInterpreter)evaluator;
    if (name.equals("item")) {
      // One ArrayItem is created lazily and cached on the interpreter, so every array of that
      // interpreter returns the same function object.
      if (interpreter.arrayItem == null) {
        interpreter.arrayItem = new ArrayItem(interpreter);
      }
      return interpreter.arrayItem;
    } else {
      return super.getBuiltin(name);
    }
  }
}
