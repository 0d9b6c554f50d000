package webtool.app.update;

import com.ellelia.gui.OkCancelDialog;

import java.awt.Frame;

import javax.swing.JScrollPane;

import webtool.app.WebtoolApp;
import webtool.app.WebtoolConstants;

/**
 * Allows the user to change UpdatePreferences.
 *
 */

public class UpdatePrefsDialog extends OkCancelDialog {

  /** String for the title. */
  private static final String STR_TITLE =
      WebtoolConstants.get("update.preferences");

  // the main panel.
  private UpdatePrefsPanel panel;

  /**
   * Construct a new preferences dialog.
   * @param parent The parent frame.
   */
  public UpdatePrefsDialog(Frame parent) {
    super(parent, STR_TITLE);

    // The panel reads the application-wide preferences. If those are null it builds no widgets.
    panel = new UpdatePrefsPanel(WebtoolApp.getWebtoolAppPreferences());

    getContentPane().add(new JScrollPane(panel));
    display();
  }

  /**
   * Apply panel changes.
   */
  protected void onOk() {
    // Panel values are pushed into the preferences before the base OK handling; cancel never
    // applies them.
    panel.apply();
    super.onOk();
  }

  /**
   * Adjust the size of this dialog.
   */
  protected void adjustSize() {
    // Fixed size in pixels, width 500, height 600.
    setSize(500, 600);
  }

}
