/*
 * Builds rule clients for a ClientDispatcher, using the visitor pattern to check that the client
 * proposed for a property fits the kind of component it serves. addClient asks the subclass for a
 * candidate by property name, then has the component accept this visitor. The matching visit
 * method returns the candidate only when its type suits that component, and a non-null result is
 * registered under the subclass's ID. The candidate field carries state from addClient into the
 * visit calls, so one instance must finish one addClient before starting another.
 */
package webtool.wizard.html;

import webtool.wizard.BooleanClient;
import webtool.wizard.ChoiceClient;
import webtool.wizard.CodeClient;
import webtool.wizard.CollectorClient;
import webtool.wizard.EnforcerClient;
import webtool.wizard.LogicClient;
import webtool.wizard.NodeClient;
import webtool.wizard.NumberClient;
import webtool.wizard.OutputClient;
import webtool.wizard.StringClient;

import wizard.rule.BooleanComponent;
import wizard.rule.ChoiceComponent;
import wizard.rule.CodeComponent;
import wizard.rule.CollectorComponent;
import wizard.rule.CustomComponent;
import wizard.rule.LogicComponent;
import wizard.rule.NodeComponent;
import wizard.rule.NumberComponent;
import wizard.rule.OutputComponent;
import wizard.rule.PropertyComponent;
import wizard.rule.RuleComponent;
import wizard.rule.RuleVisitor;
import wizard.rule.SetOpComponent;
import wizard.rule.StringComponent;

/**
 * Creates rule clients.
 */

public abstract class ClientCreator implements RuleVisitor {
    // internal clients
    private EnforcerClient candidate;

    /**
     * This is the index of the dispatcher's client table slot that this creator fills.
     */
    protected abstract int getID();
    /**
     * Returns the client proposed for a property name, or null when none applies. The visit
     * methods then check its type against the component.
     */
    public abstract EnforcerClient getClient(String name, RuleComponent c);
    /**
     * Add a client to the dispatcher.
     * @param dispatcher client dispatcher
     * @param c component with attributes
     */ 
    public void addClient(ClientDispatcher dispatcher, PropertyComponent c) {
        EnforcerClient ec = null;
        String name = c.getProperty().getName();
        // The candidate is stored before accept is called, because the visit methods read it from
        // this field rather than from a parameter.
        candidate = getClient(name, c);
        // With no candidate, accept is skipped and ec stays null, so nothing is added.
        if (candidate != null)
            ec = (EnforcerClient)c.accept(this);
        if (ec != null)
            dispatcher.add(getID(), ec);
    }
    public Object visit(BooleanComponent c) {
        // Both the general and the simple boolean client families qualify, so a BABooleanClient
        // candidate is returned for a boolean component. Any other type yields null, which
        // addClient then drops.
        if (candidate instanceof BooleanClient)
            return candidate;
        else if (candidate instanceof SimpleBooleanClient)
            return candidate;
        else
            return null;
    }
    public Object visit(ChoiceComponent c) {
        if (candidate instanceof ChoiceClient)
            return candidate;
        else if (candidate instanceof SimpleChoiceClient)
            return candidate;
        else
            return null;
    }
    public Object visit(CodeComponent c) {
        if (candidate instanceof CodeClient)
            return candidate;
        else
            return null;
    }
    /**
     * Custom components never get a client from this creator.
     */
    public Object visit(CustomComponent c)
    {  return null; }
    
    public Object visit(LogicComponent c) {
        if (candidate instanceof LogicClient)
            return candidate;
        else
            return null;
    }
    public Object visit(NumberComponent c) {
        if (candidate instanceof NumberClient)
            return candidate;
        else if (candidate instanceof SimpleNumberClient)
            return candidate;
        else
            return null;
    }
    /**
     * Node components accept the widest set of candidates. These are simple and general node
     * clients, URL clients, and the UnknownClient placeholder for properties that are unavailable.
     */
    public Object visit(NodeComponent c) {
        if (candidate instanceof SimpleNodeClient)
            return candidate;
        else if (candidate instanceof NodeClient)
            return candidate;
        else if (candidate instanceof SimpleURLClient)
            return candidate;
        // specifically not-available
        else if (candidate instanceof UnknownClient)
            return candidate;
        else
            return null;
    }
    public Object visit(OutputComponent c) {
        if (candidate instanceof OutputClient)
            return candidate;
        else
            return null;
    }
    /**
     * Set-operation components never get a client, so addClient adds nothing for them.
     */
    public Object visit(SetOpComponent c) {
        return null;
    }
    public Object visit(CollectorComponent c) {
        if (candidate instanceof CollectorClient)
            return candidate;
        else
            return null;
    }
    public Object visit(StringComponent c)
    {
        if (candidate instanceof SimpleStringClient)
            return candidate;
        else if (candidate instanceof StringClient)
            return candidate;
        else
            return null;
    }
}
