/*
 * Offers the user a cumulative service pack update and carries it out if the user accepts. The
 * base class `initialize` builds the dialog from the hooks here: version label, patches released
 * since the locally installed pack, icon and title. `showDialog` must run `initialize` before
 * `display`. On "yes", `onOk` asks for up to two confirmations, then starts a background thread.
 * That thread runs `doUpdate`, which downloads under a progress dialog and, only on success,
 * reports it, closes the console and closes this dialog. Every failure path goes to a message box
 * plus a log entry.
 */
package webtool.app.update;

import com.ellelia.app.App;
import com.ellelia.gui.ProgressDialog;
import com.ellelia.gui.ProgressDialogAnimator;
import com.ellelia.util.AppLogger;

import java.awt.Frame;
import java.io.IOException;
import java.util.Vector;

import javax.swing.JLabel;
import javax.swing.JOptionPane;

import webtool.app.WebtoolApp;
import webtool.app.WebtoolConstants;

public class ServicePackUpdateDialog extends UpdateDialog {

  /**
   * Icon key returned by `getDescriptionItemIconName`; the base class looks it up through
   * `App.getApp().getIcon` and uses the icon's description as the `img` source beside each patch
   * row.
   */
  private static final String NL_WRENCH = "wrench";
  
  /**
   * The same string is also passed to the base class as `detailsURL`, so it serves both as the
   * "more details" link and as the download source handed to `UpdateUtil.doUpdate`.
   */
  private String spUrl;
  
  public ServicePackUpdateDialog(Frame parent, ServicePackParser spParser, String spUrl) {
    super(parent, spParser, spUrl);
    this.spUrl = spUrl;
  }

  /**
   * The order matters: `initialize` creates every component that `display` shows. The 480x170 size
   * is the collapsed layout; the details button later grows it to 480x500.
   */
  public static void showDialog(Frame parent, ServicePackParser parser, String spUrl) {
    ServicePackUpdateDialog dialog = new ServicePackUpdateDialog(parent, parser, spUrl);
    dialog.initialize();
    dialog.display(480, 170);
  }

  protected JLabel getVersionLabel() {
    String label;
    try {
      label = WebtoolConstants.get("cumulative.service.pack.avail.compound",
          spParser.getSpVersion(), spParser.getSpReleaseDate());
    } catch (SPDescriptorException e) {
      label = WebtoolConstants.get("error.occurred.while.sp");
      AppLogger.logException(e);
    }
    return new JLabel(label);
  }
  
  protected JLabel getUpdateQuestionLabel() {
    return new JLabel(WebtoolConstants.get("would.like.update.now"));
  }

  protected String getDescriptionItemIconName() {
    return NL_WRENCH;
  }

  protected Vector getUpdateDescriptions() {
    Vector ret = null;
    try {
      ret = spParser.getPatchesSinceSPRelease(UpdateUtil.getLocalSPVersion());
    } catch (SPDescriptorException e) {
      AppLogger.logException(e);
    }
    return ret;
  }

  protected String getUpdateDescriptionsTitle() {
    return WebtoolConstants.get("patches");
  }

  protected void onOk() {
    try {
      Version localSP = UpdateUtil.getLocalSPVersion();
      // Files saved with the currently installed pack may be unusable after the update. Any answer
      // other than OK returns and leaves the dialog open.
      if (!spParser.isFileCompatible(localSP)) {
        int choiceIdx = JOptionPane.showConfirmDialog(this,
            WebtoolConstants.get("files.saved.not.compatible"),
            WebtoolConstants.get("project.file.ompatibility.warning"),
            JOptionPane.OK_CANCEL_OPTION);
        if (choiceIdx != JOptionPane.OK_OPTION) {
          return;
        }
      }

      // The second confirmation is parented to the application console rather than this dialog,
      // because accepting the update closes open projects.
      int choiceIdx = JOptionPane.showConfirmDialog(App.getAppConsole(),
          WebtoolConstants.get("open.projects.will.be.closed", App.getAppName()),
          WebtoolConstants.get("update.preconditions"),
          JOptionPane.OK_CANCEL_OPTION);
      if (choiceIdx != JOptionPane.OK_OPTION) {
        return;
      }
      
      // The download runs off the calling thread so `onOk` returns at once; a descriptor error
      // raised there is reported through the same `errorOnUpdate` path.
      new Thread() {
        public void run() {
          try {
            doUpdate();
          } catch (SPDescriptorException e) {
            errorOnUpdate(e);
          }
        }
      }.start();
    } catch (SPDescriptorException e) {
      errorOnUpdate(e);
    }
  }

  private boolean downloadUpdatesWithProgressIndicator() {
    // A one-element array lets the anonymous `Runnable` write its result while the local stays
    // `final`. It starts true and is cleared only by a catch block.
    final boolean[] success = new boolean[] {true};
    ProgressDialog dialog =
      new ProgressDialog(WebtoolConstants.get("downloading.updates"), App.getAppConsole());

    final ProgressDialogAnimator animator =
        new ProgressDialogAnimator(dialog, 1.0, 100L);
    Runnable progressDialogAction = new Runnable() {
      public void run() {
        animator.start();
        try {
          UpdateUtil.doUpdate(spParser, spUrl, UpdateUtil.defaultConnectTimeout,
              UpdateUtil.defaultReadTimeout);
        } catch (SPDescriptorException e) {
          errorOnUpdate(e);
          success[0] = false;
        } catch (IOException e) {
          // The animation is marked finished before the modal error box appears. This path is the
          // only one that reports the exception class name.
          animator.setFinished(true);
          JOptionPane.showMessageDialog(App.getAppConsole(),
              WebtoolConstants.get("error.occurred.during.update", e.getMessage(),
                  e.getClass().getName()),
              WebtoolConstants.get("update.failed2"),
              JOptionPane.ERROR_MESSAGE);
          AppLogger.logException(e);

          success[0] = false;
        }
        animator.setFinished(true);
      }
    };
    dialog.doAction(progressDialogAction);
    // The result is read after `doAction` returns.
    return success[0];
  }

  /**
   * The empty third argument fills the slot where the I/O failure path puts the exception class
   * name.
   */
  private void errorOnUpdate(SPDescriptorException e) {
    JOptionPane.showMessageDialog(App.getAppConsole(),
        WebtoolConstants.get("error.occurred.during.update", e.getMessage(), ""),
        WebtoolConstants.get("update.failed2"),
        JOptionPane.ERROR_MESSAGE);
    AppLogger.logException(e);
  }
  
  private void doUpdate() throws SPDescriptorException {
    // When the download failed, an error box has already been shown, so nothing else happens and
    // the dialog stays open.
    if (downloadUpdatesWithProgressIndicator()) {
      JOptionPane.showMessageDialog(App.getAppConsole(),
          WebtoolConstants.get("service.pack.was.downloaded", App.getAppName()),
          WebtoolConstants.get("success"),
          JOptionPane.INFORMATION_MESSAGE);
      WebtoolApp.getWebtoolApp().getWebtoolConsole().closing();
      close();
    }
  }

}
