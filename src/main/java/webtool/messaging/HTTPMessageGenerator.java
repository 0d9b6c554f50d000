package webtool.messaging;

/**
 * This interface defines the capabilities of an object that
 * can generate HTTP messages.
 */
public interface HTTPMessageGenerator
{
	/**
	* Returns whether this HTTP message generator supports 
	* request sequences. A request sequence occurs when
	* multiple requests are sent all at once.
	*/
	public boolean supportsRequestSequences();
}
