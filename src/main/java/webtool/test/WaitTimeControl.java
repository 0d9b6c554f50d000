/*
 * Swing panel that edits a WaitTime: two text fields for request and UI wait times and, when not
 * root, inherit/custom radio buttons that switch whether the fields are editable. Edits stay in
 * the widgets until apply copies them into the WaitTime, parsing each field and keeping the old
 * value on bad or negative input.
 */
package webtool.test;

import com.ellelia.gui.TextFieldPanel;

import java.awt.BorderLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

import webtool.app.WebtoolConstants;

public class WaitTimeControl extends JPanel {
  private TextFieldPanel requestWaitTimePanel;
  private TextFieldPanel uiWaitTimePanel;
  /**
   * Both radio buttons stay null when isRoot is true; every later use is guarded by isRoot or a
   * null check.
   */
  private JRadioButton inherit;
  private JRadioButton custom;
  private boolean isRoot;
  /**
   * Pixel gap between the radio buttons and between the two text field columns.
   */
  private final int RADIO_BUTTON_SPACE = 10;
  private WaitTime delay;

  public WaitTimeControl(WaitTime delay, int reqDelay, int uiDelay, boolean isRoot) {
    super(new GridLayout(1, 1));
    this.delay = delay;
    this.isRoot = isRoot;

    JPanel main = new JPanel(new BorderLayout());
    if (!isRoot) {
      JPanel inheritPanel = new JPanel();
      BoxLayout boxLayout = new BoxLayout(inheritPanel, BoxLayout.X_AXIS);
      inheritPanel.setLayout(boxLayout);

      ButtonGroup group = new ButtonGroup();
      // The initial selection comes from delay's flag, while the field values come from the
      // reqDelay and uiDelay arguments.
      inherit = new JRadioButton(WebtoolConstants.get("use.config.of.parent.testsuite"), delay.isInheritingSettings());
      custom = new JRadioButton(WebtoolConstants.get("use.custom.config"), !delay.isInheritingSettings());
      group.add(inherit);
      group.add(custom);

      inheritPanel.add(inherit);
      inheritPanel.add(Box.createHorizontalStrut(RADIO_BUTTON_SPACE));
      inheritPanel.add(custom);

      main.add(inheritPanel, BorderLayout.NORTH);
    }

    //create time options panel
    JPanel timeoutOptionsPanel = new JPanel(new BorderLayout());
    JPanel requestAndUIPanel = new JPanel(new GridLayout(1, 2, RADIO_BUTTON_SPACE, 0));
    requestWaitTimePanel = new TextFieldPanel(WebtoolConstants.get("request.wait.time"), String.valueOf(reqDelay));
    requestAndUIPanel.add(requestWaitTimePanel);
    uiWaitTimePanel = new TextFieldPanel(WebtoolConstants.get("ui.wait.time"), String.valueOf(uiDelay));
    requestAndUIPanel.add(uiWaitTimePanel);
    timeoutOptionsPanel.add(requestAndUIPanel, BorderLayout.CENTER);

    main.add(timeoutOptionsPanel, BorderLayout.CENTER);

    if (!isRoot) {
      // One listener serves both buttons because it reads the single group selection through
      // inherit.
      InheritListener listener = new InheritListener(requestWaitTimePanel, uiWaitTimePanel, inherit);
      inherit.addActionListener(listener);
      custom.addActionListener(listener);
    }

    add(main);
  }

  public void setEnabled(boolean enabled) {
    // Fields are editable only when enabled and either root or custom is selected;
    // setEnabled(true) with inherit selected enables the radio buttons but leaves both fields
    // disabled.
    boolean enableSubs = (isRoot || (custom.isSelected())) && enabled;
    requestWaitTimePanel.setEnabled(enableSubs);
    uiWaitTimePanel.setEnabled(enableSubs);
    if (!isRoot) {
      inherit.setEnabled(enabled);
      custom.setEnabled(enabled);
    }
  }

  public void apply() {
    // At root inherit is null, so the flag is stored as false.
    delay.setInheritingSettings(inherit != null && inherit.isSelected());
    delay.setRequestWaitTime(getInt(requestWaitTimePanel.getText(), delay.getRequestWaitTime()));
    delay.setUIWaitTime(getInt(uiWaitTimePanel.getText(), delay.getUIWaitTime()));
  }

  private int getInt(String text, int defaultInt) {
    int ret = defaultInt;
    try {
      ret = Integer.parseInt(text);
    } catch (NumberFormatException ignored) {
    }
    // Example: "abc" or "99999999999" fail to parse and keep the default; "-5" parses but fails
    // this check, so the default wins; "0" is accepted.
    return ret > -1 ? ret : defaultInt;
  }

  private class InheritListener implements ActionListener {
    /**
     * Receives the request field as longDelay and the UI field as shortDelay, matching the
     * constructor call.
     */
    private TextFieldPanel longDelay;
    private TextFieldPanel shortDelay;
    private JRadioButton inherit;

    public InheritListener(TextFieldPanel longDelay, TextFieldPanel shortDelay, JRadioButton inherit) {
      super();
      this.longDelay = longDelay;
      this.shortDelay = shortDelay;
      this.inherit = inherit;
    }

    public void actionPerformed(ActionEvent e) {
      boolean inherited = inherit.isSelected();
      longDelay.setEnabled(!inherited);
      shortDelay.setEnabled(!inherited);
    }
  }
}
