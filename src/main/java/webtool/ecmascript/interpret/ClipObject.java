package webtool.ecmascript.interpret;

import FESI.Exceptions.EcmaScriptException;

/**
 * This class represents the ECMAScript clip object.
 */
public class ClipObject
    extends ECMAObject
    implements ECMAConstants
{

    /**
     * Create a ClipObject instance.
     *
     * @param interpreter the current interpreter to determine the
     *        "standard" prototypes
     */
    public ClipObject(ECMAInterpreter interpreter)
        throws EcmaScriptException
    {

        // Adds no properties of its own. It carries only what ECMAObject sets up for this
        // interpreter.
        super(interpreter);
    }
}
