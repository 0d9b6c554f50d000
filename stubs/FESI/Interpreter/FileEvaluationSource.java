// Stands in for the FESI script engine over Rhino.
package FESI.Interpreter;

/**
 * Script text read from a file.
 */
public class FileEvaluationSource extends EvaluationSource {

    private final String file;

    public FileEvaluationSource(String file, EvaluationSource previousSource) {
        super(previousSource);
        this.file = file;
    }

    public String getFile() {
        return file;
    }

    public String getEvaluationSourceText() {
        return "in file: '" + file + "'";
    }
}
