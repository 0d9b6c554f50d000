// Stands in for the FESI script engine over Rhino.
package FESI.Data;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import org.mozilla.javascript.Scriptable;

import FESI.Exceptions.EcmaScriptException;
import FESI.Interpreter.Evaluator;
import FESI.Interpreter.ScopeChain;

/**
 * A script object: its own properties, lazily supplied built-ins and a prototype, or a view of an object that lives in Rhino.
 */
public abstract class ESObject extends ESValue {

    protected Evaluator evaluator;

    ESObject prototype;

    /**
     * The Rhino object this object shows, or null when the object keeps its own properties.
     */
    final Scriptable peer;

    /**
     * The Rhino side of this object, made when it first goes to a script.
     */
    Scriptable adapter = null;

    private final Hashtable properties = new Hashtable();

    private final Vector visibleNames = new Vector();

    protected ESObject(ESObject prototype, Evaluator evaluator) {
        this.prototype = prototype;
        this.evaluator = evaluator;
        this.peer = null;
    }

    ESObject(Evaluator evaluator, Scriptable peer) {
        this.evaluator = evaluator;
        this.peer = peer;
    }

    public Evaluator getEvaluator() {
        return evaluator;
    }

    private RhinoBridge bridge() {
        return evaluator.getBridge();
    }

    /**
     * The class name scripts see, "Object" unless a subclass says otherwise.
     */
    public String getESClassName() {
        if (peer != null) {
            return peer.getClassName();
        }
        return "Object";
    }

    /**
     * A computed property that comes before the object's own properties; null when there is none.
     */
    protected ESValue getDerived(String name) throws EcmaScriptException {
        return null;
    }

    /**
     * A property supplied on demand when the object holds none of that name; null when there is none.
     */
    protected ESValue getBuiltin(String name) throws EcmaScriptException {
        return null;
    }

    /**
     * Looks the name up as a derived value, an own property, a built-in, then along the prototypes.
     */
    public ESValue getProperty(String name, int hash) throws EcmaScriptException {
        if (peer != null) {
            return bridge().get(peer, name);
        }
        ESValue value = getDerived(name);
        if (value != null) {
            return value;
        }
        value = (ESValue) properties.get(name);
        if (value != null) {
            return value;
        }
        value = getBuiltin(name);
        if (value != null) {
            return value;
        }
        if (prototype != null) {
            return prototype.getProperty(name, hash);
        }
        return ESUndefined.theUndefined;
    }

    public ESValue getProperty(int index) throws EcmaScriptException {
        String name = Integer.toString(index);
        return getProperty(name, name.hashCode());
    }

    /**
     * Whether a lookup of the name finds anything, here or along the prototypes.
     */
    boolean hasProperty(String name) throws EcmaScriptException {
        if (peer != null) {
            return bridge().has(peer, name);
        }
        if (properties.containsKey(name) || getDerived(name) != null || getBuiltin(name) != null) {
            return true;
        }
        return prototype != null && prototype.hasProperty(name);
    }

    public void putProperty(String name, ESValue value, int hash) throws EcmaScriptException {
        if (peer != null) {
            bridge().put(peer, name, value);
            return;
        }
        if (value == null) {
            value = ESNull.theNull;
        }
        if (properties.put(name, value) == null) {
            visibleNames.add(name);
        }
    }

    public void putProperty(int index, ESValue value) throws EcmaScriptException {
        String name = Integer.toString(index);
        putProperty(name, value, name.hashCode());
    }

    /**
     * Stores a property that enumeration does not show.
     */
    public void putHiddenProperty(String name, ESValue value) throws EcmaScriptException {
        if (peer != null) {
            bridge().put(peer, name, value);
            return;
        }
        if (value == null) {
            value = ESNull.theNull;
        }
        properties.put(name, value);
        visibleNames.remove(name);
    }

    public boolean deleteProperty(String name, int hash) throws EcmaScriptException {
        if (peer != null) {
            return bridge().delete(peer, name);
        }
        properties.remove(name);
        visibleNames.remove(name);
        return true;
    }

    /**
     * The names of the enumerable own properties, in the order they were first set.
     */
    public Enumeration getProperties() {
        if (peer != null) {
            return bridge().ids(peer).elements();
        }
        return ((Vector) visibleNames.clone()).elements();
    }

    /**
     * The primitive for this object: toString then valueOf for a string hint, the other way round otherwise.
     */
    public ESValue getDefaultValue(int hint) throws EcmaScriptException {
        if (peer != null) {
            return bridge().defaultValue(peer, hint);
        }
        String first = hint == EStypeString ? "toString" : "valueOf";
        String second = hint == EStypeString ? "valueOf" : "toString";
        ESValue value = callConversion(first);
        if (value == null) {
            value = callConversion(second);
        }
        if (value == null) {
            throw new EcmaScriptException("No default value for " + getDebugAddress());
        }
        return value;
    }

    private ESValue callConversion(String name) throws EcmaScriptException {
        ESValue function = getProperty(name, name.hashCode());
        if (function instanceof ESObject) {
            ESValue value = function.callFunction(this, new ESValue[0]);
            if (value instanceof ESPrimitive) {
                return value;
            }
        }
        return null;
    }

    public ESValue toESPrimitive(int hint) throws EcmaScriptException {
        return getDefaultValue(hint);
    }

    public String toString() {
        try {
            return getDefaultValue(EStypeString).toString();
        } catch (EcmaScriptException e) {
            return "[object " + getESClassName() + "]";
        }
    }

    public boolean booleanValue() {
        return true;
    }

    public double doubleValue() throws EcmaScriptException {
        return getDefaultValue(EStypeNumber).doubleValue();
    }

    public Object toJavaObject() {
        return this;
    }

    public ESValue callFunction(ESObject thisObject, ESValue[] arguments) throws EcmaScriptException {
        if (peer != null) {
            return bridge().call(peer, thisObject, arguments);
        }
        return super.callFunction(thisObject, arguments);
    }

    public ESObject doConstruct(ESObject thisObject, ESValue[] arguments) throws EcmaScriptException {
        if (peer != null) {
            return bridge().construct(peer, arguments);
        }
        return super.doConstruct(thisObject, arguments);
    }

    /**
     * Calls this object's function of that name with thisObject as this.
     *
     * @throws NoSuchMethodException when the object has no function of that name
     */
    public ESValue doIndirectCall(Evaluator evaluator, ESObject thisObject, String functionName, ESValue[] arguments)
            throws EcmaScriptException, NoSuchMethodException {
        ESValue function = getProperty(functionName, functionName.hashCode());
        if (!(function instanceof ESObject)) {
            throw new NoSuchMethodException(functionName);
        }
        return function.callFunction(thisObject, arguments);
    }

    /**
     * Calls the function of that name on this object when it has one, else on the rest of the scope chain.
     */
    public ESValue doIndirectCallInScope(Evaluator evaluator, ScopeChain previousScope, ESObject thisObject,
            String functionName, int hash, ESValue[] arguments) throws EcmaScriptException {
        if (hasProperty(functionName)) {
            try {
                return doIndirectCall(evaluator, thisObject, functionName, arguments);
            } catch (NoSuchMethodException e) {
                throw new EcmaScriptException(functionName + " is not a function");
            }
        }
        if (previousScope == null) {
            throw new EcmaScriptException(functionName + " is not defined");
        }
        return previousScope.doIndirectCall(evaluator, thisObject, functionName, hash, arguments);
    }

    /**
     * A readable name that stays the same for this object while scripts run.
     */
    public String getDebugAddress() {
        return getESClassName() + "@" + Integer.toHexString(System.identityHashCode(this));
    }
}
