// Stands in for the FESI script engine over Rhino.
package FESI.Interpreter;

/**
 * One link of the chain that tells where script text came from, innermost first.
 */
public abstract class EvaluationSource {

    protected EvaluationSource previousSource;

    public EvaluationSource(EvaluationSource previousSource) {
        this.previousSource = previousSource;
    }

    /**
     * A readable description of this place, for error locations.
     */
    public abstract String getEvaluationSourceText();

    /**
     * The line given by the nearest line source of the chain, or -1.
     */
    public int getLineNumber() {
        if (previousSource == null) {
            return -1;
        }
        return previousSource.getLineNumber();
    }

    /**
     * The enclosing source, or null at the end of the chain.
     */
    public EvaluationSource next() {
        return previousSource;
    }

    public String toString() {
        return getEvaluationSourceText();
    }
}
