/*
 * Fills a menu with recent files each time it opens. The files come from the first application
 * feature that is a RecentFilesProvider with the matching type. Choosing an entry shows a loading
 * message in the status bar and queues the open on the Swing event queue. The message is cleared
 * when the open returns or is canceled. If no provider matches, the menu is left empty.
 */
package webtool.app;

import com.ellelia.app.App;
import com.ellelia.file.FileNameTruncator;
import com.ellelia.file.RecentFilesProvider;
import com.ellelia.gui.StatusBar;
import com.ellelia.util.BaseLocation;
import com.ellelia.util.CancelException;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.event.MenuEvent;
import javax.swing.event.MenuListener;

public class RecentFilesProviderMenuListener implements MenuListener {
    /**
     * Label for the single disabled item shown when the provider has no recent files.
     */
    private static final String STR_NONE = WebtoolConstants.get( "none2");
    
    private JMenu menu;
    /**
     * Compared with each provider's getType to choose which provider fills the menu.
     */
    private int type;
    private StatusBar statusBar;

    public RecentFilesProviderMenuListener(JMenu menu, int type,
            StatusBar statusBar )
    {
        this.menu = menu;
        this.type = type;
        this.statusBar = statusBar;
    }

    @Override
    public void menuCanceled(MenuEvent e) {
    }

    @Override
    public void menuDeselected(MenuEvent e) {
    }

    @Override
    public void menuSelected(MenuEvent e) {
        // Clears the previous entries so they do not pile up each time the menu opens.
        menu.removeAll();
        
        Iterator it = App.getApp().getFeatures();
        while (it.hasNext()) {
            Object o = it.next();            
            // Features that are not recent-file providers, or are of another type, are skipped.
            // The break below stops at the first match.
            if ( !(o instanceof RecentFilesProvider))
                continue;
            
            RecentFilesProvider rfp = (RecentFilesProvider)o;            
            if ( rfp.getType() != type )
                continue;
            
            fillRecentMenu(menu, rfp);
            
            // The whole menu is disabled, not just its entries, when the application is locked and
            // this provider requires the lock.
            if (App.isAppLocked() && rfp.requiresLock())                
                menu.setEnabled(false);                
            
            break;
        }
    }

    private void fillRecentMenu(JMenu menu, RecentFilesProvider provider) {
        Vector list = provider.getRecentFiles();
        
        // A null or empty list gives a single disabled placeholder item instead of file entries.
        if ((list == null) || ( list.size() == 0 )) {
            JMenuItem item = new JMenuItem(STR_NONE);
            item.setEnabled(false);
            menu.add(item);

            return;
        }
        
        for (int i = 0; i < list.size(); i++) {
            // Declared final so the listener below can capture the location it opens.
            final BaseLocation file = (BaseLocation)list.elementAt(i);
            // Labels are numbered from 1. Example: the first file is shown as "1 " followed by its
            // truncated name.
            JMenuItem item = new JMenuItem((i+1) + " " + FileNameTruncator.truncate( file.toString()));
            item.addActionListener( new ActionListener() {
                @Override
                public void actionPerformed(ActionEvent e) {
                    // Opening is queued with invokeLater, so the loading message below shows
                    // before the file loads. The message is cleared when the open returns
                    // normally or is canceled.
                    SwingUtilities.invokeLater(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // A CancelException from the open still clears the status message.
                                // Any other exception is not caught here.
                                FileTypeInfo.open( WebtoolApp.getWebtoolApp(), file);
                                statusBar.setMessage( null);
                            } catch ( CancelException canceled) {
                                statusBar.setMessage( null);
                            }
                        }
                    });
                    statusBar.setMessage( WebtoolConstants.get( "loading.compound", file));
                }
            });
            // The mnemonic follows the label number. Indexes 0 to 8 give the keys '1' to '9'.
            item.setMnemonic( '1' + i);
            menu.add(item);            
        }
    }

}
