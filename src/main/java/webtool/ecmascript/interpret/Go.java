/*
 * Implements history.go over an array-like history object. Its hidden " pos" property marks the
 * current index, and its " window" property leads to the document. A string argument searches
 * backwards for an equal stored entry. A number moves that many steps from the current position,
 * and zero reloads the current location. The chosen entry is written to the document location's
 * href, and its index is stored as the hidden " shift". Script errors during the move are logged
 * rather than thrown, and the call returns null.
 */
package webtool.ecmascript.interpret;

import FESI.Data.BuiltinFunctionObject;
import FESI.Data.ESNull;
import FESI.Data.ESNumber;
import FESI.Data.ESObject;
import FESI.Data.ESString;
import FESI.Data.ESUndefined;
import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;

import com.ellelia.util.Util;

import webtool.app.WebtoolConstants;

/**
 * Class Go
 */
public class Go extends BuiltinFunctionObject implements ECMAConstants {

    //
    // Constructors
    //
    public Go(ECMAInterpreter ei) {
        super(ei.getFunctionPrototype(), ei, "go", 0);
    }

    //
    // Methods
    //
    public ESValue callFunction(ESObject o, ESValue[] args) throws EcmaScriptException {
        if (args == null || args.length != 1) {
            throw new EcmaScriptException(STR_GO_EXPECTS_EXACTLY);
        }
        try {
            int offset = -1;
            ESValue v1 = o.getProperty(" pos", " pos".hashCode());
            // Without a numeric current position, nothing is done.
            if (!(v1 instanceof ESNumber)) {
                return ESNull.theNull;
            }
            int pos = (int)((ESNumber)v1).doubleValue();
            // 4 is the string type hint
            ESValue v2 = args[0].toESPrimitive(4);
            if (v2 instanceof ESString) {
                // The search starts below pos, so the current entry never matches itself. With pos
                // 3 and entries "a","b","a" at 0..2, searching for "a" picks index 2.
                int i = pos-1;
                for (; i >= 0; i--) {
                    ESValue v = o.getProperty(i);
                    if (v instanceof ESString && Util.equals(v.toString(), v2.toString())) {
                        break;
                    }
                }
                if (i >= 0) {
                    offset = i;
                }
            } else if (v2 instanceof ESNumber) {
                int stepCount = (int)v2.toInteger();
                if (stepCount == 0) {
                    ECMAWindow win = (ECMAWindow)o.getProperty(" window", " window".hashCode());
                    ECMADocument doc = win.getDocument();
                    ESObject obj = (ESObject)doc.getProperty("location");
                    String loc = doc.getLocation();
                    obj.putProperty("href", new ESString(loc), "href".hashCode());
                    o.putHiddenProperty(" shift", o.getProperty(" pos", " pos".hashCode()));
                } else {
                    // The target must fall inside the array. With pos 2 and length 5, a step of -3
                    // gives -1 and is ignored, while a step of 2 gives 4 and is used.
                    int len = ECMAUtil.getArrayLength(o);
                    int x = pos + stepCount;
                    if (x >= 0 && x < len) {
                        offset = x;
                    }
                }
            }
            if (offset >= 0) {
                ESValue v = o.getProperty(offset);
                if (!(v instanceof ESUndefined)) {
                    ECMAWindow win = (ECMAWindow)o.getProperty(" window", " window".hashCode());
                    ECMADocument doc = win.getDocument();
                    // Before leaving, an empty current slot is filled with the document's present
                    // location, so that position keeps a value.
                    if (o.getProperty(pos) instanceof ESUndefined) {
                        String oldLocation = doc.getLocation();
                        o.putProperty(pos, new ESString(oldLocation));
                    }
                    ESObject obj = (ESObject)doc.getProperty("location");
                    obj.putProperty("href", v, "href".hashCode());
                    o.putHiddenProperty(" shift", new ESNumber(offset));
                }
            }
        } catch (EcmaScriptException e) {
            ECMAUtil.logException(e);
        }

        return ESNull.theNull;
    }
    
    private static final String STR_GO_EXPECTS_EXACTLY = WebtoolConstants.get("go.expects.exactly.one");
}
