package webtool.gui;

import com.ellelia.app.Lockable;
import com.ellelia.gui.PreferencesPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import webtool.app.WebtoolApp;
import webtool.app.WebtoolPreferences;
import webtool.mime.gui.MIMEPanel;
import webtool.mime.gui.WebMIMEPanel;

/**
 * Contains the configuration panels for files.
 */
public class FilePrefsPanel extends PreferencesPanel implements Lockable {

  private MIMEPanel mimeTypes;

  /**
   * Constructor.
   */
  public FilePrefsPanel() {
    // Uses the running application's preferences.
    this(WebtoolApp.getWebtoolApp().getWebtoolPreferences());
  }

  /**
   * Constructor.
   * 
   * @param prefs
   *           the preferences this panel displays
   */
  public FilePrefsPanel(WebtoolPreferences prefs) {
    super(new GridBagLayout());

    GridBagLayout bag = (GridBagLayout) getLayout();
    GridBagConstraints c = new GridBagConstraints();
    c.insets.left = 2;
    c.insets.right = 2;
    c.insets.top = 2;
    c.insets.bottom = 2;
    c.anchor = GridBagConstraints.CENTER;
    c.gridx = 0;
    c.gridy = 0;
    c.fill = GridBagConstraints.HORIZONTAL;
    c.weightx = 1.0;

    // Row 1 is used although row 0 is empty. GridBagLayout gives empty rows no height, so the MIME
    // panel still sits at the top.
    c.gridy++;
    mimeTypes = new WebMIMEPanel(prefs.getMIMEManager());
    bag.setConstraints(mimeTypes, c);
    add(mimeTypes);
  }

  /**
   * Applies any configuration changes.
   * 
   * @see com.ellelia.gui.Applyable#apply()
   */
  public void apply() {
    // The MIME panel is the only child, so apply, lock and unlock all delegate to it.
    mimeTypes.apply();
  }

  /**
   * Locks this configuration panel. A locked configuration panel does not allow changes.
   * 
   * @see com.ellelia.app.Lockable#lock()
   */
  public void lock() {
    mimeTypes.lock();
  }

  /**
   * Unlocks this configuration panel. An unlocked configuration panel allows changes.
   * 
   * @see com.ellelia.app.Lockable#unlock()
   */
  public void unlock() {
    mimeTypes.unlock();
  }
}
