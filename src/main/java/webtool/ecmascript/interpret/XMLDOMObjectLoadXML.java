package webtool.ecmascript.interpret;

import FESI.Data.BuiltinFunctionObject;
import FESI.Data.ESObject;
import FESI.Data.ESValue;
import FESI.Data.FunctionPrototype;
import FESI.Exceptions.EcmaScriptException;
import FESI.Interpreter.Evaluator;

/**
 * Script-facing loadXML(). The receiver must be an ActiveXObjectPrototype whose
 * getSpecificObject(XMLDOM) is the XMLDOMObject that parses the string.
 */
class XMLDOMObjectLoadXML extends BuiltinFunctionObject {

   XMLDOMObjectLoadXML(String name, Evaluator evaluator, FunctionPrototype fp) {
      super(fp, evaluator, name, 1);
   }

   public ESValue callFunction(ESObject thisObject, ESValue[] args)
         throws EcmaScriptException {
      ActiveXObjectPrototype axop = (ActiveXObjectPrototype) thisObject;
      XMLDOMObject obj = (XMLDOMObject) axop
            .getSpecificObject(ActiveXObjectPrototype.XMLDOM);
      return obj.loadXML(args);
   }
}
