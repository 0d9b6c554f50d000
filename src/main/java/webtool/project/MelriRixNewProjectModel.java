package webtool.project;

import com.ellelia.gui.WizardModel;
import com.ellelia.gui.WizardModelState;

import java.util.Vector;

import webtool.gui.welcome.SelectActionState;

/**
 * MelriRix New Project model.
 */
public class MelriRixNewProjectModel extends WizardModel {
  private static final int WIZARD_HEIGHT = 565;
  private static final int WIZARD_WIDTH = 480;

  /**
   * The wizard starts with a single state, SelectActionState.
   */
  public MelriRixNewProjectModel() {
    Vector states = new Vector();
    WizardModelState firstState = new SelectActionState();
    states.add(firstState);
    initialize(states);
  }

  /**
   * Finishes the wizard process.  Calls the current state's finish method.
   */
  public void finish() {
    // Finishing runs whichever state is current, so the result depends on the step the user
    // finished at.
    currentState.finish();
  }

  /**
   * Returns the desired width of this wizard
   *
   * @return the width
   */
  public int getPreferredWidth() {
    return WIZARD_WIDTH;
  }

  /**
   * Returns the desired height of this wizard
   *
   * @return the height
   */
  public int getPreferredHeight() {
    return WIZARD_HEIGHT;
  }

  /**
   * Get the HTML help file for this wizard.
   */
  protected String getHelpFile() {
    return "proj_wiz.htm";
  }
}
