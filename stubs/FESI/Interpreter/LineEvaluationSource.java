// Stands in for the FESI script engine over Rhino.
package FESI.Interpreter;

/**
 * A line within the enclosing source.
 */
public class LineEvaluationSource extends EvaluationSource {

    private final int line;

    public LineEvaluationSource(int line, EvaluationSource previousSource) {
        super(previousSource);
        this.line = line;
    }

    public int getLineNumber() {
        return line;
    }

    public String getEvaluationSourceText() {
        String text = "at line " + line;
        if (previousSource != null) {
            text += " " + previousSource.getEvaluationSourceText();
        }
        return text;
    }
}
