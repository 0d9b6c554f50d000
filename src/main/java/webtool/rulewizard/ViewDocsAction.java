/*
 * Toolbar action that opens the rule documentation, passing the plug-in directory store's current
 * and default rule directories to a RuleDocMaker.
 */
package webtool.rulewizard;

import com.ellelia.gui.ToolBarAction;

import java.awt.event.ActionEvent;

import webtool.app.WebtoolConstants;

import wizard.rule.RuleDocMaker;

/**
 *  Invokes the action to view HTML documentation
 *
 */
public class ViewDocsAction extends ToolBarAction {

  private static final String NL_ICON = "Browse";
  private static final String STR_NAME = WebtoolConstants.get("view.rule.docs");

  public ViewDocsAction() {
    super(NL_ICON);
    putValue(NAME, STR_NAME);
  }
  
  public void actionPerformed(ActionEvent e) {
    // The work runs on a new thread so the action handler returns at once; nothing happens when no
    // plug-in is available.
    Thread t = new Thread() {
      public void run() {
        RuleDocMaker maker = new RuleDocMaker();
        RuleWizardPlugIn plugIn = RuleWizardPlugIn.getPlugIn();
        if (plugIn != null) {
          RuleDirectoryStore store = plugIn.getRuleDirectoryStore();
          maker.viewRuleDocs(store.getCurrentDir(), store.getDefaultDir());
        }
      }
    };
    t.start();
  }
}
