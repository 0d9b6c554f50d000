// Stands in for the FESI script engine over Rhino.
package FESI.Exceptions;

/**
 * An internal fault of the engine or of the objects built on it, not a script error.
 */
public class ProgrammingError extends Error {

    public ProgrammingError(String message) {
        super(message);
    }
}
