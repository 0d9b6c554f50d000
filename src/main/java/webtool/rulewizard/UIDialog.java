/*
 * Modal dialog that shows the display preferences panel taken from a RuleViewerUI, with OK, Cancel
 * and Apply buttons below it. It is sized to fit its contents and centred over the given frame.
 */
package webtool.rulewizard;

import com.ellelia.gui.DialogUtil;
import com.ellelia.gui.ModalDialog;
import com.ellelia.gui.PreferencesPanel;

import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

import webtool.app.WebtoolConstants;

import wizard.rule.gui.RuleViewerUI;

/**
 *  This class presents a dialog for customizing the UI where the
 *  display rules are shown.  I.e., the thing that wraps a RuleViewerUI.
 */
public class UIDialog extends ModalDialog {

  private static final String STR_CUSTOMIZE_DISPLAY = WebtoolConstants.get("customize.display2");
  private static final String STR_APPLY = WebtoolConstants.get("apply");
  private static final String STR_OK = WebtoolConstants.get("ok");
  private static final String STR_CANCEL = WebtoolConstants.get("cancel");
  private static final String NL_CENTER = "Center";
  private static final String NL_SOUTH = "South";

  RuleViewerUI ui;
  PreferencesPanel prefs;

  public UIDialog(Frame frame, RuleViewerUI ui) {
    super(frame, STR_CUSTOMIZE_DISPLAY);
    this.ui = ui;
    prefs = ui.getPreferencesPanel();

    getContentPane().add(NL_CENTER, prefs);

    JPanel panel = new JPanel();
    JButton b = new JButton(STR_OK);

    // ok
  	b.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          // OK applies the preferences and closes the dialog; Apply applies them and leaves it
          // open.
          prefs.apply();
          close();
        }
      });
    panel.add(b);

    // cancel
    b = new JButton(STR_CANCEL);
    b.addActionListener(new ActionListener() {
    	public void actionPerformed(ActionEvent e) {
    		// Cancel closes without calling apply, but changes already applied with Apply stay in
    		// effect.
    		close();
    	}
    });
    panel.add(b);

    // apply
    b = new JButton(STR_APPLY);
    b.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        prefs.apply();
      }
    });
    panel.add(b);
    
    getContentPane().add(NL_SOUTH, panel);
    // pack runs first so the dialog has its final size before it is centred over the frame.
    pack();
    DialogUtil.centerDialog(frame, this);
  }
  
}
