package webtool.ecmascript.interpret;

/**
 * Interface for notification of <option> data being retrieved.
 */
public interface OptionTagHandler {

	/**
	 * Called when an option value is retrieved through "value" property
	 * 
	 * @param value value
	 * @param select select tag element
	 */
	void optionValueRetrieved(String value, SelectTag select);
}
