// Stands in for the FESI script engine over Rhino.
package FESI.Interpreter;

/**
 * Script text typed or chosen by the user, described in words.
 */
public class UserEvaluationSource extends EvaluationSource {

    private final String description;

    public UserEvaluationSource(String description, EvaluationSource previousSource) {
        super(previousSource);
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public String getEvaluationSourceText() {
        return "in " + description;
    }
}
