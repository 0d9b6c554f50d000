/*
 * Implements the script-callable createStyleSheet function. It creates an empty ECMAStyleSheet
 * and, when a URL is given as the first argument, runs a StyleSheet's processing on that URL. It
 * then stores the sheet in the receiver's styleSheets array. An optional second argument picks the
 * array index; otherwise the sheet is appended at the current length.
 */
package webtool.ecmascript.interpret;

import FESI.Data.BuiltinFunctionObject;
import FESI.Data.ESNumber;
import FESI.Data.ESObject;
import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;
import FESI.Exceptions.EcmaScriptInterruptedException;

import java.io.IOException;

import webtool.app.WebtoolConstants;

public class CreateStyleSheet extends BuiltinFunctionObject
implements ECMAConstants {
    private static final String STR_CREATE_TEXT_NODE_TAKES_EXACTLY = WebtoolConstants
            .get("createtextnode.takes.exactly.one");

    public CreateStyleSheet(ECMAInterpreter ei) {
        super(ei.getFunctionPrototype(), ei, "createStyleSheet", 0);
    }

    public ESValue callFunction(ESObject o, ESValue[] args)
            throws EcmaScriptException {
        ECMAInterpreter ei = (ECMAInterpreter) o.getEvaluator();
        ECMAStyleSheet ret = new ECMAStyleSheet(ei);

        if (args.length >= 1) {
            String url = args[0].toString();
            StyleSheet ss = new StyleSheet(ei);
            
            try {
                ss.processStyleSheet(url);
            } catch (IOException e) {
                // An IOException is reported through the interpreter and does not abort the call,
                // so the sheet is still registered below.
                ei.report(e, 0, 0, 0, url);
            } catch (InterruptedException e) {
                throw new EcmaScriptInterruptedException(e);
            }
        }

        ESObject styleSheets = (ESObject) o.getProperty("styleSheets",
                "styleSheets".hashCode());

        if (args.length >= 2) {
            // The index argument must be an ESNumber and is truncated toward zero, so 2.7 becomes
            // index 2.
            int index = (int) ((ESNumber) args[1]).doubleValue();
            styleSheets.putProperty(index, ret);
        } else {
            // Appending uses the current array length, so with three sheets already present the
            // new one lands at index 3.
            int index = ECMAUtil.getArrayLength(styleSheets);
            styleSheets.putProperty(index, ret);
        }

        return ret;
    }
}
