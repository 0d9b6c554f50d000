/*
 * Shows, in the console status bar, an icon announcing that updates are available, and pops up a
 * transient notice when updates are flagged. indicateUpdates stores the flag that isVisible
 * reports, then through SwingUtil.invokeSoonest refreshes the status bar and, for true, shows the
 * notice. Clicking either the icon or the notice clears the flag and starts the update wizard.
 */
package webtool.app.update;

import com.ellelia.app.App;
import com.ellelia.gui.GradientPanel;
import com.ellelia.swing.SwingUtil;
import com.ellelia.util.ThreadUtil;

import java.awt.Component;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.Border;
import javax.swing.border.SoftBevelBorder;

import webtool.app.WebtoolApp;
import webtool.app.WebtoolConstants;
import webtool.gui.StatusIndicator;
import webtool.gui.WebtoolConsole;

/**
 * This class indicates in the console status bar whether or not there
 * may be any updates available.
 *
 */

public class UpdateStatusIndicator implements StatusIndicator {

  /** The displayed label. */
  private JLabel updateLabel;

  /**
   * Returned by isVisible and changed only by indicateUpdates.
   */
  private boolean enabled;

  public UpdateStatusIndicator(App app) {
    updateLabel = new JLabel(app.getIcon("update"));
    updateLabel.setToolTipText(WebtoolConstants.get("updates.available"));

    updateLabel.addMouseListener(new MouseAdapter() {
      public void mousePressed(MouseEvent e) {
        // Cleared first so the icon leaves the status bar before the wizard starts.
        indicateUpdates(false);
        UpdateUtil.runUpdateWizard();
      }
    });
  }

  public Component getLabel() {
    return updateLabel;
  }

  public boolean isVisible() {
    return enabled;
  }

  public void indicateUpdates(final boolean updates) {
    // Assigned before the queued refresh runs, so isVisible already returns the new value when the
    // status bar is refreshed.
    enabled = updates;

    SwingUtil.invokeSoonest(new Runnable() {
      public void run() {
        WebtoolApp app = WebtoolApp.getWebtoolApp();
        app.getWebtoolConsole().refreshStatusBar();
        if (updates) {
          showUpdateFrame(app);
        }
      }
    });
  }

  private void showUpdateFrame(WebtoolApp app) {
    final JFrame frm = new JFrame();
    frm.setUndecorated(true);
    JPanel panel = new GradientPanel();
    panel.add(new JLabel(app.getIcon("update-lg")));
    panel.add(new JLabel(WebtoolConstants.get("updates.available")));
    panel.addMouseListener(new MouseAdapter() {
      public void mousePressed(MouseEvent e) {
        indicateUpdates(false);
        UpdateUtil.runUpdateWizard();
        frm.dispose();
      }
    });
    Border border = new SoftBevelBorder(SoftBevelBorder.RAISED);
    panel.setBorder(border);
    frm.getContentPane().add(panel);
    frm.pack();
    WebtoolConsole console = app.getWebtoolConsole();
    Point loc = console.getLocationOnScreen();
    // Aligns the notice with the console's bottom-right corner: a console at (100,50) sized
    // 800x600 and a 200x60 frame give (700,590).
    frm.setLocation((int) (loc.getX() + console.getWidth() - frm.getWidth()),
                    (int) (loc.getY() + console.getHeight() - frm.getHeight()));
    frm.show();
    // close the notice after a few seconds
    Thread updateThread = new Thread() {
      public void run() {
        // The notice is disposed after 4000 ms even if a click already disposed it.
        ThreadUtil.sleep(4000);
        frm.dispose();
      }
    };
    updateThread.start();
  }

}
