package webtool.site;

import java.io.IOException;
import java.io.OutputStream;

/** Abstract class designed to encapsulate details that have to
  * do with actually transferring data from the local server to
  * the remote server.
  */
abstract class PublishEngine {
	protected WebSite site;
	protected SpecificTarget target;
	// Determine if the publish engine is valid, defaults to true
	boolean valid = true;
	
	PublishEngine(WebSite aSite, SpecificTarget aTarget) {
		site = aSite;
		target = aTarget;
	}
	
	/**
	 * No-op by default; called with each directory and its target info.
	 */
	void enter(WebDirectory dir, TargetInfo ti) throws InterruptedException, IOException {
	}
	
	/**
	 * No-op by default, the counterpart of enter.
	 */
	void exit() throws InterruptedException, IOException {
	}
	
	abstract OutputStream beginTransfer(DynamicItem item, int l)
		throws IOException, InterruptedException;
	abstract OutputStream beginTransfer(StaticItem item, TargetInfo ti)
		throws IOException, InterruptedException;
	abstract OutputStream beginTransfer(String item)
		throws IOException, InterruptedException;
	// Finish the transfer and close the stream
	void endTransfer(OutputStream os) throws IOException, InterruptedException {
        // By default only closes the stream; subclasses may override to finish the remote side.
        os.close();
    }
	// Disconnect from the remote server
	void disconnect() throws InterruptedException {
	}
	// Determine if the publish engine is valid
	boolean isValid() { return valid; }
	// Returns info about whether a file exists.
	abstract boolean exists(StaticItem item, TargetInfo ti) throws InterruptedException;
}
