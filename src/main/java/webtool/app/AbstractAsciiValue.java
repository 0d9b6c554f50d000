package webtool.app;

/**
  * AbstractAsciiValue is the base class for the various representations
  * of ASCII values.
  *
  *
  * @see Token
  * @see WhiteSpace
  */

abstract class AbstractAsciiValue extends Token {

    /**
     * Carriage Return Variable
    */
    public static final int CARRIAGE_RETURN = 0xD;

    /**
     * LineFeed Variable
    */
    public static final int LINEFEED = 0xA;

    /**
     * Space Variable
     */
    public static final int SPACE = 0x20;

    /**
     * Vertical Tab Variable
     */
    public static final int VERTICAL_TAB = 0xB;

    /**
     * Horizontal Tab Variable
    */
    public static final int HORIZONTAL_TAB = 0x9;

    /**
    * ASCII value of this token.
    */
    protected int value;

    /**
     * Constructs a AbstractAsciiValue
     * with value.
     */
    AbstractAsciiValue(int value) {
        this.value = value;
        // A new token always starts outside quotations, whatever its value.
        insideQuotations = false;
    }

    /**
     * Gets the integer ASCII value of the
     * AbstractAsciiValue.
     */
    public int
    getValue() {
        return value;
    }

    /**
     * Sets the ASCII value of the
     * AbstractAsciiValue.
     */
    public void
    setValue(int v) {
        value = v;
    }

    /**
     * Creates the correct token based on value and
     * positions token inside some token linked list.
     */
    public static Token createToken(int value, Token next, Token previous) {
        Token newValue = null;

        // Branches are checked in order and the first match wins. The listed characters and ranges
        // do not overlap, so reordering them does not change the result.
        if (value == '"') { // "
            newValue = new QuotationMark(value);
        } else if (value == ',') { // ,
            newValue = new Comma(value);
        } else if (value == '(') { // (
            newValue = new OpenParenthesis(value);
        } else if (value == ')') { // )
            newValue = new CloseParenthesis(value);
        } else if (value == '[') { // [
            newValue = new OpenBracket(value);
        } else if (value == ']') { // ]
            newValue = new CloseBracket(value);
        } else if (value == '{') { // {
            newValue = new OpenCurly(value);
        } else if (value == '}') { // }
            newValue = new CloseCurly(value);
        } else if (value == '.') { // .
            newValue = new Dot(value);
        } else if (value == ';') { // ;
            newValue = new Semicolon(value);
        } else if (value == '\\') { // \
            newValue = new BackSlash(value);
        } else if (value == 0x1f || // unit separator
                    value == '!' ||
                    value == '%' ||
                    value == '&' ||
                    value == '*' ||
                    value == '+' ||
                    value == '/' ||
                    value == ':' ||
                    (value >= '<' && value <= '?') || // <=>?
                    value == '|' ||
                    value == '~') { // part of operator
            // The range test covers '<', '=', '>' and '?'. Each operator character becomes its own
            // token.
            newValue = new OperatorCharacter(value);
        } else if ((value >= '0' && value <= '9') ||
                    (value >= 'A' && value <= 'Z') ||
                    (value >= 'a' && value <= 'z') ||
                    value == '_') { // part of alpha-numeric
            newValue = new AlphaNumeric(value);
        } else if (value == SPACE || value == HORIZONTAL_TAB) {
            newValue = new WhiteSpace(value);
        } else if (value == LINEFEED || value == CARRIAGE_RETURN || value == VERTICAL_TAB) {
            newValue = new NewLineCharacter(value);
        } else if (value == -1) { // end of input
            // -1 lies outside every range above, so it reaches this branch and yields EndOfFile
            // rather than a Symbol.
            newValue = new EndOfFile();
        } else {
            // Any other value becomes a Symbol, including values above 0x7F and control characters
            // not listed.
            newValue = new Symbol(value);
        }

        if (newValue != null) {
            // Only the new token's links are set. The tokens passed as next and previous are not
            // changed to point back at it, so the caller must finish the splice.
            newValue.setNext(next);
            newValue.setPrevious(previous);
        }

        return newValue;
    }

     /**
     * Determines if the value of the <code>Token</code>
     * is equivalent to the parameter.
     *
     * @param value The <code>int</code> to compare.
     * @return      <code>true</code> if the <code>Token</code>'s
     *              value is equivalent to the parameter.
     */
     public boolean
     hasValue(int value) {
        // Compares the raw int, so a char argument matches on its code.
        if (this.value == value) {
            return true;
        }
        return false;
     }

    /**
     * Returns a String representation of AbstractAsciiValue.
     */
    public String toString() {
        // The char cast keeps the low 16 bits, so a value of -1 prints as U+FFFF.
        return (new Character((char)value)).toString();
     }
}
