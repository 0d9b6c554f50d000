package webtool.site;

/**
 * This exception is raised when site cache fails.
 */
class CacheFailedException extends RuntimeException {
	
	/**
	 * Unchecked, so callers need not declare or catch it.
	 */
	CacheFailedException() {
		super();
	}
	
	CacheFailedException(String message) {
		super(message);
	}
}
