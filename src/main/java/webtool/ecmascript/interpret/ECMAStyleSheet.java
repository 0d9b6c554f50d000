/*
 * Script-side style sheet whose addRule and removeRule lookups return function objects cached on
 * the interpreter. The first lookup creates each object, and later lookups from any sheet of that
 * interpreter return the same instance. rules builds a fresh RulesArray on every read, and other
 * names defer to the superclass.
 */
package webtool.ecmascript.interpret;

import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;

public class ECMAStyleSheet extends ECMAObject implements ECMAConstants {
   public ECMAStyleSheet(ECMAInterpreter ei) throws EcmaScriptException {
      super(ei);
   }

   protected ESValue getBuiltin(String name) throws EcmaScriptException {
      ECMAInterpreter interpreter = (ECMAInterpreter)this.evaluator;
      if (name.equals("addRule")) {
         if (interpreter.addRule == null) {
            interpreter.addRule = new AddRule(interpreter);
         }

         return interpreter.addRule;
      } else if (name.equals("removeRule")) {
         if (interpreter.removeRule == null) {
            interpreter.removeRule = new RemoveRule(interpreter);
         }

         return interpreter.removeRule;
      } else {
         return (name.equals("rules") ? new RulesArray(interpreter) : super.getBuiltin(name));
      }
   }
}
