package webtool.ecmascript.interpret;

import FESI.Data.BuiltinFunctionObject;
import FESI.Data.ESObject;
import FESI.Data.ESUndefined;
import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;
import FESI.Interpreter.Evaluator;

/**
 * Script-facing open(). The receiver must be an ActiveXObjectPrototype whose getSpecificObject(XMLHTTP)
 * is the XMLHTTPObject. The call always returns undefined.
 */
public class XMLHTTPObjectOpen extends BuiltinFunctionObject implements ECMAConstants  {
	
	 public XMLHTTPObjectOpen(Evaluator evaluator) {
		      super(evaluator.getFunctionPrototype(), evaluator, "open", 5 /* arity */);
	 }
	 
	 public ESValue callFunction(ESObject thisObject, ESValue[] args) throws EcmaScriptException {
		 ActiveXObjectPrototype axop = (ActiveXObjectPrototype) thisObject;
		 XMLHTTPObject obj = (XMLHTTPObject) axop.getSpecificObject(ActiveXObjectPrototype.XMLHTTP);
		 obj.open(args);
		 return ESUndefined.theUndefined;
	 }

}
