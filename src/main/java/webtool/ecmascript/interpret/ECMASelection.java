/*
 * Script-side selection object that reports no selection: type always reads "None", and every
 * other name, including clear, createRange and empty, goes to the superclass lookup.
 */
package webtool.ecmascript.interpret;

import FESI.Data.ESString;
import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;

public class ECMASelection extends ECMAObject implements ECMAConstants {
   private static final String NL_NONE = "None";

   public ECMASelection(ECMAInterpreter interpreter) throws EcmaScriptException {
      super(interpreter);
   }

   protected ESValue getBuiltin(String name) throws EcmaScriptException {
      if (name.equals("type")) {
         return new ESString("None");
      } else if (!name.equals("clear") && !name.equals("createRange")) {
         if (name.equals("empty")) {
         }

         return super.getBuiltin(name);
      } else {
         return super.getBuiltin(name);
      }
   }
}
