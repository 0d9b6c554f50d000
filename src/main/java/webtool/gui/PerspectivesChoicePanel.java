/*
 * Panel with two mutually exclusive toggle buttons, Setup and Run, placed to the right of a
 * stretching filler. Each button starts selected only if the PerspectivesManager feature reports
 * its perspective as current. Clicking a button sends that manager a PerspectiveChangedEvent
 * carrying the perspective name. The panel is also a listener, so when the manager broadcasts a
 * change it selects the matching button, and the ButtonGroup deselects the other.
 */
package webtool.gui;

import com.ellelia.app.App;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.AbstractButton;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

import webtool.app.WebtoolApp;

public class PerspectivesChoicePanel extends JPanel
  implements PerspectiveNames, PerspectiveChangedListener {
  private static final String NL_NEW_PROJECT_LG = "NewProject-lg";
  private static final String NL_RUNTESTS_LG = "RunTests-lg";

  private AbstractButton setupButton;
  private AbstractButton runButton;

  public PerspectivesChoicePanel() {
    super(new GridBagLayout());
    setOpaque(false);
    GridBagLayout bag = (GridBagLayout) getLayout();
    GridBagConstraints c = new GridBagConstraints();
    c.weighty = 0;
    c.fill = c.HORIZONTAL;
    c.anchor = c.EAST;

    // The filler takes all extra width (weightx 1) while the buttons take none, which pushes both
    // buttons to the right edge.
    JLabel filler = new JLabel();
    c.weightx = 1.0;
    bag.setConstraints(filler, c);
    add(filler);

    initSetupButton();
    c.weightx = 0.0;
    bag.setConstraints(setupButton, c);
    add(setupButton);

    initRunButton();
    bag.setConstraints(runButton, c);
    add(runButton);

    // Grouping makes selecting one button deselect the other, both for clicks and for setSelected
    // calls from perspectiveChanged.
    ButtonGroup bg = new ButtonGroup();
    bg.add(setupButton);
    bg.add(runButton);
  }

  private void initSetupButton() {
    Icon setupIcon = WebtoolApp.getWebtoolApp().getIcon(NL_NEW_PROJECT_LG);
    PerspectivesManager manager = (PerspectivesManager)
      App.getApp().getFeature(PerspectivesManager.class);
    // The initial selected state mirrors the manager's current perspective, which is Setup by
    // default.
    setupButton = new JToggleButton(NL_SETUP, setupIcon,
                                NL_SETUP.equals(manager.getCurrentPerspective()));
    setupButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        alertListeners(NL_SETUP);
      }
    });

  }

  private void initRunButton() {
    Icon runIcon = WebtoolApp.getWebtoolApp().getIcon(NL_RUNTESTS_LG);
    PerspectivesManager manager = (PerspectivesManager)
      App.getApp().getFeature(PerspectivesManager.class);
    runButton = new JToggleButton(NL_RUN, runIcon,
                                NL_RUN.equals(manager.getCurrentPerspective()));
    runButton.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent event) {
        alertListeners(NL_RUN);
      }
    });
  }

  private void alertListeners(String message) {
    PerspectivesManager manager = (PerspectivesManager)
      App.getApp().getFeature(PerspectivesManager.class);
    if (manager != null) {
     manager.perspectiveChanged(new PerspectiveChangedEvent(message));
    }
  }

  public void perspectiveChanged(PerspectiveChangedEvent event) {
    // Names other than Run and Setup leave both buttons unchanged.
    String eventStr = event.getEvent().toString();
    if (NL_RUN.equals(eventStr)) {
      runButton.setSelected(true);
    } else
    if (NL_SETUP.equals(eventStr)) {
      setupButton.setSelected(true);
    }
  }
}
