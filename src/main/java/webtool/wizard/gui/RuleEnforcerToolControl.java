/*
 * Supplies the settings panel for a rule enforcer tool: a RuleSelectionPanel built from the rule
 * wizard's current rule directory and the enforcer's rule set, placed under the inherited
 * controls. apply pushes the panel's rule set back into the enforcer, and ruleChanged passes rule
 * changes up to the parent container when it listens for them.
 */
package webtool.wizard.gui;

import com.ellelia.gui.HelpfulToolControl;
import com.ellelia.swing.WeightYProvider;
import com.ellelia.util.BaseLocation;
import com.ellelia.util.BranchUtil;

import java.awt.Container;
import java.awt.GridBagConstraints;

import webtool.app.WebtoolConstants;
import webtool.rulewizard.RuleDirectoryStore;
import webtool.rulewizard.RuleWizardManager;
import webtool.wizard.RuleEnforcer;
import webtool.wizard.WizardPlugIn;

import wizard.rule.EnforcerRuleSet;
import wizard.rule.gui.RuleChangedListener;
import wizard.rule.gui.RuleSelectionPanel;

public class RuleEnforcerToolControl extends HelpfulToolControl
        implements WeightYProvider,
        RuleChangedListener{

    private static final String STR_ENABLE_DISABLE_RULES =
        WebtoolConstants.get("enable.disable.rules"); // $NON-NLS-1$

    // begin contained components
    RuleSelectionPanel panel;
    // end contained components

    // begin properties
   WizardPlugIn plugin = null;
   RuleWizardManager ruleWizardManager = null;
    // end properties

    public RuleEnforcerToolControl(RuleEnforcer aTool, WizardPlugIn p, RuleWizardManager rMan) {
        super(aTool, "rulenf.htm"); //$NON-NLS-1$
        plugin = p;
        ruleWizardManager = rMan;
        // Must come after plugin and ruleWizardManager are assigned, because building the panel
        // reads both.
        addRuleSelectorPanel();
    }

    protected void addRuleSelectorPanel() {
        RuleEnforcer enforcer = (RuleEnforcer)tool;
        RuleDirectoryStore store =
                ruleWizardManager.getRuleDirectoryStore();
        String directory = store.getCurrentDir();
        EnforcerRuleSet set = enforcer.createRuleSet();
        BaseLocation location = BranchUtil.getBaseLocation(tool);
        panel = new RuleSelectionPanel(directory, location, set, plugin.modifyEnforcerRules());
        // Puts the panel on the next row of the inherited layout; weighty 1 and BOTH fill let it
        // take all spare space.
        c.gridy++;
        c.weighty = 1.0;
        c.fill = GridBagConstraints.BOTH;
        bag.setConstraints(panel, c);
        add(panel);
    }

    public void apply() {
        super.apply();
        RuleEnforcer enforcer = (RuleEnforcer)tool;
        // Reset comes before update so the enforcer ends up with only the panel's current set.
        enforcer.reset();
        EnforcerRuleSet ruleSet = panel.getRuleSet();
        enforcer.update(ruleSet);
    }

    public int getWeightY() {
        return 1;
    }

    /**
      * Called when a rule is changed.
      */
     public void ruleChanged() {
         Container parentCont = getParent();
         // A parent that is not a RuleChangedListener gets no notice.
         if( parentCont instanceof RuleChangedListener )
             ((RuleChangedListener)parentCont).ruleChanged();
    }

    public RuleSelectionPanel getPanel() {
        return panel;
    }

    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Keeps the panel's enabled state matched to the control's.
        panel.setEnabled(enabled);
    }

    public boolean embedInScrollPane() {
        return false;
    }
}
