package melririx.api;

import java.net.URL;

/**
 * The API for a virtual user that drives a simple browser.
 */
public interface SimpleVirtualUser {

    /**
     * Crawl the specified URL. This method mimics crawling a site or URL with your mouse and keyboard.
     *
     * @param aURL
     *            The URL the virtual user will start crawling.
     * @exception Exception
     *                The exception is caught and logged. Script execution continues.
     */
    public void choose(URL aURL) throws Exception;

    /**
     * Set the length of delay between virtual user actions.
     *
     * @param aDelayMillis
     *            The number of milliseconds the virtual user will delay between each action.
     */
    public void setDelay(int aDelayMillis);

}
