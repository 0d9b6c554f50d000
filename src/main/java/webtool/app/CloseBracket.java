package webtool.app;

/**
 * Token object
 */
class CloseBracket extends AbstractAsciiValue {
	
	/**
	 * Created the object
	 * @param value the data value
	 */
	CloseBracket(int value) {
		super(value);		
	}

}
