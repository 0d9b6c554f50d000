/*
 * Binds the script-visible transformNode to the wrapper it is called on. The receiver is cast to
 * ActiveXObjectPrototype, and its XMLDOM-specific object is taken as the XMLDOMObject holding the
 * source document. The arguments are passed on unchanged, with the stylesheet wrapper expected
 * first.
 */
package webtool.ecmascript.interpret;

import FESI.Data.BuiltinFunctionObject;
import FESI.Data.ESObject;
import FESI.Data.ESValue;
import FESI.Data.FunctionPrototype;
import FESI.Exceptions.EcmaScriptException;
import FESI.Interpreter.Evaluator;

/**
 * Script-facing transformNode(). The receiver must be an ActiveXObjectPrototype whose
 * getSpecificObject(XMLDOM) is the XMLDOMObject holding the source document.
 */
class XMLDOMObjectTransformNode extends BuiltinFunctionObject {

   XMLDOMObjectTransformNode(String name, Evaluator evaluator, FunctionPrototype fp) {
      super(fp, evaluator, name, 1);
   }

   public ESValue callFunction(ESObject thisObject, ESValue[] args)
         throws EcmaScriptException {
      ActiveXObjectPrototype axop = (ActiveXObjectPrototype) thisObject;
      XMLDOMObject obj = (XMLDOMObject) axop
            .getSpecificObject(ActiveXObjectPrototype.XMLDOM);
      return obj.transformNode(args);
   }
}
