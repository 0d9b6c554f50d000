package webtool.wizard.gui;

import com.ellelia.app.App;

import java.util.Iterator;

import webtool.mime.MIMEManager;
import webtool.mime.MIMEType;
import webtool.packet.TextUsableControl;
import webtool.test.ToolTest;
import webtool.test.ToolTestControl;
import webtool.tool.InputUsableControl;
import webtool.wizard.WizardPlugIn;

import wizard.node.NodeDictionary;
import wizard.rule.EnforcerRuleSet;
import wizard.rule.RuleInfo;
import wizard.rule.gui.RuleChangedListener;
import wizard.rule.gui.RuleSelectionPanel;

/**
 * Tool test control that contains an RuleWizard enforcer.
 * More info can be found in <code>ToolTestControl</code>.
 */

public class RuleEnforcerToolTestControl extends ToolTestControl implements RuleChangedListener {

    public RuleEnforcerToolTestControl(ToolTest test) {
        super(test);
    }


    /**
      * Called when a rule is changed. If we have an input control, keep
      * its MIME type when one of the selected rules uses it; otherwise
      * switch to the default type of the first rule's dictionary, or
      * to text/plain if none can be determined.
      */
     public void ruleChanged() {
         // Does nothing until both the input and tool controls exist. The input control must be an
         // InputUsableControl and the tool control a RuleEnforcerToolControl, or the casts fail.
         if(getInputControl() != null && getToolControl() != null) {
             TextUsableControl tuc = ((InputUsableControl)getInputControl()).getTextControl();
             MIMEType currentType = tuc.getMIMEType();
             RuleSelectionPanel rsp = ((RuleEnforcerToolControl)getToolControl()).getPanel();
             MIMEType newType = null;
             // if the rule set doesn't change the type, leave it the way it is
             // This reduces volatility in the test file input area.
             if(accepts(rsp, currentType)) {
                 newType = currentType;
             } else {
                 // Only the first rule's dictionary decides the new type. If the plug-in,
                 // dictionary or MIME manager is missing, or no rule is selected, text/plain is
                 // used.
                 Iterator iter = rsp.getRuleSet().getRuleList();
                 if(iter.hasNext()) {
                     WizardPlugIn plug = WizardPlugIn.getWizardPlugIn();
                     if(plug != null) {
                         RuleInfo info = (RuleInfo)iter.next();
                         NodeDictionary d = plug.getDictionary(info.getDictionaryName());
                         if(d != null) {
                             String type = d.getDefaultMIMEType();

                             MIMEManager manager = (MIMEManager) App.getAppFeature(MIMEManager.class);
                             if (manager != null) {
                                 newType = manager.createMIMEType(type);
                             }
                         }
                     }
                 }
                 if(newType == null) {
                     newType = MIMEType.TEXT_PLAIN;
                 }
             }
             tuc.setMIMEType(newType);
         }
     }

     /**
      * True when any selected rule's dictionary has a default MIME type equal to type's string
      * form. Rules with unknown dictionaries are skipped, and a null rule set or missing plug-in
      * gives false.
      */
     private boolean accepts(RuleSelectionPanel panel, MIMEType type) {
         EnforcerRuleSet ruleSet = panel.getRuleSet();
         if(ruleSet != null) {
             Iterator iter = ruleSet.getRuleList();
             WizardPlugIn plug = WizardPlugIn.getWizardPlugIn();
             if(plug != null) {
                 while(iter.hasNext()) {
                     RuleInfo info = (RuleInfo)iter.next();
                     NodeDictionary d = plug.getDictionary(info.getDictionaryName());
                     if(d != null) {
                         String ruleType = d.getDefaultMIMEType();
                         // type must not be null, since its string form is compared directly.
                         if(ruleType != null && ruleType.equals(type.toString())) {
                             return true;
                         }
                     }
                 }
             }
         }
         return false;
     }
} // end RuleEnforcerToolTestControl
