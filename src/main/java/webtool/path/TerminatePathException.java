/*
 * Being an InterruptedException, it is caught by existing interrupt handlers.
 */
package webtool.path;

public class TerminatePathException extends java.lang.InterruptedException {
	
	public TerminatePathException() {
		super();
	}

	public TerminatePathException(String s) {
		super(s);
	}
}
