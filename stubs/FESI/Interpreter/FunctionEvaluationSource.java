// Stands in for the FESI script engine over Rhino.
package FESI.Interpreter;

/**
 * The body of a named script function.
 */
public class FunctionEvaluationSource extends EvaluationSource {

    private final String function;

    public FunctionEvaluationSource(EvaluationSource previousSource, String function) {
        super(previousSource);
        this.function = function;
    }

    /**
     * The function's name, or null for an anonymous function.
     */
    public String getFunction() {
        return function;
    }

    public String getEvaluationSourceText() {
        String text = "in function " + (function == null ? "<anonymous>" : function);
        if (previousSource != null) {
            text += " " + previousSource.getEvaluationSourceText();
        }
        return text;
    }
}
