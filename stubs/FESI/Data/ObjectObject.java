// Stands in for the FESI script engine over Rhino.
package FESI.Data;

import FESI.Interpreter.Evaluator;

/**
 * A plain object as made by new Object().
 */
public class ObjectObject extends ObjectPrototype {

    public ObjectObject(ESObject prototype, Evaluator evaluator) {
        super(prototype, evaluator);
    }

    /**
     * A new empty object whose prototype is the evaluator's Object prototype.
     */
    public static ObjectObject createObject(Evaluator evaluator) {
        return new ObjectObject(evaluator.getObjectPrototype(), evaluator);
    }
}
