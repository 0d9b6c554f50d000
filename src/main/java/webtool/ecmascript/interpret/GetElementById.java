/*
 * Implements document.getElementById for the script interpreter. It scans the document's element
 * collection in index order and returns the first element whose id property matches the argument.
 * Matching ignores case when the interpreter's configuration reports IE mode, and must be exact
 * otherwise. A document without a collection, or a search with no match, yields script null.
 */
package webtool.ecmascript.interpret;

import FESI.Data.BuiltinFunctionObject;
import FESI.Data.ESNull;
import FESI.Data.ESObject;
import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;

import com.ellelia.util.StringUtil;

import webtool.app.WebtoolConstants;

public class GetElementById extends BuiltinFunctionObject implements ECMAConstants {

    //
    // Constructors
    //
    public GetElementById(ECMAInterpreter ei) {
        super(ei.getFunctionPrototype(), ei, "getElementById", 0);
    }

    //
    // Methods
    //
    public ESValue callFunction(ESObject o, ESValue[] args) throws EcmaScriptException {
        // Exactly one argument is required; calling with none or with two throws with the
        // localized message.
        if (args.length != 1) {
            throw new EcmaScriptException(STR_GET_ELEMENT_BY_ID_TAKES_EXACTLY);
        }
        // The receiver must be an ECMADocument, otherwise the cast fails before any search.
        ESObject all = ((ECMADocument)o).getAll();
        if (all == null) {
            return ESNull.theNull;
        }
        String id = args[0].toString();
        int len = ECMAUtil.getArrayLength(all);
        for (int i = 0; i < len; i++) {
            ESValue val = all.getProperty(i);
            if (val instanceof ESObject) {
                // The loop returns at the first match, so duplicate ids resolve to the
                // lowest-indexed element.
                String tid = ((ESObject)val).getProperty("id", "id".hashCode()).toString();
                ECMAInterpreter interpreter = (ECMAInterpreter) evaluator;
                if (interpreter.getConfiguration().isIE()) {
                    if (StringUtil.equalsIgnoreCase(id, tid)) {
                        return val;
                    }
                } else {
                    if (StringUtil.equals(id, tid)) {
                        return val;
                    }
                }
            }
        }
        return ESNull.theNull;
    }
    
    private static final String STR_GET_ELEMENT_BY_ID_TAKES_EXACTLY = WebtoolConstants.get("getelementbyid.takes.exactly.one");
}
