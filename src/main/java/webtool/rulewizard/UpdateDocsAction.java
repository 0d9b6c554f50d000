package webtool.rulewizard;

import com.ellelia.gui.ToolBarAction;

import java.awt.event.ActionEvent;

import webtool.app.WebtoolConstants;

import wizard.rule.RuleDocMaker;

/**
 *  Invokes the action to generate "HTML-ized" versions of the .rule files with the
 *  assumption that the current .rule files are correct.
 */ 
public class UpdateDocsAction extends ToolBarAction {

  private static final String NL_ICON = "FileWriter";
  private static final String STR_NAME = WebtoolConstants.get("update.rule.docs");
  
  public UpdateDocsAction() {
    super(NL_ICON);
    putValue(NAME, STR_NAME);
  }

  public void actionPerformed(ActionEvent e) {
    // Generation runs on its own thread so the event thread stays free. Nothing happens when the
    // plug-in is absent.
    Thread t = new Thread() {
      public void run() {
        RuleDocMaker maker = new RuleDocMaker();
        RuleWizardPlugIn plugIn = RuleWizardPlugIn.getPlugIn();
        if (plugIn != null) {
          RuleDirectoryStore store = plugIn.getRuleDirectoryStore();
          // Both the current and the default rule directories are passed.
          maker.updateDocumentation(store.getCurrentDir(), store.getDefaultDir());
        }
      }
    };
    t.start();
  }
}
