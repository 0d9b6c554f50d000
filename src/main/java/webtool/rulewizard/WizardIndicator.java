package webtool.rulewizard;

import com.ellelia.app.App;
import com.ellelia.gui.ResultWindow;

import webtool.app.WebtoolConstants;
import webtool.gui.StatusIndicatorAdapter;
import webtool.gui.WebtoolConsole;

/**
 *  This class provides a base class for status icon indicator for the
 *  rule viewer.
 */
public abstract class WizardIndicator extends StatusIndicatorAdapter {

  private static final String STR_INDICATES_CURRENT_RULE = WebtoolConstants.get("indicates.current.rule.is");
  private static final String NL_BAD_RULE_ICON = "badruleicon";
  
  /**
   * Starts with the bad-rule icon and the current-rule tooltip. The class is abstract, so
   * RuleWizardManager.createStatusIndicator supplies a concrete one.
   */
  public WizardIndicator(WebtoolConsole console, ResultWindow window) {
    super(console, App.getApp().getIcon(NL_BAD_RULE_ICON), window);
    setToolTipText(STR_INDICATES_CURRENT_RULE);
  }
}
