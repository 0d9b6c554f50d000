// Stands in for the FESI script engine over Rhino.
package FESI.Interpreter;

import FESI.Data.ESObject;
import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;

/**
 * A chain of objects in which script names are resolved, innermost first.
 */
public class ScopeChain {

    private final ESObject element;

    private final ScopeChain previousScope;

    public ScopeChain(ESObject element, ScopeChain previousScope) {
        this.element = element;
        this.previousScope = previousScope;
    }

    public ESObject getElement() {
        return element;
    }

    public ScopeChain previousScope() {
        return previousScope;
    }

    /**
     * Calls the function of that name found first along the chain.
     */
    public ESValue doIndirectCall(Evaluator evaluator, ESObject thisObject, String functionName, int hash,
            ESValue[] arguments) throws EcmaScriptException {
        return element.doIndirectCallInScope(evaluator, previousScope, thisObject, functionName, hash, arguments);
    }
}
