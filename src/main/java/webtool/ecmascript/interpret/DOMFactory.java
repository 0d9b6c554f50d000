/*
 * Static helpers that build script-side objects: generic tag wrappers, simple bar and event
 * objects, and the Option constructor together with the option tags it produces.
 * createOptionConstructor returns a constructible object whose doConstruct parses script arguments
 * and delegates to createOption, which can also be called directly. Each option gets value, text,
 * defaultSelected and selected properties. Every object is bound to the interpreter passed in, or
 * to the one owning the object under construction.
 */
package webtool.ecmascript.interpret;

import FESI.Data.ESBoolean;
import FESI.Data.ESNumber;
import FESI.Data.ESObject;
import FESI.Data.ESString;
import FESI.Data.ESValue;
import FESI.Data.ObjectObject;
import FESI.Exceptions.EcmaScriptException;

import com.ellelia.html.BeginAnchor;

import webtool.app.WebtoolConstants;

public class DOMFactory implements ECMAConstants {
    private static final String STR_OPTION_CONSTRUCTOR_EXPECTS
        = WebtoolConstants.get ("option.constructor.expects.at");
    private static final String OPTION_TAG = "<option>";

    public static ECMATag createUnknown (ECMAInterpreter interpreter,
    ECMATag parent, BeginAnchor begin) throws EcmaScriptException {
        DOMContent content = interpreter.content;
        ECMAConfiguration c = content.getConfiguration();
        // Returns null when there is no configuration or it does not allow unknown tags, so
        // callers must handle a null result.
        if (c != null && c.createUnknownTags()) {
            return new ECMATag (interpreter, parent, begin);
        }
        return null;
    }
 
    public static ESObject createBar (ECMAInterpreter interpreter)
    throws EcmaScriptException {
        // The bar carries only a visible flag, set to true.
        ESObject bar = ObjectObject.createObject (interpreter);
        bar.putProperty ("visible", ESBoolean.makeBoolean (true),
            "visible".hashCode());
        return bar;
    }

    public static ESObject createEvent (ECMAInterpreter interpreter)
    throws EcmaScriptException {
        ESObject event = ObjectObject.createObject (interpreter);
        // click is 0 and CONTROL_MASK is 1; these are the only two properties set on the event.
        event.putProperty ("click", new ESNumber (0), "click".hashCode());
        event.putProperty ("CONTROL_MASK", new ESNumber (1),
            "CONTROL_MASK".hashCode());
        return event;
    }

    public static ESObject createOptionConstructor (ECMAInterpreter interpreter)
    throws EcmaScriptException {
        ESObject o = new ESObject (interpreter.getObjectPrototype(),
            interpreter) {

                public ESObject doConstruct (ESObject obj, ESValue[] args)
                throws EcmaScriptException {
                    // Only the text is required, so new Option() with no arguments throws.
                    if (args.length < 1) {
                        throw new EcmaScriptException
                            (STR_OPTION_CONSTRUCTOR_EXPECTS);
                    }

                    // The interpreter comes from the object under construction, not from the one
                    // captured when the constructor was built.
                    ECMAInterpreter interpreter = (ECMAInterpreter)
                        obj.getEvaluator();

                    String text = args[0].toString();
                    String value = null;
                    if (args.length >= 2) value = args[1].toString();

                    boolean defaultSelected = false;
                    boolean selected = false;

                    // The selection flags are read only when exactly four arguments are passed,
                    // and only if they are booleans. For example, new Option('a', 'b', true)
                    // leaves both flags false.
                    if (args.length == 4) {
                        if (args[2] instanceof ESBoolean)
                            defaultSelected = args[2].booleanValue();
                        if (args[3] instanceof ESBoolean)
                            selected = args[3].booleanValue();
                    }

                    return createOption (interpreter, null, value, text,
                        defaultSelected, selected);
                }
        };
        return o;
    }

    public static OptionTag createOption (ECMAInterpreter interpreter,
    ECMATag parent, String value, String text, boolean defaultSelected,
    boolean selected) throws EcmaScriptException {
        OptionTag option = new OptionTag (interpreter, parent, null,
            new BeginAnchor (null, OPTION_TAG, 0, 0));
        // Without a value argument, the value property holds the interpreter's defaultEmpty value
        // instead of a string.
        if (value != null)
            option.putProperty ("value", new ESString (value),
                "value".hashCode());
        else
            option.putProperty ("value", interpreter.defaultEmpty,
                "value".hashCode());
        option.putProperty ("text", new ESString (text));
        option.putProperty ("defaultSelected", 
            ESBoolean.makeBoolean (defaultSelected));
        option.putProperty ("selected",
            ESBoolean.makeBoolean (selected));
        return option;
    }
}
