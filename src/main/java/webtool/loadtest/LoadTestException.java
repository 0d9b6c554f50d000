/*
 * A checked exception for load-test failures, with empty, message-only and message-plus-cause
 * constructors.
 */
package webtool.loadtest;

public class LoadTestException extends Exception {
    public LoadTestException() {        
    }
    
    public LoadTestException(String msg) {
        super(msg);
    }
    
    public LoadTestException(String msg, Throwable t) {
        super(msg, t);
    }
    
}
