/*
 * Declares one menu-table row as a serializable record holding a name, a file and a Swing menu
 * item.
 */
package webtool.app;

import java.io.Serializable;

import javax.swing.JMenuItem;

// //////////////////////////////////////////////////////////////////////////
//
// This class will represent one record in the menu table...
//
// //////////////////////////////////////////////////////////////////////////
public class SiteMenuEntry implements Serializable {

    protected String       name;
    protected String       file;
    /**
     * Transient, so serialization keeps only the name and file, and a deserialized entry carries
     * no menu item.
     */
    protected transient JMenuItem menu;

    // Public Helper Methods
    // ===============
    SiteMenuEntry(String n, String f) {
    }

    public void setMenu(JMenuItem m) {
    }

    public JMenuItem getMenu() {
        return null;
    }

    public String getName() {
        return null;
    }

    public String getFile() {
        return null;
    }
}
