package webtool.tool;

import webtool.errview.ErrorContext;

/**
 * A held reference to an ErrorContext and the ErrorOutputBatchContext
 * that produced it.
 * For use in ErrorBuffer and elsewhere.
 */
class ErrorReference {
	/**
	 * Fields are package-private and mutable. The fatal flag is stored as passed in, apart from
	 * the error.
	 */
	ErrorContext error;
	ErrorOutputBatchContext eobc;
	boolean fatal;

	/**
	 * Constructor for class ErrorReference
	 */
	ErrorReference(ErrorContext error, ErrorOutputBatchContext eobc, boolean fatal) {
		this.error = error;
		this.eobc = eobc;
		this.fatal = fatal;
	}
}
