package webtool.ecmascript.interpret;

import FESI.Data.BuiltinFunctionObject;
import FESI.Data.ESObject;
import FESI.Data.ESUndefined;
import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;
import FESI.Interpreter.Evaluator;

/**
 * Script-facing send(). The receiver must be an ActiveXObjectPrototype whose getSpecificObject(XMLHTTP)
 * is the XMLHTTPObject. The call always returns undefined.
 */
public class XMLHTTPObjectSend extends BuiltinFunctionObject implements ECMAConstants {
	
	 public XMLHTTPObjectSend(Evaluator evaluator) {
		      super(evaluator.getFunctionPrototype(), evaluator, "send", 5 /* arity */);
	 }
	 
	 public ESValue callFunction(ESObject thisObject, ESValue[] args) throws EcmaScriptException {
		 ActiveXObjectPrototype axop = (ActiveXObjectPrototype) thisObject;
		 XMLHTTPObject obj = (XMLHTTPObject) axop.getSpecificObject(ActiveXObjectPrototype.XMLHTTP);
		 obj.send(args);
		 return ESUndefined.theUndefined;
	 }

}
