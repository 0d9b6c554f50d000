/*
 * Implements the script-callable createTextRange function, which returns a new ECMATextRange whose
 * mark is the receiving tag. If the receiver's evaluator is not an ECMAInterpreter, a new
 * interpreter is built with a default ECMAConfiguration and a new CookieJar. If the receiver is
 * not an ECMATag, a placeholder tag is used instead.
 */
package webtool.ecmascript.interpret;

import FESI.Data.BuiltinFunctionObject;
import FESI.Data.ESObject;
import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;
import FESI.Interpreter.Evaluator;

import com.ellelia.html.BeginAnchor;

import webtool.site.CookieJar;

public class CreateTextRange extends BuiltinFunctionObject
implements ECMAConstants {

    public CreateTextRange (ECMAInterpreter ei) {
        super (ei.getFunctionPrototype(), ei, "createTextRange", 0);
    }

    public ESValue callFunction (ESObject o, ESValue[] args)
    throws EcmaScriptException {
        Evaluator evaluator = o.getEvaluator();
        if (!(evaluator instanceof ECMAInterpreter)) {
            evaluator = new ECMAInterpreter(new DOMContent() {
                public ECMAConfiguration getConfiguration() {
                    return new ECMAConfiguration();
                }
                public CookieJar getCookieJar() {
                    return new CookieJar();
                }
            }, null);
        }
        ECMATag tag;
        if (o instanceof ECMATag) {
            tag = (ECMATag) o;
        } else {
            // The placeholder wraps an anchor with an empty tag string and no parent.
            tag = new ECMATag ((ECMAInterpreter) evaluator, null,
                new BeginAnchor (null, "", 0, 0));
        }
        ECMATextRange range = new ECMATextRange ((ECMAInterpreter) evaluator);
        range.mark = tag;
        return range;
    }
}
