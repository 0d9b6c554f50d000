/*
 * Implements a script writeln that writes each argument's string form followed by a newline to a
 * document. The document comes from the receiver: a window's document, the document itself, or the
 * document given at construction when the receiver is an arguments object. Any other receiver
 * raises a script error.
 */
package webtool.ecmascript.interpret;

import FESI.Data.BuiltinFunctionObject;
import FESI.Data.ESArguments;
import FESI.Data.ESObject;
import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;

import webtool.app.WebtoolConstants;

/**
 * writeln() for ECMAWindow.
 */
public class Writeln extends BuiltinFunctionObject implements ECMAConstants {
   
   ECMADocument document;

   Writeln(ECMAInterpreter evaluator, ECMADocument document) {
      super(evaluator.getFunctionPrototype(), evaluator, "writeln", 0 /* arity */); //$NON-NLS-1$
      this.document = document;
   }

   public ESValue callFunction(ESObject thisObject, ESValue[] args) throws EcmaScriptException {
      ECMADocument doc = null;
      if (thisObject instanceof ECMAWindow) {
         doc = ((ECMAWindow) thisObject).getDocument();
      } else if (thisObject instanceof ECMADocument) {
         doc = (ECMADocument)thisObject;                
      } else {
        if(thisObject instanceof ESArguments)
        	doc = document;
        else
        	throw new EcmaScriptException(WebtoolConstants.get("bad.type.in.compound",
                    thisObject.getClass().getName()));
      }
      // Each argument is written on its own, so writeln("a", "b") writes "a\n" and then "b\n".
      for (int i = 0; i < args.length; i++) {
         String msg = args[i].toString();
         doc.write(msg + "\n"); //$NON-NLS-1$
      }
      return null;
   }

}
