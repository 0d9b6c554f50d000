package webtool.ecmascript.interpret;

import FESI.Data.BuiltinFunctionObject;
import FESI.Data.ESObject;
import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;

/**
 * Implements the method "click" of an input CHECKBOX.
 */
public class CheckBoxClick
    extends BuiltinFunctionObject
    implements ECMAConstants
{

    /**
     * Create a CheckBoxClick instance.
     */
    public CheckBoxClick(ECMAInterpreter ei)
    {
        super(ei.getFunctionPrototype(), ei, "click", 0);
    }

    /**
     * Called to let a checkbox fire an onclick event.
     *
     * @param thisObj the object on which this function was invoked
     *        which should be the <code>ECMAFormElement</code> that
     *        contains the checkbox
     * @param args unused arguments
     * @return always null
     * @exception EcmaScriptException on any error
     */
    public ESValue callFunction(ESObject thisObj, ESValue[] args)
        throws EcmaScriptException
    {

        // The receiver must be a form element, or the cast fails.
        ECMAFormElement box = (ECMAFormElement)thisObj;
        // The state flips before onclick fires, so the handler sees the new value. The handler's
        // result is not checked, so the toggle always stays.
        box.setChecked(!box.isChecked());
        ECMATag.fireEvent(box, "onclick");
        return null;
    }
}
