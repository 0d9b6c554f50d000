// Stands in for the FESI script engine over Rhino.
package FESI.Data;

import org.mozilla.javascript.Scriptable;

import FESI.Interpreter.Evaluator;

/**
 * The arguments object of a running script function.
 */
public class ESArguments extends ObjectPrototype {

    ESArguments(Evaluator evaluator, Scriptable peer) {
        super(evaluator, peer);
    }
}
