package webtool.errview;

import java.io.PrintStream;

import webtool.app.WebtoolApp;
import webtool.suppress.SuppressionManager;

/**
 * This class represents an ErrorStream for writing the error contents a PrintStream.
 *
 * @see ErrorContext
 * @see ErrorLog
 * 
 */
public class ErrorStream implements ErrorOutput {
    //The PrintStream used for the output.
	protected PrintStream out;
	private SuppressionManager sm;
	private int size;
	
    /** 
     * This is a class constructor.
     * @param out PrintStream representing the initial output.
     */
	public ErrorStream(PrintStream out) {
		this.out = out;
		WebtoolApp app = WebtoolApp.getWebtoolApp();
		// Without an application there is no suppression manager and every error is reported.
		if (app != null) {
			sm = app.getSuppressionManager();
		}
		size = 0;
	}
	
	/**
	 * Reports an error to the stream...
	 */
	public boolean report(ErrorContext err) {
		if (addErrorContext(err)) {
            out.println(err);
			// Providers print their extra context right after the error line.
			if (err instanceof ErrorContextProvider) {
				((ErrorContextProvider)err).print(out);
			}
			return true;
		}
		return false;
	}
	
	protected boolean addErrorContext(ErrorContext error) {
		if (sm == null
		 || !sm.suppress(error)) {
			// size counts only errors that passed suppression.
			size++;
			return true;
		}
		return false;
	}

	public boolean remove(ErrorContext err) {
		// Removal only lowers the count; already printed output stays, and false is returned.
		size--;
		return false;
	}

	public int getSize() {
		return size;
	}
}
