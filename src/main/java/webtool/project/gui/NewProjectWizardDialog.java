/*
 * Adapts the generic WizardDialog so it serves as both a ready-indicating wizard and a
 * project-creator wizard. Its only state is the attached Tool, set and read through its accessors,
 * while setTarget, setDone and checkReady do nothing.
 */
package webtool.project.gui;

import com.ellelia.gui.ReadyIndicatingWizard;
import com.ellelia.gui.WizardDialog;
import com.ellelia.gui.WizardModel;
import com.ellelia.gui.wizard.WizardContainerFactory;
import com.ellelia.tool.Tool;

import javax.swing.JDialog;
import javax.swing.JFrame;

import webtool.gui.ProjectCreatorWizard;

public class NewProjectWizardDialog
  extends WizardDialog
  implements ReadyIndicatingWizard, ProjectCreatorWizard
{

  private Tool attachedTool;

  public NewProjectWizardDialog(JFrame parent, String title, WizardModel wizardModel
                               , WizardContainerFactory factory) {
    super(parent, title, wizardModel, factory);
  }

  public void setTarget(Object target) {
  }

  public void setDone() {
  }

  public Tool getAttachedTool() {
    return attachedTool;
  }

  public void setAttachedTool(Tool tool) {
    attachedTool = tool;
  }

  /**
   * The dialog itself is returned as the wizard's JDialog.
   */
  public JDialog getWizard() {
    return this;
  }

  public void checkReady() {
  }

}
