/*
 * Implements getNamedItem on a named node map. It looks up the argument in the receiver's string
 * map and wraps a hit in a new attribute object that carries that name and value.
 */
package webtool.ecmascript.interpret;

import FESI.Data.BuiltinFunctionObject;
import FESI.Data.ESNull;
import FESI.Data.ESObject;
import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;

import webtool.app.WebtoolConstants;

/**
 * Class GetNamedItem
 */
public class GetNamedItem extends BuiltinFunctionObject implements ECMAConstants {

    //
    // Constructors
    //
    public GetNamedItem(ECMAInterpreter ei) {
        super(ei.getFunctionPrototype(), ei, "getNamedItem", 0);
    }

    //
    // Methods
    //
    public ESValue callFunction(ESObject o, ESValue[] args) throws EcmaScriptException {
        // Exactly one argument is required.
        if (args.length != 1) {
            throw new EcmaScriptException(STR_GET_NAMED_ITEM_EXPECTS_ONE);
        }
        String itemname = args[0].toString();
        String value = (String)((ECMANamedNodeMap)o).map.get(itemname);
        // A name with no entry returns script null instead of an attribute.
        if (value == null) {
            return ESNull.theNull;
        }
        
        return new ECMAAttr((ECMAInterpreter)getEvaluator(), itemname, value);
    }
    
    private static final String STR_GET_NAMED_ITEM_EXPECTS_ONE = WebtoolConstants.get("getnameditem.expects.one.argument");
}
