package webtool.app;

/**
 * Token object
 */
class CloseCurly extends AbstractAsciiValue {
		
	/**
	 * Created the object
	 * @param value the data value
	 */
	CloseCurly(int value) {
		// The value is handed to AbstractAsciiValue; the type itself identifies the token.
		super(value);		
	}

}
