// Stands in for the FESI script engine over Rhino.
package FESI.Data;

import org.mozilla.javascript.Scriptable;

import FESI.Interpreter.Evaluator;

/**
 * A function written in script, compiled and run by Rhino.
 */
public class ConstructedFunctionObject extends FunctionPrototype {

    ConstructedFunctionObject(Evaluator evaluator, Scriptable peer) {
        super(evaluator, peer);
    }
}
