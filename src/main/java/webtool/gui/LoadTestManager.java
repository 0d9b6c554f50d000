package webtool.gui;

import java.awt.Component;

/**
 * Interface capable of managing the <em>load tests</em> tab.
 */
public interface LoadTestManager
{
    /**
     * Returns whether the 'load tests' tab is visible.
     * 
     * @return <code>true</code> if the tab is visible at this moment;
     *         <code>false</code> otherwise.
     * @see #setTabVisible
     */
    public boolean tabIsVisible();

    /**
     * Shows (or hides) the 'load tests' tab.
     * 
     * @param state
     *            <code>true</code> to show the tab; <code>false</code> to
     *            hide it.
     */
    public void setTabVisible( boolean state );

    /**
     * Gets the tab component.
     * 
     * @return the load tests tab component.
     */
    public Component getTabComponent();
}
