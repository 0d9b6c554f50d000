package webtool.messaging;

/**
 * update() takes no arguments, so observers must read any state they need from elsewhere.
 */
public interface HTTPTransportResetObserver {

	/**
	 * Notifies the observer of a transport reset.
	 */
	void update();


}
