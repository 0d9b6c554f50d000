package webtool.ecmascript.interpret;

/**
 * Time provider.
 */
public interface CurrentTimeProvider {

//##############################################################################
// public interface
//##############################################################################
    /**
     * Get the current time as defined by the execution context.
     */
    long getCurrentTime();

} // CurrentTimeProvider
