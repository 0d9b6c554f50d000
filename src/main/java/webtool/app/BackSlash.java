package webtool.app;

/**
 * Token object
 */
class BackSlash extends AbstractAsciiValue {
	
	/**
	 * Created the object
	 * @param value the data value
	 */
	BackSlash(int value) {
		// The subclass type alone marks the token kind; the value is passed on as is.
		super(value);		
	}

}
