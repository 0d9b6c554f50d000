package webtool.css.node;

/**
 * A single value; its text is the source spelling.
 */
public abstract class Value extends Expr {
    private String text;

    protected Value(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public String toString() {
        return text;
    }

    /** The number at the start of text, as in "12.5" for "12.5px". */
    protected static double number(String text) {
        int i = 0;
        while (i < text.length() && ("+-.".indexOf(text.charAt(i)) >= 0 || Character.isDigit(text.charAt(i)))) {
            i++;
        }
        return Double.parseDouble(text.substring(0, i));
    }
}
