package webtool.gui;

import java.awt.Dimension;

import webtool.app.WebtoolApp;
import webtool.app.WebtoolPreferences;

/**
 * A LocationEntry maintains the list of recently loaded locations. This class
 * mainly exists to perform the task of querying the preferences object for the
 * recently loaded locations list which is loaded when this panel is created.
 * 
 */
public class LocationEntry
    extends BaseLocationEntry
{
    // ---------------------------------------------------------------------------
    // ???? fields
    // ---------------------------------------------------------------------------

    /** My toolbar. I need knowledge of its preferred width. */
    WebtoolToolBar toolBar;


    // ---------------------------------------------------------------------------
    // ???? constructor
    // ---------------------------------------------------------------------------

    /**
     * Creates a new LocationEntry.
     */
    public LocationEntry(WebtoolToolBar toolBar)
    {
        // getPreferredSize reads the toolbar, so it must be non-null.
        this.toolBar = toolBar;

        WebtoolApp app = WebtoolApp.getWebtoolApp();
        // With no running app, no recent locations are loaded and the entry starts empty.
        if(app != null)
        {
            WebtoolPreferences prefs = app.getWebtoolPreferences();

            this.setLocations(prefs.getRecentLocations());
            // Clears the selection so the entry starts blank rather than showing the first recent
            // location.
            this.setSelectedItem("");
        }
    }


    // ---------------------------------------------------------------------------
    // ???? overriden methods
    // ---------------------------------------------------------------------------

    public Dimension getPreferredSize()
    {
        // A natural width of 180 with a toolbar entry width of 300 gives 300; with 120 it gives
        // 250.
        Dimension d = super.getPreferredSize();

        // force pref width to be at least 250 and at least the toolBar's preferred entry width
        d.width = Math.max(Math.max(d.width, 250), this.toolBar.getPreferredLocationEntryWidth());

        return d;
    }
}
