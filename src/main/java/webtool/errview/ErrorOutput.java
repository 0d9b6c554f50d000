package webtool.errview;

/**
 * This interface represents an output of the ErrorContext.
 * The consumer implements a ErrorOutput and adds it as an ErrorView output.
 *
 * @see ErrorContext
 * @see ErrorView
 * @see ErrorOutputManager
 * 
 */
public interface ErrorOutput {
	/**
	 * Reports the ErrorContext to this output.
	 * @param error The ErrorContext representing the error.
	 */
	boolean report(ErrorContext error);

	/**
	 * Removes the ErrorContext from the ErrorOutput.
	 * This is applicable only to those ErrorOutput-s that allow dynamic removal
	 * of any just added error e.g. a GUI ErrorView.
	 */
	boolean remove(ErrorContext error);
}
