// Stands in for the FESI script engine over Rhino.
package FESI.Data;

import java.io.IOException;
import java.io.Reader;
import java.lang.ref.WeakReference;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;
import java.util.WeakHashMap;

import org.mozilla.javascript.BaseFunction;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.ContextFactory;
import org.mozilla.javascript.EcmaError;
import org.mozilla.javascript.EvaluatorException;
import org.mozilla.javascript.Function;
import org.mozilla.javascript.JavaScriptException;
import org.mozilla.javascript.NativeJavaPackage;
import org.mozilla.javascript.RhinoException;
import org.mozilla.javascript.Script;
import org.mozilla.javascript.ScriptRuntime;
import org.mozilla.javascript.Scriptable;
import org.mozilla.javascript.ScriptableObject;
import org.mozilla.javascript.ScriptStackElement;
import org.mozilla.javascript.Undefined;
import org.mozilla.javascript.Wrapper;
import org.mozilla.javascript.WrappedException;

import FESI.Exceptions.EcmaScriptException;
import FESI.Exceptions.EcmaScriptInterruptedException;
import FESI.Exceptions.EcmaScriptParseException;
import FESI.Interpreter.EvaluationSource;
import FESI.Interpreter.Evaluator;
import FESI.Interpreter.FunctionEvaluationSource;
import FESI.Interpreter.LineEvaluationSource;
import FESI.Interpreter.ScopeChain;
import FESI.Interpreter.StringEvaluationSource;
import FESI.Parser.TokenMgrError;

/**
 * Joins one evaluator's objects to Rhino: converts values both ways, shows Java-side objects to scripts and runs script text.
 */
public final class RhinoBridge {

    private static final int INSTRUCTION_STEP = 10000;

    private static final Class[] CALL_PARAMETERS = { ESObject.class, ESValue[].class };

    private static final Class[] INDIRECT_CALL_PARAMETERS = { Evaluator.class, ESObject.class, String.class,
        ESValue[].class };

    /** Which classes override a method of ESValue or ESObject, by class and method name. */
    private static final Hashtable OVERRIDES = new Hashtable();

    /**
     * Runs scripts interpreted, so the instruction observer can stop a script whose thread was interrupted.
     */
    private static final ContextFactory FACTORY = new ContextFactory() {
        protected void onContextCreated(Context cx) {
            super.onContextCreated(cx);
            // FESI parses and interprets scripts with its own engine, but this stub has Rhino run
            // them; Rhino calls observeInstructionCount only in interpreted mode, so the
            // optimization level of -1 is what lets a script be stopped about every
            // INSTRUCTION_STEP instructions.
            cx.setOptimizationLevel(-1);
            cx.setLanguageVersion(Context.VERSION_1_8);
            cx.setInstructionObserverThreshold(INSTRUCTION_STEP);
        }

        protected void observeInstructionCount(Context cx, int instructionCount) {
            if (Thread.interrupted()) {
                throw new EcmaScriptInterruptedException(new InterruptedException());
            }
        }
    };

    private final Evaluator evaluator;

    private final ScriptableObject standard;

    private final Map mirrors = new WeakHashMap();

    private final Map sources = new WeakHashMap();

    private final Map thrownErrors = new WeakHashMap();

    private int sourceCount = 0;

    public RhinoBridge(Evaluator evaluator) {
        this.evaluator = evaluator;
        enter();
        try {
            standard = Context.getCurrentContext().initStandardObjects();
        } finally {
            Context.exit();
        }
    }

    private static Context enter() {
        return FACTORY.enterContext();
    }

    /**
     * The Java-side view of the prototype of one of Rhino's standard classes (Object, Function, Array).
     */
    public ESObject getStandardPrototype(String className) {
        enter();
        try {
            return (ESObject) toES(ScriptableObject.getClassPrototype(standard, className));
        } finally {
            Context.exit();
        }
    }

    /**
     * One of Rhino's standard global values, or null; Java packages other than Packages are left out.
     */
    ESValue getStandardObject(String name) {
        if (!standard.has(name, standard)) {
            return null;
        }
        enter();
        try {
            Object value = standard.get(name, standard);
            if (value instanceof NativeJavaPackage && !name.equals("Packages")) {
                return null;
            }
            return toES(value);
        } finally {
            Context.exit();
        }
    }

    Scriptable wrapJava(Object javaObject) {
        Context cx = enter();
        try {
            return cx.getWrapFactory().wrapAsJavaObject(cx, standard, javaObject, null);
        } finally {
            Context.exit();
        }
    }

    //
    // Values
    //

    Object toRhino(ESValue value) {
        if (value == null || value instanceof ESNull) {
            return null;
        }
        if (value instanceof ESUndefined) {
            return Undefined.instance;
        }
        if (value instanceof ESString) {
            return value.toString();
        }
        if (value instanceof ESNumber) {
            return new Double(((ESNumber) value).doubleValue());
        }
        if (value instanceof ESBoolean) {
            return Boolean.valueOf(((ESBoolean) value).booleanValue());
        }
        ESObject object = (ESObject) value;
        if (object.peer != null) {
            return object.peer;
        }
        if (object.adapter == null) {
            if (object instanceof GlobalObject) {
                object.adapter = new GlobalAdapter(object);
            } else if (isCallable(object)) {
                object.adapter = new FunctionAdapter(object);
            } else {
                object.adapter = new ObjectAdapter(object);
            }
        }
        return object.adapter;
    }

    private Object[] toRhino(ESValue[] values) {
        Object[] result = new Object[values.length];
        for (int i = 0; i < values.length; i++) {
            result[i] = toRhino(values[i]);
        }
        return result;
    }

    ESValue toES(Object value) {
        if (value == null) {
            return ESNull.theNull;
        }
        if (value == Scriptable.NOT_FOUND || Undefined.isUndefined(value)) {
            return ESUndefined.theUndefined;
        }
        if (value instanceof CharSequence || value instanceof Character) {
            return new ESString(value.toString());
        }
        if (value instanceof Number) {
            return new ESNumber(((Number) value).doubleValue());
        }
        if (value instanceof Boolean) {
            return ESBoolean.makeBoolean(((Boolean) value).booleanValue());
        }
        if (value instanceof ObjectAdapter) {
            return ((ObjectAdapter) value).object;
        }
        if (value instanceof ScopeLink) {
            return ((ScopeLink) value).object;
        }
        if (value instanceof Scriptable) {
            return mirror((Scriptable) value);
        }
        return ESLoader.normalizeValue(value, evaluator);
    }

    private ESValue[] toES(Object[] values) {
        ESValue[] result = new ESValue[values.length];
        for (int i = 0; i < values.length; i++) {
            result[i] = toES(values[i]);
        }
        return result;
    }

    private ESObject toESObject(Scriptable value) {
        ESValue result = toES(value);
        return result instanceof ESObject ? (ESObject) result : null;
    }

    /**
     * The one Java-side view of a Rhino object, made on first use.
     */
    private ESObject mirror(Scriptable peer) {
        WeakReference reference = (WeakReference) mirrors.get(peer);
        ESObject mirror = reference == null ? null : (ESObject) reference.get();
        if (mirror == null) {
            if (peer instanceof Wrapper) {
                mirror = new ESWrapper(evaluator, peer, ((Wrapper) peer).unwrap());
            } else if (peer instanceof Function) {
                mirror = new ConstructedFunctionObject(evaluator, peer);
            } else if ("Arguments".equals(peer.getClassName())) {
                mirror = new ESArguments(evaluator, peer);
            } else {
                mirror = new ObjectPrototype(evaluator, peer);
            }
            mirrors.put(peer, new WeakReference(mirror));
        }
        return mirror;
    }

    private static boolean overrides(Class cls, String method, Class[] parameters) {
        String key = cls.getName() + "#" + method;
        Boolean result = (Boolean) OVERRIDES.get(key);
        if (result == null) {
            try {
                Class declaring = cls.getMethod(method, parameters).getDeclaringClass();
                result = Boolean.valueOf(declaring != ESValue.class && declaring != ESObject.class);
            } catch (NoSuchMethodException e) {
                result = Boolean.FALSE;
            }
            OVERRIDES.put(key, result);
        }
        return result.booleanValue();
    }

    private static boolean isCallable(ESObject object) {
        return object instanceof FunctionPrototype
            || overrides(object.getClass(), "callFunction", CALL_PARAMETERS)
            || overrides(object.getClass(), "doConstruct", CALL_PARAMETERS);
    }

    private static boolean isIndex(String name) {
        int length = name.length();
        if (length == 0 || length > 9 || (length > 1 && name.charAt(0) == '0')) {
            return false;
        }
        for (int i = 0; i < length; i++) {
            if (!Character.isDigit(name.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    private Scriptable globalScope() {
        return (Scriptable) toRhino(evaluator.getGlobalObject());
    }

    //
    // Operations on Rhino objects, for their Java-side views
    //

    ESValue get(Scriptable peer, String name) {
        enter();
        try {
            if (isIndex(name)) {
                return toES(ScriptableObject.getProperty(peer, Integer.parseInt(name)));
            }
            return toES(ScriptableObject.getProperty(peer, name));
        } catch (RhinoException e) {
            throw toEcma(e);
        } finally {
            Context.exit();
        }
    }

    boolean has(Scriptable peer, String name) {
        enter();
        try {
            if (isIndex(name)) {
                return ScriptableObject.hasProperty(peer, Integer.parseInt(name));
            }
            return ScriptableObject.hasProperty(peer, name);
        } finally {
            Context.exit();
        }
    }

    void put(Scriptable peer, String name, ESValue value) {
        enter();
        try {
            if (isIndex(name)) {
                ScriptableObject.putProperty(peer, Integer.parseInt(name), toRhino(value));
            } else {
                ScriptableObject.putProperty(peer, name, toRhino(value));
            }
        } catch (RhinoException e) {
            throw toEcma(e);
        } finally {
            Context.exit();
        }
    }

    boolean delete(Scriptable peer, String name) {
        enter();
        try {
            if (isIndex(name)) {
                return ScriptableObject.deleteProperty(peer, Integer.parseInt(name));
            }
            return ScriptableObject.deleteProperty(peer, name);
        } catch (RhinoException e) {
            throw toEcma(e);
        } finally {
            Context.exit();
        }
    }

    Vector ids(Scriptable peer) {
        Vector names = new Vector();
        enter();
        try {
            Object[] ids = peer.getIds();
            for (int i = 0; i < ids.length; i++) {
                names.add(ids[i].toString());
            }
        } finally {
            Context.exit();
        }
        return names;
    }

    ESValue defaultValue(Scriptable peer, int hint) {
        enter();
        try {
            Class type = null;
            if (hint == ESValue.EStypeString) {
                type = ScriptRuntime.StringClass;
            } else if (hint == ESValue.EStypeNumber) {
                type = ScriptRuntime.NumberClass;
            }
            return toES(peer.getDefaultValue(type));
        } catch (RhinoException e) {
            throw toEcma(e);
        } finally {
            Context.exit();
        }
    }

    ESValue call(Scriptable peer, ESObject thisObject, ESValue[] arguments) {
        if (!(peer instanceof Function)) {
            throw new EcmaScriptException(peer.getClassName() + " is not a function");
        }
        Context cx = enter();
        try {
            Scriptable scope = globalScope();
            Scriptable thisValue = thisObject == null ? scope : (Scriptable) toRhino(thisObject);
            return toES(((Function) peer).call(cx, scope, thisValue, toRhino(arguments)));
        } catch (RhinoException e) {
            throw toEcma(e);
        } finally {
            Context.exit();
        }
    }

    /**
     * Constructs through a Rhino function; the Function constructor compiles in the evaluator's current scope chain.
     */
    ESObject construct(Scriptable peer, ESValue[] arguments) {
        if (!(peer instanceof Function)) {
            throw new EcmaScriptException(peer.getClassName() + " is not a constructor");
        }
        Context cx = enter();
        try {
            if (peer == standard.get("Function", standard)) {
                return compileFunction(cx, arguments);
            }
            return (ESObject) toES(((Function) peer).construct(cx, globalScope(), toRhino(arguments)));
        } catch (RhinoException e) {
            throw toEcma(e);
        } finally {
            Context.exit();
        }
    }

    /**
     * The parameter names come first and the body last; a lexical error in them is a TokenMgrError.
     */
    private ESObject compileFunction(Context cx, ESValue[] arguments) {
        StringBuffer source = new StringBuffer("function anonymous(");
        for (int i = 0; i < arguments.length - 1; i++) {
            if (i > 0) {
                source.append(',');
            }
            source.append(arguments[i].toString());
        }
        String body = arguments.length > 0 ? arguments[arguments.length - 1].toString() : "";
        source.append(") {\n").append(body).append("\n}");
        String name = register(new StringEvaluationSource(body, null));
        Function function;
        try {
            function = cx.compileFunction(scopeOf(evaluator.getCurrentScopeChain()), source.toString(), name, 0, null);
        } catch (EvaluatorException e) {
            String message = e.details();
            // In FESI, TokenMgrError comes from its own generated lexer. Here it is chosen only by
            // how Rhino's message begins, so any lexical error whose message starts some other way
            // reaches the caller as an EcmaScriptException instead.
            if (message.startsWith("unterminated") || message.startsWith("illegal character")) {
                throw new TokenMgrError(message);
            }
            throw toEcma(e);
        }
        return (ESObject) toES(function);
    }

    //
    // Scripts
    //

    private String register(EvaluationSource source) {
        String name = "script" + (++sourceCount);
        if (source != null) {
            sources.put(name, source);
        }
        return name;
    }

    /**
     * The Rhino scope for a scope chain; without one, the global object.
     */
    private Scriptable scopeOf(ScopeChain chain) {
        if (chain == null) {
            return globalScope();
        }
        ESObject element = chain.getElement();
        Scriptable parent = chain.previousScope() == null ? null : scopeOf(chain.previousScope());
        if (parent == null) {
            if (element instanceof GlobalObject) {
                return (Scriptable) toRhino(element);
            }
            parent = globalScope();
        }
        return new ScopeLink(element, parent);
    }

    /**
     * Runs script text in the scope chain with thisObject as this (the global object when null); with acceptReturn
     * the text is a function body and may return a value.
     */
    public ESValue evaluate(Reader reader, ESObject thisObject, EvaluationSource source, boolean acceptReturn,
            ScopeChain chain) {
        Context cx = enter();
        try {
            String name = register(source);
            int line = source != null && source.getLineNumber() > 0 ? source.getLineNumber() : 1;
            Scriptable scope = scopeOf(chain);
            Scriptable thisValue = thisObject == null
                ? ScriptableObject.getTopLevelScope(scope) : (Scriptable) toRhino(thisObject);
            Function code;
            try {
                if (acceptReturn) {
                    code = cx.compileFunction(scope, "function anonymous() {" + read(reader) + "\n}", name, line, null);
                } else {
                    Script script = cx.compileReader(reader, name, line, null);
                    if (!(script instanceof Function)) {
                        return toES(script.exec(cx, scope));
                    }
                    code = (Function) script;
                }
            } catch (EvaluatorException e) {
                EcmaScriptParseException parse = new EcmaScriptParseException(e.details(), source, e.lineNumber());
                parse.setScriptError(e);
                throw parse;
            }
            return toES(code.call(cx, scope, thisValue, new Object[0]));
        } catch (RhinoException e) {
            throw toEcma(e);
        } catch (IOException e) {
            throw new EcmaScriptException(e.getMessage(), e);
        } catch (EcmaScriptException e) {
            throw e;
        } catch (RuntimeException e) {
            throw new EcmaScriptException(e.toString(), e);
        } finally {
            Context.exit();
        }
    }

    private static String read(Reader reader) throws IOException {
        StringBuffer text = new StringBuffer();
        char[] buffer = new char[4096];
        int n;
        while ((n = reader.read(buffer)) > 0) {
            text.append(buffer, 0, n);
        }
        return text.toString();
    }

    //
    // Errors both ways
    //

    /**
     * The exception Java callers see for a Rhino error: a Java error thrown into a script comes back as itself.
     */
    private EcmaScriptException toEcma(RhinoException e) {
        EcmaScriptException result = null;
        if (e instanceof JavaScriptException) {
            result = (EcmaScriptException) thrownErrors.get(((JavaScriptException) e).getValue());
        } else if (e instanceof WrappedException) {
            Throwable wrapped = ((WrappedException) e).getWrappedException();
            if (wrapped instanceof EcmaScriptException) {
                result = (EcmaScriptException) wrapped;
            } else {
                result = new EcmaScriptException(wrapped.toString(), wrapped);
            }
        }
        if (result == null) {
            result = new EcmaScriptException(e.details());
            result.setScriptError(e);
        }
        if (result.getStackTraceVector() == null) {
            result.setStackTraceVector(stack(e), -1);
        }
        return result;
    }

    /**
     * The script frames of a Rhino error, innermost first, each a line of its registered source.
     */
    private Vector stack(RhinoException e) {
        Vector frames = new Vector();
        ScriptStackElement[] elements = e.getScriptStack();
        for (int i = 0; i < elements.length; i++) {
            EvaluationSource source = (EvaluationSource) sources.get(elements[i].fileName);
            if (elements[i].functionName != null) {
                source = new FunctionEvaluationSource(source, elements[i].functionName);
            }
            frames.add(new LineEvaluationSource(elements[i].lineNumber, source));
        }
        if (frames.isEmpty() && e.lineNumber() > 0) {
            frames.add(new LineEvaluationSource(e.lineNumber(), (EvaluationSource) sources.get(e.sourceName())));
        }
        return frames.isEmpty() ? null : frames;
    }

    /**
     * The error a script sees for an exception thrown by Java code: a script's own error goes back as it was, any
     * other becomes an Error object that the script can catch.
     */
    private RuntimeException toRhinoError(EcmaScriptException e) {
        if (e instanceof EcmaScriptInterruptedException) {
            return e;
        }
        if (e.getScriptError() != null) {
            return e.getScriptError();
        }
        Context cx = enter();
        try {
            Scriptable error = cx.newObject(standard, "Error", new Object[] { e.getRawMessage() });
            thrownErrors.put(error, e);
            return new JavaScriptException(error, null, 0);
        } finally {
            Context.exit();
        }
    }

    /**
     * A Java-side object as Rhino sees it.
     */
    class ObjectAdapter implements Scriptable {

        final ESObject object;

        private Scriptable parentScope = null;

        ObjectAdapter(ESObject object) {
            this.object = object;
        }

        public String getClassName() {
            return object.getESClassName();
        }

        /**
         * The value, or NOT_FOUND when the object has no such property.
         */
        Object lookup(String name) {
            try {
                ESValue value = object.getProperty(name, name.hashCode());
                if (value instanceof ESUndefined && !object.hasProperty(name)) {
                    if (overrides(object.getClass(), "doIndirectCall", INDIRECT_CALL_PARAMETERS)) {
                        return new IndirectCall(object, name);
                    }
                    return NOT_FOUND;
                }
                return toRhino(value);
            } catch (EcmaScriptException e) {
                throw toRhinoError(e);
            }
        }

        public Object get(String name, Scriptable start) {
            return lookup(name);
        }

        public Object get(int index, Scriptable start) {
            try {
                ESValue value = object.getProperty(index);
                if (value instanceof ESUndefined && !object.hasProperty(Integer.toString(index))) {
                    return NOT_FOUND;
                }
                return toRhino(value);
            } catch (EcmaScriptException e) {
                throw toRhinoError(e);
            }
        }

        public boolean has(String name, Scriptable start) {
            try {
                return object.hasProperty(name) || !(object.getProperty(name, name.hashCode()) instanceof ESUndefined);
            } catch (EcmaScriptException e) {
                throw toRhinoError(e);
            }
        }

        public boolean has(int index, Scriptable start) {
            try {
                return object.hasProperty(Integer.toString(index)) || !(object.getProperty(index) instanceof ESUndefined);
            } catch (EcmaScriptException e) {
                throw toRhinoError(e);
            }
        }

        public void put(String name, Scriptable start, Object value) {
            try {
                object.putProperty(name, toES(value), name.hashCode());
            } catch (EcmaScriptException e) {
                throw toRhinoError(e);
            }
        }

        public void put(int index, Scriptable start, Object value) {
            try {
                object.putProperty(index, toES(value));
            } catch (EcmaScriptException e) {
                throw toRhinoError(e);
            }
        }

        public void delete(String name) {
            try {
                object.deleteProperty(name, name.hashCode());
            } catch (EcmaScriptException e) {
                throw toRhinoError(e);
            }
        }

        public void delete(int index) {
            delete(Integer.toString(index));
        }

        public Scriptable getPrototype() {
            return object.prototype == null ? null : (Scriptable) toRhino(object.prototype);
        }

        public void setPrototype(Scriptable prototype) {
            object.prototype = prototype == null ? null : toESObject(prototype);
        }

        public Scriptable getParentScope() {
            if (parentScope != null) {
                return parentScope;
            }
            return globalScope();
        }

        public void setParentScope(Scriptable parent) {
            parentScope = parent;
        }

        public Object[] getIds() {
            Vector names = new Vector();
            for (Enumeration e = object.getProperties(); e.hasMoreElements();) {
                names.add(e.nextElement());
            }
            return names.toArray();
        }

        public Object getDefaultValue(Class hint) {
            int type = 0;
            if (hint == ScriptRuntime.StringClass) {
                type = ESValue.EStypeString;
            } else if (hint == ScriptRuntime.NumberClass) {
                type = ESValue.EStypeNumber;
            }
            try {
                return toRhino(object.getDefaultValue(type));
            } catch (EcmaScriptException e) {
                throw toRhinoError(e);
            }
        }

        /**
         * Whether the object's prototype property lies on the prototype chain of instance.
         */
        public boolean hasInstance(Scriptable instance) {
            Object prototype = get("prototype", this);
            for (Scriptable p = instance.getPrototype(); p != null; p = p.getPrototype()) {
                if (p == prototype) {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * A global object as Rhino sees it: the top of the scope, where names no one defined read as undefined, with
     * Rhino's standard objects behind it.
     */
    class GlobalAdapter extends ObjectAdapter {

        GlobalAdapter(ESObject object) {
            super(object);
        }

        public Object get(String name, Scriptable start) {
            Object value = lookup(name);
            return value == NOT_FOUND ? Undefined.instance : value;
        }

        public Scriptable getPrototype() {
            return standard;
        }

        public Scriptable getParentScope() {
            return null;
        }
    }

    /**
     * A callable Java-side object as Rhino sees it; new passes the constructor itself to doConstruct.
     */
    class FunctionAdapter extends ObjectAdapter implements Function {

        FunctionAdapter(ESObject object) {
            super(object);
        }

        public Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
            try {
                return toRhino(object.callFunction(thisObj == null ? null : toESObject(thisObj), toES(args)));
            } catch (EcmaScriptException e) {
                throw toRhinoError(e);
            }
        }

        public Scriptable construct(Context cx, Scriptable scope, Object[] args) {
            try {
                return (Scriptable) toRhino(object.doConstruct(object, toES(args)));
            } catch (EcmaScriptException e) {
                throw toRhinoError(e);
            }
        }
    }

    /**
     * A method that an object finds only when called, through doIndirectCall.
     */
    class IndirectCall extends BaseFunction {

        private final ESObject target;

        private final String name;

        IndirectCall(ESObject target, String name) {
            this.target = target;
            this.name = name;
        }

        public Object call(Context cx, Scriptable scope, Scriptable thisObj, Object[] args) {
            try {
                ESObject thisObject = thisObj == null ? target : toESObject(thisObj);
                return toRhino(target.doIndirectCall(evaluator, thisObject, name, toES(args)));
            } catch (NoSuchMethodException e) {
                throw ScriptRuntime.typeError(name + " is not a function");
            } catch (EcmaScriptException e) {
                throw toRhinoError(e);
            }
        }
    }

    /**
     * One object of a scope chain, with the rest of the chain as its parent.
     */
    class ScopeLink implements Scriptable {

        final ESObject object;

        private Scriptable parent;

        ScopeLink(ESObject object, Scriptable parent) {
            this.object = object;
            this.parent = parent;
        }

        private ObjectAdapter target() {
            return (ObjectAdapter) toRhino(object);
        }

        public String getClassName() {
            return object.getESClassName();
        }

        public Object get(String name, Scriptable start) {
            return target().lookup(name);
        }

        public Object get(int index, Scriptable start) {
            return target().get(index, start);
        }

        public boolean has(String name, Scriptable start) {
            return target().has(name, start);
        }

        public boolean has(int index, Scriptable start) {
            return target().has(index, start);
        }

        public void put(String name, Scriptable start, Object value) {
            target().put(name, start, value);
        }

        public void put(int index, Scriptable start, Object value) {
            target().put(index, start, value);
        }

        public void delete(String name) {
            target().delete(name);
        }

        public void delete(int index) {
            target().delete(index);
        }

        public Scriptable getPrototype() {
            return null;
        }

        public void setPrototype(Scriptable prototype) {
            target().setPrototype(prototype);
        }

        public Scriptable getParentScope() {
            return parent;
        }

        public void setParentScope(Scriptable parent) {
            this.parent = parent;
        }

        public Object[] getIds() {
            return target().getIds();
        }

        public Object getDefaultValue(Class hint) {
            return target().getDefaultValue(hint);
        }

        public boolean hasInstance(Scriptable instance) {
            return false;
        }
    }
}
