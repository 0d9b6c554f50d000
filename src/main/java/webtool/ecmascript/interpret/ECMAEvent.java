/*
 * Gives scripts a distinct event object type that adds nothing to ECMAObject and passes the
 * interpreter through.
 */
package webtool.ecmascript.interpret;

import FESI.Exceptions.EcmaScriptException;

/**
 * ECMAEvent
 * Event-Objekt für Javascript
 */
public class ECMAEvent extends ECMAObject implements ECMAConstants {

    /**
      * Constructor
      */
    public ECMAEvent(ECMAInterpreter anEvaluator) throws EcmaScriptException {
        super(anEvaluator);
    }
}
