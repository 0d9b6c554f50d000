package melririx.api;

/**
 * An interface that should be implemented for custom application argument handling.
 * 
 * @see webtool.app.WebtoolApp#setArgumentHandler(String, ArgumentHandler)
 */
public interface ArgumentHandler
{

    /**
     * This method is called when the specified argument is found in the application
     * command line parameters or during dynamic command line parameters processing.
     * 
     * It can return the number of arguments that were beyond the list option that it 
     * consumed. It should return 0 if only the option was processed.
     */
    public int processArguments(String[] aArguments);
}
