package webtool.ecmascript.interpret;

import FESI.Data.ESObject;
import FESI.Data.GlobalObject;
import FESI.Data.GlobalObjectFactory;
import FESI.Interpreter.Evaluator;

/**
 * ECMAFactory
 * Erzeugt das globale Window-Objekt für Javascript
 */
class ECMAFactory implements GlobalObjectFactory, ECMAConstants {

    /**
     * The constructor
     */
    ECMAFactory() {
    }

    /**
     * Creates a new Window instance.
     */
    public GlobalObject createGlobalObject(ESObject anESObject, Evaluator anEvaluator) {
        // FESI calls this to build the global object. Each call returns a new ECMAWindow, so the
        // window serves as the global scope for scripts run by that evaluator.
        return new ECMAWindow(anESObject, anEvaluator);
    }
}
