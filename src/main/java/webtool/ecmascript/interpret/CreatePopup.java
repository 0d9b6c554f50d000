/*
 * Implements the script-callable createPopup function. The receiving window creates a popup
 * window, and that popup's document gets a fresh body property before the new window is returned
 * to the script. The body property wraps a synthetic <body> anchor.
 */
package webtool.ecmascript.interpret;

import FESI.Data.BuiltinFunctionObject;
import FESI.Data.ESObject;
import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;

import com.ellelia.html.BeginAnchor;

public class CreatePopup extends BuiltinFunctionObject implements ECMAConstants {

    public CreatePopup (ECMAInterpreter ei) {
        super (ei.getFunctionPrototype(), ei, "createPopup", 0);
    }

    public ESValue callFunction (ESObject o, ESValue[] args)
    throws EcmaScriptException {
        ECMAInterpreter ei = (ECMAInterpreter) o.getEvaluator();

        ECMAWindow win = (ECMAWindow) o;
        ECMAWindow newWindow = win.createPopup();
        ECMADocument doc = newWindow.getDocument();
        // The body wrapper and its anchor both have no parent, and the anchor sits at position
        // 0,0.
        doc.putProperty ("body", new BodyTag (ei, null, new BeginAnchor
            (null, BODY_TAG, 0, 0)));
        return newWindow;
    }
    
    private static final String BODY_TAG = "<body>";
}
