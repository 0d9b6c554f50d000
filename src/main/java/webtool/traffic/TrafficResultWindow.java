/*
 * Wraps a traffic component as a result window: the component's popup trigger opens the window's
 * popup menu, deletion is allowed, the clear item is hidden, and no text output is produced.
 */
package webtool.traffic;

import com.ellelia.gui.PopupUtil;
import com.ellelia.gui.ResultWindow;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.io.Writer;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;

public class TrafficResultWindow extends ResultWindow {
    private JComponent trafficControl;

    public TrafficResultWindow(String title, JComponent trafficComponent) {
        super(title);
        this.trafficControl = trafficComponent;
        allowDelete(true);
        showClearMenuItem(false);
        // Press and release are both checked because platforms differ in which one reports the
        // popup trigger.
        trafficComponent.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                if (e.isPopupTrigger()) {
                    doPopup(e, trafficControl);
                }
            }

            public void mouseReleased(MouseEvent e) {
                if (e.isPopupTrigger()) {
                    doPopup(e, trafficControl);
                }
            }
        });
    }

    public JComponent getComponent() {
        // Each call wraps the same component in a new scroll pane; a Swing component has one
        // parent, so a later call moves it out of the earlier pane.
        return new JScrollPane(trafficControl);
    }

    public void write(Writer out) throws IOException {
        return;
    }

    public String getText() {
        return null;
    }

    protected void doPopup(MouseEvent e, JComponent comp) {
        JPopupMenu menu = getPopupMenu(e);
        // Nothing is shown when getPopupMenu returns null.
        if (menu != null) {
            PopupUtil.show(menu, comp, e.getX(), e.getY());
        }
    }

    protected boolean supports(int format) {
        // Returns false for every format code.
        return false;
    }
}
