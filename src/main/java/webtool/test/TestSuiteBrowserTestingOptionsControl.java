/*
 * Builds a scrollable panel for a test suite's browser settings. A titled group holds a browser
 * type control and, below it, a headless option control, and an inheriting authentication control
 * sits under the group. Each of the three children is built from its own part of the options given
 * to the constructor. apply() writes back through all three children, and setEnabled greys the
 * group title along with them.
 */
package webtool.test;

import com.ellelia.gui.Applyable;
import com.ellelia.swing.DisableableTitledBorder;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import webtool.app.WebtoolConstants;
import webtool.tool.DefaultCustomBrowserTypeControl;
import webtool.tool.DefaultCustomHeadlessOptionControl;

public class TestSuiteBrowserTestingOptionsControl extends JPanel implements Applyable {
  /**
   * The label is looked up once, when the class loads, and used as the group's border title.
   */
  private static final String STR_BROWSER_PLAYBACK = WebtoolConstants.get("browser.playback");

  private DefaultCustomBrowserTypeControl browserTypeControl;
  private DefaultCustomHeadlessOptionControl headlessControl;
  private InheritingAuthenticationControl authControl;
  /**
   * Kept as a field so setEnabled can grey the group title together with the controls inside it.
   */
  private DisableableTitledBorder border;

  public TestSuiteBrowserTestingOptionsControl(TestSuiteBrowserTestingOptions options) {
    super(new BorderLayout());
    GridBagLayout bag = new GridBagLayout();
    JPanel mainPanel = new JPanel(bag);

    GridBagConstraints constraints = new GridBagConstraints();
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.anchor = GridBagConstraints.NORTHWEST;
    constraints.weightx = 1.0;
    constraints.gridx = 0;
    constraints.gridy = 0;

    JPanel playbackPanel = new JPanel();
    BoxLayout boxLayout = new BoxLayout(playbackPanel, BoxLayout.Y_AXIS);
    playbackPanel.setLayout(boxLayout);
    border = new DisableableTitledBorder(STR_BROWSER_PLAYBACK);
    playbackPanel.setBorder(border);

    browserTypeControl = new DefaultCustomBrowserTypeControl(options.getDefaultCustomBrowserType());
    headlessControl = new DefaultCustomHeadlessOptionControl(options.getDefaultCustomHeadlessOption());

    // The browser type control gets a GridBag row with weightx 1 and horizontal fill, so it
    // stretches across the width; the headless control's left FlowLayout row keeps it at its
    // preferred size.
    JPanel rowPanel = new JPanel(new GridBagLayout());
    GridBagConstraints rowConstraints = new GridBagConstraints();
    rowConstraints.gridx = 0;
    rowConstraints.gridy = 0;
    rowConstraints.fill = GridBagConstraints.HORIZONTAL;
    rowConstraints.weightx = 1.0;

    rowPanel.add(browserTypeControl, rowConstraints);
    playbackPanel.add(rowPanel);

    rowPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    rowPanel.add(headlessControl);
    playbackPanel.add(rowPanel);

    // GridBagLayout.setConstraints stores a copy, so the later gridy and insets changes do not
    // move the playback group.
    bag.setConstraints(playbackPanel, constraints);
    mainPanel.add(playbackPanel);

    constraints.gridy++;
    // This adds a 5 pixel gap above the authentication control.
    constraints.insets.top = 5;

    authControl = new InheritingAuthenticationControl(options.getLoginOptions(), options.isOwnedByRootTestSuite());
    bag.setConstraints(authControl, constraints);
    mainPanel.add(authControl);

    constraints.gridx = 0;
    constraints.gridy++;
    constraints.weightx = 0.0;
    constraints.fill = GridBagConstraints.HORIZONTAL;

    // Placed at NORTH of a BorderLayout, the column keeps its preferred height at the top of the
    // scroll viewport instead of being stretched.
    JPanel expand = new JPanel(new BorderLayout());
    expand.add(mainPanel, BorderLayout.NORTH);

    JScrollPane scroll = new JScrollPane(expand);
    add(scroll, BorderLayout.CENTER);
  }

  public void apply() {
    browserTypeControl.apply();
    headlessControl.apply();
    authControl.apply();
  }

  public void setEnabled(boolean enabled) {
    border.setEnabled(this, enabled);
    browserTypeControl.setEnabled(enabled);
    headlessControl.setEnabled(enabled);
    authControl.setEnabled(enabled);
  }
}
