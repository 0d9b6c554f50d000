// Stands in for the FESI script engine over Rhino.
package FESI.Interpreter;

/**
 * Script text given as a string.
 */
public class StringEvaluationSource extends EvaluationSource {

    private static final int SHOWN = 40;

    private final String text;

    public StringEvaluationSource(String text, EvaluationSource previousSource) {
        super(previousSource);
        this.text = text;
    }

    public String getEvaluationSourceText() {
        String shown = text.length() > SHOWN ? text.substring(0, SHOWN) + "..." : text;
        return "in string: '" + shown + "'";
    }
}
