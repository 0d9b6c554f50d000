/*
 * Factory and service lookup for the client tree built from a rule. PropertyClient and
 * ParentPropertyClient get their set and output clients from createClient, and ParentClient gets
 * its logic client from createPropertyEnforcer. The same object hands out the shared set clients,
 * enforcer, rule context, chooser, displayer and comparator.
 */
package webtool.wizard;

import java.util.Vector;

import wizard.rule.NodeComponent;
import wizard.rule.NumberComponent;
import wizard.rule.ParentComponent;
import wizard.rule.PropertyComponent;
import wizard.rule.RuleComponent;

public interface RuleCreator {
    EnforcerClient createDispatcher(ParentComponent rc, EnforcerClient baseLetClient);
    EnforcerClient createClient(RuleComponent rc);
    EnforcerClient createPropertyEnforcer(PropertyComponent rc, PropertyClient baseLetClient);
    EnforcerClient createNumberClient(NumberComponent nc);

    Vector getSetClients();
    
    WizardEnforcer getEnforcer();
    
    /**
     * @return the rule context
     */
    RuleContext getContext();

    Chooser createChooser(NodeComponent nc);
    
    NodeDisplayer getNodeDisplayer();
    NodeComparator getNodeComparator();
}
