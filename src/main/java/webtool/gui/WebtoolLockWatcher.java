/*
 * Reports a running batch job in the GUI. Each processed item's text goes to the console's message
 * log, and the progress bar advances when one exists. Status indicators (a running marker, a
 * remaining-time estimate and the bar itself) are added to or removed from the console on the
 * Swing event thread. setMaximum or setProgressBar create the bar, update advances it, showTime
 * turns elapsed time into an estimate, and setVisible(false) removes every indicator. When there
 * is no console, messages go to AppLogger instead.
 */
package webtool.gui;

import com.ellelia.app.App;
import com.ellelia.gui.BatchTitle;
import com.ellelia.gui.LockWatcher;
import com.ellelia.gui.TextResultWindow;
import com.ellelia.tool.BatchContext;
import com.ellelia.tool.BatchWrapper;
import com.ellelia.tool.Tool;
import com.ellelia.tool.ToolUsable;
import com.ellelia.util.AppLogger;

import java.awt.Component;

import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

import webtool.app.WebtoolApp;
import webtool.app.WebtoolConstants;
import webtool.errview.ErrorOutput;
import webtool.errview.ErrorOutputManager;
import webtool.errview.ErrorSummary;
import webtool.errview.ErrorView;

public class WebtoolLockWatcher implements LockWatcher, StatusIndicator {
  
  private static final String STR_FINISHED = WebtoolConstants.get("finished2"); //$NON-NLS-1$
  
  /**
   * Static, so one setting covers every watcher; it decides whether the constructor prints the
   * job-name header.
   */
  private static boolean verbose = true;

  /**
   * Minimum elapsed time (ms) before an estimate of the remaining time is shown.
   */
  public static long showTime = 4000;

  String name;

  WebtoolConsole console;
  int barCount;
  JProgressBar bar = null;
  boolean visible = false;
  /**
   * Created once on the first setVisible(true) and cleared on setVisible(false).
   */
  RunningIndicator indicator;
  /**
   * Created lazily by showTime once an estimate is possible, then updated in place.
   */
  TimeIndicator timeLeft;

  public WebtoolLockWatcher(String name) {
    this.name = name;

    // The console may be null, and showMessage then falls back to AppLogger.
    console = WebtoolApp.getWebtoolApp().getWebtoolConsole();
    if (console != null) {
      MessageLog win = console.getMessageLog(true);
      if (win != null)
        win.clear();
    }

    if (verbose) {
      showMessage("---------- " + name + " ----------"); //$NON-NLS-1$ //$NON-NLS-2$
    }

  }

  public void update(final ToolUsable obj) {
    if (console != null) {
      MessageLog win = console.getMessageLog(false);

      if (win != null) {
        // A BatchTitle logs its title, a BatchWrapper logs nothing, and any other item logs its
        // toString. Every item still counts toward progress below.
        if (obj instanceof BatchTitle) {
          BatchTitle item = (BatchTitle) obj;
          win.append(item.getBatchTitle() + "\n"); //$NON-NLS-1$
        } else if (!(obj instanceof BatchWrapper)) {
          win.append(obj.toString() + "\n"); //$NON-NLS-1$
        }
        win.showLastLine();
      }
    }

    // Runs even without a console, but does nothing until a bar has been created.
    incrementProgress();
  }

  public synchronized void incrementProgress() {
    if (bar != null) {
      barCount++;
      bar.setValue(barCount);
    }
  }

  
  public synchronized void setProgressBar(final int curr, final int max) {
    // don't bother showing progress bar when no GUI is present
    if (App.getAppConsole() == null) {
      return;
    }
    
    boolean show = false;
    // Reuses an existing bar and only resets its range and position, so the bar is handed to the
    // console just once.
    if (bar == null) {
      bar = new JProgressBar();
      bar.setMinimum(0);
      show = true;
    }
    bar.setMaximum(max);
    bar.setValue(curr);
    barCount = curr;

    // The bar is handed to the console only when it is newly created and the watcher is visible at
    // that moment.
    if (show && visible) {
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          console.addIndicator(WebtoolLockWatcher.this, 0);
        }
      });
    }
  }

  public synchronized void setProgressBarMaximum(final int ct) {
    // A job of 0 or 1 items gets no bar. Any bar already present is left as it was.
    if (ct < 2)
      return;

    // Each call with 2 or more items replaces the bar and restarts the count at 0.
    bar = new JProgressBar();
    bar.setMinimum(0);
    bar.setMaximum(1);
    bar.setValue(0);
    barCount = 0;
    bar.setMaximum(ct);

    if (visible) {
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          console.addIndicator(WebtoolLockWatcher.this, 0);
        }
      });
    }
  }

  public void setMaximum(String itemName, int ct) {
    if (console != null) {

      setProgressBarMaximum(ct);

      TextResultWindow win = console.getMessageLog(false);
      if (win != null) {
        win.append(WebtoolConstants.get("to.process.compound", name, Integer.toString(ct), itemName) + "\n"); //$NON-NLS-1$ //$NON-NLS-2$
      }
    }
  }

  public synchronized void setVisible(boolean b) {
    visible = b;
    if (b) {
      if (indicator == null) {
        indicator = new RunningIndicator(this);
        // The indicator is copied into a final local because the Runnable runs later on the event
        // thread.
        final StatusIndicator si = indicator;
        SwingUtilities.invokeLater(new Runnable() {
          public void run() {
            console.addIndicator(si);
          }
        });
      }
    } else {
      if (indicator != null) {
        // The reference is captured before the field is nulled, so the queued removal still
        // reaches the right indicator.
        final RunningIndicator si = indicator;
        SwingUtilities.invokeLater(new Runnable() {
          public void run() {
            console.removeIndicator(si);
            si.stop();
          }
        });
        indicator = null;
      }
      if (timeLeft != null) {
        final TimeIndicator ti = timeLeft;
        SwingUtilities.invokeLater(new Runnable() {
          public void run() {
            console.removeIndicator(ti);
          }
        });
        timeLeft = null;
      }
      if (bar != null) {
        SwingUtilities.invokeLater(new Runnable() {
          public void run() {
            console.removeIndicator(WebtoolLockWatcher.this);
          }
        });
        // Clearing bar right away turns later incrementProgress and showTime calls into no-ops.
        bar = null;
      }
    }
  }

  public void showMessage(String txt) {
    showMessage(txt, "high"); //$NON-NLS-1$
  }

  public void showMessage(String txt, String level) {
    if (console == null) {
      AppLogger.showMessage(txt, level);
    } else {
      MessageLog win = console.getMessageLog(false);
      if (win != null) {
        win.append(txt + '\n');
        win.showLastLine();
      }
    }
  }

  /**
   * Uses the error view's brief summary when the context supplies one, falling back to the
   * finished text when it is null or blank. The line is appended on the event thread.
   */
  public void summarize(Tool tool, BatchContext context, boolean success) {
    ErrorSummary sum = null;
    if (context instanceof ErrorOutputManager) {
      ErrorOutput output = ((ErrorOutputManager) context).getOutput();
      if (output instanceof ErrorView) {
        sum = ((ErrorView) output).getSummary();
      }
    }

    String msg = STR_FINISHED;
    if (sum != null) {
      msg = sum.getBriefSummary();
      if (msg == null || msg.trim().length() == 0)
        msg = STR_FINISHED;
    }
    final String text = tool.getName() + " - " + msg; //$NON-NLS-1$
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        showMessage(text);
      }
    });
  }

  /**
   * Same message as summarize, but static, so it has no console and routes through AppLogger.
   */
  public static void showSummary(Tool tool, BatchContext context, boolean success) {
    ErrorSummary sum = null;
    if (context instanceof ErrorOutputManager) {
      ErrorOutput output = ((ErrorOutputManager) context).getOutput();
      if (output instanceof ErrorView) {
        sum = ((ErrorView) output).getSummary();
      }
    }

    String msg = STR_FINISHED;
    if (sum != null) {
      msg = sum.getBriefSummary();
      if (msg == null || msg.trim().length() == 0)
        msg = STR_FINISHED;
    }
    final String text = tool.getName() + " - " + msg; //$NON-NLS-1$
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        AppLogger.showMessage(text);
      }
    });
  }

  public boolean isVisible() {
    return visible;
  }

  /**
   * Returns the progress bar as this indicator's component. It is null before a bar exists and
   * after hiding.
   */
  public Component getLabel() {
    return bar;
  }

  /**
   * Earliest time, in ms since the epoch, at which the next estimate may be shown.
   */
  long nextUpdate = 0;

  /**
   * time is elapsed milliseconds. The estimate assumes a steady rate. Example: 10000 ms elapsed at
   * 25 of 100 gives a fraction of 0.25, so 10000 / 0.25 - 10000 = 30000 ms remaining.
   */
  public synchronized void showTime(long time) {
    // do not show time for short processes
    if (bar == null || time < showTime) {
      return;
    }

    // if cannot make reasonable estimates, do not show time either
    int val = bar.getValue();
    int max = bar.getMaximum();
    // A zero value would divide by zero in the fraction below.
    if (val == 0 || max == 0) {
      return;
    }

    long now = System.currentTimeMillis();
    // Limits updates to one every 5 seconds so the estimate does not flicker.
    if (now < nextUpdate) {
      return;
    }

    // update estimates every 5 seconds
    nextUpdate = now + 5000;

    double percentage = (double) bar.getValue() / (double) bar.getMaximum();
    time = (long) (time / percentage) - time;

    if (timeLeft == null) {
      timeLeft = new TimeIndicator(time);
      final TimeIndicator ti = timeLeft;
      
      SwingUtilities.invokeLater(new Runnable() {
        public void run() {
          console.addIndicator(ti, 0);
        }
      });
    } else {
      timeLeft.show(time);
    }
  }

  public static void setVerbose(boolean state) {
    verbose = state;
  }
  
}
