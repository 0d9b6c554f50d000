package webtool.app;

/**
 * Token object
 */
class CloseParenthesis extends AbstractAsciiValue {
	
	/**
	 * Created the object
	 * @param value the data value
	 */
	CloseParenthesis(int value) {
		// The value is handed to AbstractAsciiValue; the type itself identifies the token.
		super(value);		
	}
	
}
