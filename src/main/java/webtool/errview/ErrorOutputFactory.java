package webtool.errview;

/**
 * This interface should be implemented by the application
 * to return the ErrorOutput and ErrorView objects.
 *
 * @see webtool.errview.ErrorOutput
 * @see webtool.errview.ErrorView
 * 
 */
public interface ErrorOutputFactory {
	/**
	 * Returns an ErrorOutput object.
	 * @param user The ErrorViewUser representing the application that is interested
	 * in getting the ErrorViews and ErrorOutputs.
	 */
	ErrorOutput createErrorOutput(ErrorViewUser user);

	/**
	 * Returns an ErrorView object.
	 * @param name The name of the source that the errors to be listed belongs to.
	 */
	ErrorView createErrorView(String name);
}
