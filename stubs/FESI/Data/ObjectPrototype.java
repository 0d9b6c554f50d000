// Stands in for the FESI script engine over Rhino.
package FESI.Data;

import org.mozilla.javascript.Scriptable;

import FESI.Interpreter.Evaluator;

/**
 * An ordinary script object; also the type of plain objects that live in Rhino.
 */
public class ObjectPrototype extends ESObject {

    public ObjectPrototype(ESObject prototype, Evaluator evaluator) {
        super(prototype, evaluator);
    }

    ObjectPrototype(Evaluator evaluator, Scriptable peer) {
        super(evaluator, peer);
    }
}
