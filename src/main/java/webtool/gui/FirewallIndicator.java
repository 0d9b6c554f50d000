/*
 * Tracks firewall and exception incidents as bits in a mask and exposes a status-bar icon whose
 * visibility follows that mask. logFirewall and logException set bits through hit, which updates
 * the tooltip and requests a status-bar refresh when the first bit appears. clear, or a click on
 * the icon, resets the mask, and a click also opens the exception log in the console.
 */
package webtool.gui;

import com.ellelia.app.App;
import com.ellelia.swing.SwingUtil;

import java.awt.Component;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JLabel;

import webtool.app.WebtoolApp;

/**
 * Class that indicates if an internal error or firewall incident has occurred
 */
public class FirewallIndicator implements StatusIndicator {
  private static final String NL_FIREWALL = "firewall"; //$NON-NLS-1$
  private static final String NL_YOU_VE_GOT = "You've got firewalls!"; //$NON-NLS-1$
  private static final String NL_YOU_HAVE_EXCEPTIONS = "You've got exceptions!"; //$NON-NLS-1$
  private static final String NL_YOU_HAVE_EXC_AND_FW = "You've got firewalls AND exceptions - oh joy!"; //$NON-NLS-1$
  
  /**
   * Bit flags combined in enabled; the tooltip switch in hit relies on them being distinct single
   * bits.
   */
  public static final int FIREWALL = 0x01;
  public static final int EXCEPTION = 0x02;

  JLabel firewall;
  int enabled = 0;
  
  /**
   * Create the status bar indicator; clicking it resets it and shows the exception log.
   */
  public FirewallIndicator (App app) {
    firewall = new JLabel (app.getIcon (NL_FIREWALL));
    firewall.addMouseListener (new MouseAdapter () { 
      public void mousePressed (MouseEvent e) { 
        // Resetting the mask before the refresh makes that refresh hide the icon, since isVisible
        // reads enabled.
        enabled = 0; 
        WebtoolApp wapp = WebtoolApp.getWebtoolApp();
        WebtoolConsole console = wapp.getWebtoolConsole();
        console.refreshStatusBar();
        console.showResults(wapp.getExceptionLog());
      }
    });
  }
  
  public void clear () {
    enabled = 0;
    SwingUtil.invokeSoonest (new Runnable () {
      public void run () {
        WebtoolApp.getWebtoolApp().getWebtoolConsole().refreshStatusBar();
      }
    });
  }

  public boolean isVisible () { 
    if (enabled != 0) { 
      return true;
    }
    return false;
  }
    
  public Component getLabel () { 
    return firewall;
  }

  public void logFirewall () {
    hit (FIREWALL);
  }

  public void logException () {
    hit (EXCEPTION);
  }

  void hit (int bit) {
    int old = enabled;
    enabled |= bit;
    // Only a newly set bit changes anything, so logging the same kind twice leaves the tooltip and
    // status bar alone. Example: a firewall then an exception takes enabled from 1 to 3, which
    // picks the combined tooltip.
    if (enabled != old) {
      switch (enabled) {
      case FIREWALL:
        firewall.setToolTipText (NL_YOU_VE_GOT);
        break;
      case EXCEPTION:
        firewall.setToolTipText (NL_YOU_HAVE_EXCEPTIONS);
        break;
      case FIREWALL | EXCEPTION:
        firewall.setToolTipText (NL_YOU_HAVE_EXC_AND_FW);
        break;
      }
      // A refresh is needed only on the change from zero to nonzero, because that is when
      // isVisible flips.
      if (old == 0) {
        SwingUtil.invokeSoonest (new Runnable () {
          public void run () {
            WebtoolApp.getWebtoolApp().getWebtoolConsole().refreshStatusBar();
          }
        });
      }
    }
  }
}
