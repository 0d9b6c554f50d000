/*
 * Moves a history-like array forward. It reads the current position from the hidden " pos"
 * property and, when the next entry exists and is defined, sets the window document's location
 * href to it.
 */
package webtool.ecmascript.interpret;

import FESI.Data.BuiltinFunctionObject;
import FESI.Data.ESNull;
import FESI.Data.ESNumber;
import FESI.Data.ESObject;
import FESI.Data.ESUndefined;
import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;

public class Forward extends BuiltinFunctionObject implements ECMAConstants {
    public Forward(ECMAInterpreter ei) {
        super(ei.getFunctionPrototype(), ei, "forward", 0);
    }

    public ESValue callFunction(ESObject thisObj, ESValue[] args) throws EcmaScriptException {
        ESValue posValue = thisObj.getProperty(" pos", " pos".hashCode());
        if (!(posValue instanceof ESNumber)) {
            return ESNull.theNull;
        }
        int pos = (int)((ESNumber) posValue).doubleValue();
        int len = ECMAUtil.getArrayLength(thisObj);
        // The target is pos + 1, used only when it lies in 0 to length − 1. For example, pos 2
        // with length 5 loads entry 3, while pos 4 does nothing.
        int offset = pos + 1;
        if (offset >= 0 && offset < len) {
            ESValue next = thisObj.getProperty(offset);
            if (!(next instanceof ESUndefined)) {
                // The hidden " window" property must hold an ECMAWindow.
                ECMAWindow win = (ECMAWindow) thisObj.getProperty(" window", " window".hashCode());
                ECMADocument doc = win.getDocument();
                ESObject obj = (ESObject) doc.getProperty("location");
                obj.putProperty("href", next, "href".hashCode());
                // Only " shift" records the new offset; " pos" is not changed here. The call
                // always returns null.
                thisObj.putHiddenProperty(" shift", new ESNumber(offset));
            }
        }
        return ESNull.theNull;
    }
}
