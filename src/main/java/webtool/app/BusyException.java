package webtool.app;

import java.io.IOException;

/**
 * Exception thrown when a session is started
 * and another session is busy working
 */
public class BusyException extends IOException {
	
	/**
	 * Constructs an exception
	 * @param msg message for this exception
	 */
	BusyException(String msg) {
		// Being an IOException, it is caught by any handler for ordinary I/O failures.
		super(msg);
	}	

}
