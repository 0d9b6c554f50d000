package webtool.app;

/**
 * Token object
 */
class Comma extends AbstractAsciiValue {
	
	/**
	 * Created the object
	 * @param value the data value
	 */
	Comma(int value) {
		// The value is handed to AbstractAsciiValue; the type itself identifies the token.
		super(value);		
	}

}
