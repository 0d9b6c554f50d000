package webtool.ecmascript.interpret;

import FESI.Data.BuiltinFunctionObject;
import FESI.Data.ESObject;
import FESI.Data.ESUndefined;
import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;
import FESI.Interpreter.Evaluator;

/**
 * Script-facing setRequestHeader(). The receiver must be an ActiveXObjectPrototype whose
 * getSpecificObject(XMLHTTP) is the XMLHTTPObject. The call always returns undefined.
 */
public class XMLHTTPObjectSetRequestHeader extends BuiltinFunctionObject implements ECMAConstants  {
	
	 public XMLHTTPObjectSetRequestHeader(Evaluator evaluator) {
		      super(evaluator.getFunctionPrototype(), evaluator, "setRequestHeader", 5 /* arity */);
	 }
	 
	 public ESValue callFunction(ESObject thisObject, ESValue[] args) throws EcmaScriptException {
		 ActiveXObjectPrototype axop = (ActiveXObjectPrototype) thisObject;
		 XMLHTTPObject obj = (XMLHTTPObject) axop.getSpecificObject(ActiveXObjectPrototype.XMLHTTP);
		 obj.setRequestHeader(args);
		 return ESUndefined.theUndefined;
	 }

}
