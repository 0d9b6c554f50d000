/*
 * Implements click() on a radio button. The button is marked checked before its onclick handler
 * runs, so the handler already sees the new state. The handler's outcome is ignored, and the call
 * returns Java null.
 */
package webtool.ecmascript.interpret;

import FESI.Data.BuiltinFunctionObject;
import FESI.Data.ESObject;
import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;

/**
 * Radio button click()
 *
 */
public class RadioClick
        extends BuiltinFunctionObject implements ECMAConstants {


    public RadioClick(ECMAInterpreter ei) {
        super(ei.getFunctionPrototype(), ei, "click", 0);
    }

    public ESValue callFunction(ESObject thisObj, ESValue[] args)
            throws EcmaScriptException {
        ECMAFormElement radio = (ECMAFormElement) thisObj;

        // Mark this radio button as checked.
        ECMAFormElement.setRadioChecked(radio, true);

        // click() fires the onclick event.
        ECMATag.fireEvent(radio, "onclick");
        return null;
    }
}
