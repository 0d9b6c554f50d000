/*
 * Implements document.getElementsByName by scanning the document's element collection and
 * gathering matching elements into a new script array in collection order. In IE mode matching
 * ignores case, and an element also qualifies when its id matches. For example, an element named
 * "a" with id "b" is found by both "A" and "B". Outside IE mode only an exact name match counts. A
 * document with no collection yields an empty array rather than null.
 */
package webtool.ecmascript.interpret;

import FESI.Data.BuiltinFunctionObject;
import FESI.Data.ESObject;
import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;

import com.ellelia.util.StringUtil;

import java.util.Vector;

import webtool.app.WebtoolConstants;

/**
 * Class GetElementsByName
 */
public class GetElementsByName extends BuiltinFunctionObject implements ECMAConstants {

    //
    // Constructors
    //
    public GetElementsByName(ECMAInterpreter ei) {
        super(ei.getFunctionPrototype(), ei, "getElementsByName", 0);
    }

    //
    // Methods
    //
    public ESValue callFunction(ESObject o, ESValue[] args) throws EcmaScriptException {
        // Any argument count other than one throws.
        if (args.length != 1) {
            throw new EcmaScriptException(STR_GET_ELEMENTS_BY_NAME_TAKES_EXACTLY);
        }
        ESObject all = ((ECMADocument)o).getAll();
        Vector results = new Vector();
        if (all != null) {
            String tagname = args[0].toString();
            int len = ECMAUtil.getArrayLength(all);
            for (int i = 0; i < len; i++) {
                ESValue val = all.getProperty(i);
                if (val instanceof ESObject) {
                    String tname = ((ESObject)val).getProperty("name", "name".hashCode()).toString();
                    ECMAInterpreter interpreter = (ECMAInterpreter) evaluator;
                    if (interpreter.getConfiguration().isIE()) {
                        if (StringUtil.equalsIgnoreCase(tagname, tname)) {
                            results.add(val);
                        }
                        else {
                            // The id is checked only after the name fails, so an element whose
                            // name and id both match is added just once.
                            String tid = ((ESObject)val).getProperty("id", "id".hashCode()).toString();
                            if (StringUtil.equalsIgnoreCase(tagname, tid)) {
                                results.add(val);
                            }                            
                        }
                    } else {
                        if (StringUtil.equals(tagname, tname)) {
                            results.add(val);
                        }
                    }
                }
            }
        }
        return new ECMAArray((ECMAInterpreter)evaluator, results);
    }
    
    private static final String STR_GET_ELEMENTS_BY_NAME_TAKES_EXACTLY = WebtoolConstants.get("getelementsbyname.takes.exactly.one");
}
