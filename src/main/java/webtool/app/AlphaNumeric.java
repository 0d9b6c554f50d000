package webtool.app;

/**
  * AlphaNumeric handles regular ASCII character values.
  *
  *
  * @see Token
  * @see WhiteSpace
  */

class AlphaNumeric extends AbstractAsciiValue {

    /**
     * Constructs a AlphaNumeric
     * with value.
     */
    AlphaNumeric(int value) {
        // createToken decides what counts as alphanumeric. The value is not checked here.
        super(value);
    }
}
