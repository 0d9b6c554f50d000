/*
 * Builds the wizard configuration dialog: a WizardPanel fills the center and an OK/Cancel row sits
 * in the south. Only OK calls panel.apply() before closing, so the panel's radio selection reaches
 * the plug-in only then. Cancel closes and drops any change. doit() runs last, after every
 * component has been added.
 */
package webtool.wizard;

import com.ellelia.gui.ModalDialog;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

import webtool.app.WebtoolConstants;

/*
 * A dialog for setting Wizard options.
 */
class WizardDialog extends ModalDialog {
  private final static String STR_CODEWIZARD_CONFIGURATION = WebtoolConstants.get("codewizard.configuration");
  private final static String STR_OK = WebtoolConstants.get("ok");
  private final static String STR_CANCEL = WebtoolConstants.get("cancel");
  private final static String NL_CENTER = "Center";
  private final static String NL_SOUTH = "South";
  WizardPlugIn plug;
  WizardPanel panel;
  
  WizardDialog(WizardPlugIn aPlug) {
    super(STR_CODEWIZARD_CONFIGURATION);
    plug= aPlug;
    panel= new WizardPanel(plug);
    getContentPane().add(panel, NL_CENTER);
    JPanel p= new JPanel();
    JButton ok= new JButton(STR_OK);
    // apply() must run before close() so the chosen sort mode is stored while the panel still
    // holds the user's selection.
    ok.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        panel.apply();
        close();
      }
    });
    ok.setMnemonic('o');
    p.add(ok);
    JButton cancel= new JButton(STR_CANCEL);
    cancel.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        close();
      }
    });
    cancel.setMnemonic('c');
    p.add(cancel);
    getContentPane().add(p, NL_SOUTH);
    doit();
  }
}
