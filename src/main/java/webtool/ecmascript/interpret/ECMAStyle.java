/*
 * Script-side style object that holds a fixed text. cssText returns that text, which is empty when
 * none was given, and other names defer to the superclass lookup.
 */
package webtool.ecmascript.interpret;

import FESI.Data.ESString;
import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;

public class ECMAStyle extends ECMAObject implements ECMAConstants {
   String styleText;

   public ECMAStyle(ECMAInterpreter interpreter) throws EcmaScriptException {
      this(interpreter, (String)null);
   }

   public ECMAStyle(ECMAInterpreter interpreter, String styleText) throws EcmaScriptException {
      super(interpreter);
      // A null text is stored as the empty string, so cssText always yields a string.
      if (styleText == null) {
         styleText = "";
      }

      this.styleText = styleText;
   }

   protected ESValue getBuiltin(String name) throws EcmaScriptException {
      if (name.equals("cssText") && this.styleText != null) {
         return new ESString(this.styleText);
      } else {
         return super.getBuiltin(name);
      }
   }
}
