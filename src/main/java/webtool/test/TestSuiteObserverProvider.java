package webtool.test;

import java.util.Vector;

/**
 * TestSuiteObserverProviders should implement this interface.
 */
public interface TestSuiteObserverProvider {

    /**
     * Add a TestSuiteObserver
     * @param observer the observer to add
     */
    public void addObserver(TestSuiteObserver observer);

    /**
     * Return a Vector of the observers
     * @return a Vector of the observers
     */
    public Vector getObservers();

    /**
     * Remove a TestSuiteObserver
     * @param observer the observer to remove
     */
    public void removeObserver(TestSuiteObserver observer);

    /**
     * Remove all TestSuiteObservers
     */
    public void removeAllObservers();
}
