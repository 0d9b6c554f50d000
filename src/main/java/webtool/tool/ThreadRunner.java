package webtool.tool;

/**
 * A job run on a thread of its own that the caller waits for with a timeout.
 */
public interface ThreadRunner
{
	/** Starts the job and waits at most the timeout for it; zero or less waits without limit. */
	void startAndJoin(long timeoutMillis) throws InterruptedException;

	/** Answers whether the job ran to its end. */
	boolean isFinished();

	/** The failure of the job, or null. */
	Throwable getThrowable();

	/** Cleans up after the job did not finish in time. */
	void timeoutOccurred();
}
