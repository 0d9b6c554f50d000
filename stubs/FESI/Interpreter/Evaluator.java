// Stands in for the FESI script engine over Rhino.
package FESI.Interpreter;

import java.io.Reader;
import java.io.StringReader;

import FESI.Data.ESObject;
import FESI.Data.ESValue;
import FESI.Data.GlobalObject;
import FESI.Data.GlobalObjectFactory;
import FESI.Data.RhinoBridge;
import FESI.Exceptions.EcmaScriptException;

/**
 * Runs script text with Rhino against a global object and the objects built in Java.
 */
public class Evaluator {

    private final RhinoBridge bridge;

    private final GlobalObjectFactory factory;

    private final ESObject objectPrototype;

    private final ESObject functionPrototype;

    private final ESObject arrayPrototype;

    private GlobalObject globalObject;

    private ScopeChain currentScopeChain = null;

    public Evaluator() {
        this(null);
    }

    /**
     * The factory makes the global objects; without one they are plain GlobalObjects.
     */
    public Evaluator(GlobalObjectFactory factory) {
        this.factory = factory;
        bridge = new RhinoBridge(this);
        objectPrototype = bridge.getStandardPrototype("Object");
        functionPrototype = bridge.getStandardPrototype("Function");
        arrayPrototype = bridge.getStandardPrototype("Array");
        globalObject = makeGlobalObject();
    }

    public RhinoBridge getBridge() {
        return bridge;
    }

    public ESObject getObjectPrototype() {
        return objectPrototype;
    }

    /**
     * The prototype of functions; it is a FunctionPrototype.
     */
    public ESObject getFunctionPrototype() {
        return functionPrototype;
    }

    public ESObject getArrayPrototype() {
        return arrayPrototype;
    }

    public GlobalObject getGlobalObject() {
        return globalObject;
    }

    /**
     * A new global object from the factory; the evaluator keeps its own.
     */
    public GlobalObject makeGlobalObject() {
        if (factory == null) {
            return new GlobalObject(objectPrototype, this);
        }
        return factory.createGlobalObject(objectPrototype, this);
    }

    /**
     * The scope chain that scripts and the Function constructor use; null means the global object.
     */
    public ScopeChain getCurrentScopeChain() {
        return currentScopeChain;
    }

    public void setCurrentScopeChain(ScopeChain scopeChain) {
        this.currentScopeChain = scopeChain;
    }

    /**
     * Runs the script read from reader in the current scope chain, with thisObject as this (the global object when
     * null); source tells where the text came from. With acceptReturn the text may return a value.
     *
     * @return the value of the last expression statement, or the returned value
     */
    public ESValue evaluate(Reader reader, ESObject thisObject, EvaluationSource source, boolean acceptReturn)
            throws EcmaScriptException {
        return bridge.evaluate(reader, thisObject, source, acceptReturn, currentScopeChain);
    }

    public ESValue evaluate(String text) throws EcmaScriptException {
        return evaluate(new StringReader(text), null, new StringEvaluationSource(text, null), false);
    }
}
