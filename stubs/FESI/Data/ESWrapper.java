// Stands in for the FESI script engine over Rhino.
package FESI.Data;

import org.mozilla.javascript.Scriptable;

import FESI.Interpreter.Evaluator;

/**
 * A Java object shown to scripts; its public fields and methods are reached through Rhino's Java access.
 */
public class ESWrapper extends ObjectPrototype {

    private final Object javaObject;

    public ESWrapper(Object javaObject, Evaluator evaluator) {
        super(evaluator, evaluator.getBridge().wrapJava(javaObject));
        this.javaObject = javaObject;
    }

    ESWrapper(Evaluator evaluator, Scriptable peer, Object javaObject) {
        super(evaluator, peer);
        this.javaObject = javaObject;
    }

    public Object toJavaObject() {
        return javaObject;
    }
}
