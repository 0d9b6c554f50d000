// Stands in for the FESI script engine over Rhino.
package FESI.Exceptions;

import java.util.Vector;

import FESI.Interpreter.EvaluationSource;

/**
 * A script error: raised by scripts run through Rhino or by the Java code they call.
 */
public class EcmaScriptException extends RuntimeException {

    private final String rawMessage;

    private Vector stackTrace = null;

    private int lineNumber = -1;

    private transient RuntimeException scriptError = null;

    public EcmaScriptException(String message) {
        super(message);
        this.rawMessage = message;
    }

    public EcmaScriptException(String message, Throwable cause) {
        super(message, cause);
        this.rawMessage = message;
    }

    /**
     * The message without its location.
     */
    public String getRawMessage() {
        return rawMessage;
    }

    /**
     * The message followed by the location of the innermost source, when known.
     */
    public String getMessage() {
        if (stackTrace != null && stackTrace.size() > 0) {
            return rawMessage + " " + ((EvaluationSource) stackTrace.elementAt(0)).getEvaluationSourceText();
        }
        if (lineNumber >= 0) {
            return rawMessage + " (line " + lineNumber + ")";
        }
        return rawMessage;
    }

    /**
     * The line of the innermost script frame, or -1 when it is not known.
     */
    public int getLineNumber() {
        if (lineNumber >= 0) {
            return lineNumber;
        }
        if (stackTrace != null && stackTrace.size() > 0) {
            return ((EvaluationSource) stackTrace.elementAt(0)).getLineNumber();
        }
        return -1;
    }

    /**
     * The script frames, innermost first, as evaluation sources; null when the error left no script.
     */
    public Vector getStackTraceVector() {
        return stackTrace;
    }

    /**
     * Records where in the scripts the error happened; a line of -1 takes it from the frames.
     */
    public void setStackTraceVector(Vector frames, int line) {
        this.stackTrace = frames;
        this.lineNumber = line;
    }

    /**
     * The Rhino error this exception was made from, thrown again when the error goes back into a script.
     */
    public RuntimeException getScriptError() {
        return scriptError;
    }

    public void setScriptError(RuntimeException error) {
        this.scriptError = error;
    }
}
