// Stands in for the FESI script engine over Rhino.
package FESI.Exceptions;

/**
 * Carries a thread interruption through script code, which cannot catch it.
 */
public class EcmaScriptInterruptedException extends EcmaScriptException {

    public EcmaScriptInterruptedException(InterruptedException cause) {
        super("Interrupted", cause);
    }

    /**
     * Throws the interruption that this exception carries.
     */
    public void rethrow() throws InterruptedException {
        throw (InterruptedException) getCause();
    }
}
