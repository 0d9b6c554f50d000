// Stands in for the FESI script engine over Rhino.
package FESI.Data;

import FESI.Interpreter.Evaluator;

/**
 * Makes the global objects of an evaluator.
 */
public interface GlobalObjectFactory {

    GlobalObject createGlobalObject(ESObject prototype, Evaluator evaluator);
}
