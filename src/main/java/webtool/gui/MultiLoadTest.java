/*
 * An action that, when fired, pops up a menu offering two other actions and forwards the chosen
 * item's event to the matching one. Its small icon is the test action's icon with a menu badge
 * added. The badged icon is built on the first request and cached.
 */
package webtool.gui;

import com.ellelia.gui.IconUtil;
import com.ellelia.gui.PopupUtil;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import webtool.app.WebtoolConstants;

/**
 * Wrapper for Action stored in button.  Displays a popup with some
 * extra items on it.  Delegates to the original actions in each case.
 */
public class MultiLoadTest extends AbstractAction {
    private static final String STR_LOAD_TEST = WebtoolConstants.get("load.test");
    private static final String STR_SITE_WORKOUT = WebtoolConstants.get("site.workout");
    private static final String STR_TEST_SUITES = WebtoolConstants.get("test.suites");
    
    /**
     * Kept only for callers through getButton and setButton; this class does not use it itself.
     */
    JButton button = null;
    Action site;
    Action test;
    Icon icon;
    Icon iconSource;
    
    public MultiLoadTest(Action site, Action test) {
        super(STR_LOAD_TEST);
        
        this.site = site;
        this.test = test;
    }
    
    public void actionPerformed(ActionEvent event) {
        JPopupMenu menu = new JPopupMenu();
        
        JMenuItem menuitem = new JMenuItem(STR_SITE_WORKOUT);
        menuitem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // The menu item's event is forwarded as is, so the delegate sees the menu item as
                // the source.
                site.actionPerformed(e);
            }
        });
        menu.add(menuitem);
        
        menuitem = new JMenuItem(STR_TEST_SUITES);
        menuitem.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                test.actionPerformed(e);
            }
        });
        menu.add(menuitem);
        
        // Shows the popup 5 pixels right of and below the source's origin; the event source must
        // be a Component.
        PopupUtil.show(menu, (Component)event.getSource(), 5, 5);
    }

    public Object getValue(String key) {
        // Values stored on this action take precedence; only missing keys fall through to the
        // checks below.
        Object obj = super.getValue(key);
        if (obj == null) {
            if (key == Action.NAME) {
            }
            else if (key == Action.SMALL_ICON) {
                // Built once and then cached. If test is null, icon stays null and null is
                // returned. The test icon must be an ImageIcon for the cast to succeed.
                if (icon == null) {
                    if (test != null) {
                        iconSource = (Icon) test.getValue(key);
                        icon = IconUtil.addMenuBadge((ImageIcon) iconSource);
                    }
                }
                obj = icon;
            }
        }
        return obj;
    }

    public JButton getButton() {
        return button;
    }

    public void setButton(JButton button) {
        this.button = button;
    }
}
