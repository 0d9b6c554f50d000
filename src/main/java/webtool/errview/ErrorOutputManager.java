package webtool.errview;

/**
 * Holds the ErrorOutput currently receiving errors, replaced through setOutput.
 */
public interface ErrorOutputManager {
	/**
	 * Returns the current ErrorOutput.
	 */
	ErrorOutput getOutput();

    /**
   	 * Sets the ErrorOutput to wrap...
	 */
	boolean setOutput(ErrorOutput out);
}
