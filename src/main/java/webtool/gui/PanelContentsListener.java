package webtool.gui;

/**
 * Interface to listen for a panel contents changed.
 */

public interface PanelContentsListener
{
    /**
     * This method is called when the contents of the panels have
     * changed. These changes could cause a component to get added
     * or removed.
     * @param evt The panel contents changed event
     */
    public void panelContentsChanged (PanelContentsChangedEvent evt);

}
