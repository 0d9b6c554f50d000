// Stands in for the FESI script engine over Rhino.
package FESI.Exceptions;

import FESI.Interpreter.EvaluationSource;

/**
 * A syntax error found while compiling script text.
 */
public class EcmaScriptParseException extends EcmaScriptException {

    private final EvaluationSource parseSource;

    public EcmaScriptParseException(String shortMessage, EvaluationSource parseSource, int line) {
        super(shortMessage);
        this.parseSource = parseSource;
        setStackTraceVector(null, line);
    }

    /**
     * The source of the text that failed to compile, or null.
     */
    public EvaluationSource getParseSource() {
        return parseSource;
    }

    public String getShortMessage() {
        return getRawMessage();
    }
}
