/*
 * Exposes an HTML applet element to scripts and, when a live applet is connected, routes property
 * reads, property writes and method calls to that applet's public Java fields and methods through
 * reflection. The constructor asks the interpreter's handler for the applet behind the tag, but
 * only when the handler is a ContextLoader. When no applet is connected, every override falls back
 * to the inherited ECMATag behaviour. Reads try a public field first and use a shared sentinel
 * object to mean "no such field", so the inherited lookup can still run. Calls convert script
 * arguments to Java objects, choose the nearest compatible overload, invoke it on the applet and
 * convert the result back into a script value.
 */
package webtool.ecmascript.interpret;

import FESI.Data.CompatibilityDescriptor;
import FESI.Data.ESLoader;
import FESI.Data.ESNull;
import FESI.Data.ESObject;
import FESI.Data.ESString;
import FESI.Data.ESUndefined;
import FESI.Data.ESValue;
import FESI.Data.ESWrapper;
import FESI.Data.ObjectObject;
import FESI.Exceptions.EcmaScriptException;
import FESI.Exceptions.ProgrammingError;
import FESI.Interpreter.ClassInfo;
import FESI.Interpreter.Evaluator;
import FESI.Interpreter.ScopeChain;

import com.ellelia.html.BeginAnchor;

import java.applet.Applet;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import webtool.app.WebtoolConstants;
import webtool.applet.BrowserApplet;
import webtool.path.ContextLoader;

public class AppletTag extends ECMATag {
	
	//------------------------------------------------
	// NL Strings
	//------------------------------------------------

	private static final String STR_NO_APPLET_CONNECTED = WebtoolConstants.get("no.applet.connected");
	private static final String NL_USER_APPLET = "userApplet";
    
	//-------------------------------------------------

	BrowserApplet applet;
	
	/**
	 * Sentinel compared by identity in getDerived; it is returned only by getObjectProperty and is
	 * never handed on to scripts. It is static, so it is created once by the first constructor
	 * call and then shared by all instances.
	 */
	private static ESObject noPropertyMarker = null;
	
	public AppletTag(ECMAInterpreter interpreter, ECMANode parent, BeginAnchor tag) throws EcmaScriptException {
		super (interpreter, parent, tag);
		ECMAHandler h = interpreter.handler;
		// Only a ContextLoader handler can supply the applet; with any other handler, applet stays
		// null and the tag behaves as a plain element.
		if (h instanceof ContextLoader) {
			applet = ((ContextLoader)h).getApplet(tag);
		}
		if (noPropertyMarker == null) {
			noPropertyMarker = new ObjectObject(null, interpreter);
		}
	}
	
	/**
	 * Applet fields are checked before the inherited lookup; only the sentinel result, meaning the
	 * applet has no public field of that name, lets super.getDerived answer.
	 */
	protected ESValue getDerived(String name) throws EcmaScriptException {
		if (applet != null) {
			ESValue value = getObjectProperty(name);
			if (value != noPropertyMarker) {
				return value;
			}
		}
		return super.getDerived(name);
	}
	
	protected ESValue getBuiltin(String name) throws EcmaScriptException  {
		// These names are read straight from the tag's HTML attributes, whether or not an applet
		// is connected.
		if (name.equals("align") || name.equals("alt") || name.equals("archive") || name.equals("code") || name.equals("codeBase") || name.equals("height") || name.equals("hspace") || name.equals("name") || name.equals("object") || name.equals("vspace") || name.equals("width")) {
			return getAttribute(name);
		} else if (name.equals(NL_USER_APPLET) && applet != null) {
			return new ESWrapper(applet.getApplet(), getEvaluator());
		} else {	
			return super.getBuiltin(name);
		}
	}
	
	/**
	 * getField also finds inherited public fields. A missing field yields the sentinel, a static
	 * field raises an EcmaScriptException, and the found value is converted with
	 * ESLoader.normalizeValue.
	 */
	private ESValue getObjectProperty(String propertyName) throws EcmaScriptException {
		try {
			Object theObject = applet.getApplet();
			Class cls = theObject.getClass();
			Field fld;
			try{
				fld = cls.getField(propertyName);
			}catch(NoSuchFieldException e){
				return noPropertyMarker;
			}
			int modifiers = fld.getModifiers();
			// For a non-null applet, this rejects static fields: the exclusive-or is true exactly
			// when the object's nullness and the field's static flag disagree.
			if((theObject==null) ^ Modifier.isStatic(modifiers)){
				throw new EcmaScriptException(WebtoolConstants.get("field.mode.static.compound",propertyName));
			}
			if(!Modifier.isPublic(modifiers)){
				throw new EcmaScriptException(WebtoolConstants.get("field.not.public.compound",propertyName));
			}
			Object obj = fld.get(theObject);
			return ESLoader.normalizeValue(obj,evaluator);
		}catch(IllegalAccessException e){
			throw new EcmaScriptException(WebtoolConstants.get("cannot.access.java.compound",propertyName,this,e.toString()));
		}
	}
	
	/**
	 * When the applet has a matching field, only that field is written, and the value is not also
	 * stored on the script object.
	 */
	public void putProperty(String propertyName, ESValue propertyValue, int hash) throws EcmaScriptException {
		if(putObjectProperty(propertyName, propertyValue))
			return;
    		super.putProperty(propertyName, propertyValue, hash);
	}
	
	/**
	 * Returns false when there is no applet or no such field, which tells putProperty to store the
	 * value normally; returns true once the field has been set.
	 */
	private boolean putObjectProperty(String propertyName, ESValue propertyValue) throws EcmaScriptException{
		if (applet == null) return false;
		Object theObject = applet.getApplet();
		Class cls = theObject.getClass();
		Field fld;
		try{
			if(theObject == null){
				fld = cls.getDeclaredField(propertyName);
			}else{
				fld = cls.getField(propertyName);
			}
		}catch(NoSuchFieldException e){
			return false;
		}
		int modifiers = fld.getModifiers();
		if((theObject==null)^ Modifier.isStatic(modifiers)){
			throw new EcmaScriptException(WebtoolConstants.get("field.mode.static.compound",propertyName));
		}
		if(!Modifier.isPublic(modifiers)){
			throw new EcmaScriptException(WebtoolConstants.get("field.not.public.compound",propertyName));
		}
		try{
			// Undefined is stored as Java null, so assigning undefined clears an object field,
			// while on a primitive field Field.set throws IllegalArgumentException and that is
			// reported as a script error.
			if(propertyValue==ESUndefined.theUndefined){
				propertyValue = ESNull.theNull;
			}
			fld.set(theObject,propertyValue.toJavaObject());
		}catch(IllegalArgumentException e){
			throw new EcmaScriptException(WebtoolConstants.get("field.of.cannot.compound",propertyName,this,propertyValue,e.toString()));
		}catch(IllegalAccessException e){
			throw new EcmaScriptException(WebtoolConstants.get("access.error.setting.compound",propertyName,this,e.toString()));
		}
		return true;
	}
	
	/**
	 * Throws NoSuchMethodException when no applet is connected or no public method has the name,
	 * so callers can fall back to other lookups. Only methods with the same parameter count are
	 * compared, and a negative distance means incompatible. For example, distances 2, 2, 1 give
	 * first 2 (nearest), then 2 (tie flag set), then 1 (smaller, flag cleared), so the last method
	 * wins. Distances 2, 1, 1 leave the tie flag set at the best distance, and the call is
	 * rejected as ambiguous.
	 */
	private Method lookupMethod(Evaluator evaluator, String functionName, Object[] params) throws EcmaScriptException, NoSuchMethodException{
		if (applet == null) {
			throw new NoSuchMethodException(STR_NO_APPLET_CONNECTED);
		}
		int nArgs = params.length;
		Object theObject = applet.getApplet();
		Class cls = theObject.getClass();
		Method[] methods = ClassInfo.lookupPublicMethod(functionName,cls);
		if(methods==null || methods.length==0){
			throw new NoSuchMethodException(WebtoolConstants.get("no.method.named.compound",functionName,this));
		}
		boolean atLeastOneFoundWithAttributes = methods.length>0;
		Method nearestMethodFound = null;
		CompatibilityDescriptor descriptorOfNearestMethodFound = null;
		int distanceOfNearestMethodFound = -1;
		boolean multipleAtSameDistance = false;
		for(int i=0;i<methods.length;i++){
			Method method = methods[i];
			Class[] paramTypes = method.getParameterTypes();
			if(paramTypes.length==nArgs){
				CompatibilityDescriptor cd = ESLoader.areParametersCompatible(paramTypes,params);
				int distance = cd.getDistance();
				if(distance<0){
					continue;
				}
				if(distance==0){
					// Distance zero is an exact match: it returns at once, after convert has
					// adjusted params to this method's parameter types for the later invoke.
					cd.convert(params);
					return method;
				}
				if(nearestMethodFound==null){
					nearestMethodFound = method;
					descriptorOfNearestMethodFound = cd;
					distanceOfNearestMethodFound = distance;
				}else if(distance<distanceOfNearestMethodFound){
					nearestMethodFound = method;
					descriptorOfNearestMethodFound = cd;
					distanceOfNearestMethodFound = distance;
					multipleAtSameDistance = false;
				}else if(distance==distanceOfNearestMethodFound && distance!=0){
					multipleAtSameDistance = true;
				}
			}
		}
		if(nearestMethodFound!=null){
			if(multipleAtSameDistance){
				throw new EcmaScriptException(WebtoolConstants.get("ambiguous.method.matching.compound", functionName, this));
			}
			descriptorOfNearestMethodFound.convert(params);
			return nearestMethodFound;
		}
		// Methods with this name exist but none fit the arguments; an EcmaScriptException is
		// thrown rather than NoSuchMethodException, so callers do not fall back to the superclass.
		if(atLeastOneFoundWithAttributes){
			throw new EcmaScriptException(WebtoolConstants.get("no.method.matching.compound",functionName,this));
		}
		throw new NoSuchMethodException(WebtoolConstants.get("no.method.named.compound",functionName,this));
	}
	
	public ESValue doIndirectCall(Evaluator evaluator, ESObject target, String functionName, ESValue[] arguments) throws EcmaScriptException, NoSuchMethodException {
		// Undefined arguments become Java null; every other argument goes through toJavaObject
		// before overload matching.
		int nArgs = arguments.length;
		if (applet == null) return super.doIndirectCall(evaluator, target, functionName, arguments);
		Object[] params = new Object[nArgs];
		for(int k=0; k<nArgs; k++) {
			if (arguments[k] == ESUndefined.theUndefined) {
				params[k] = null;
			} else {
				params[k] = arguments[k].toJavaObject();
			}	
		}
		try{
			Method method = lookupMethod(evaluator,functionName,params);
			ESValue eobj;
			Object obj = null;
			Class retCls = method.getReturnType();
			try{
				obj = method.invoke(applet.getApplet(),params);
			}catch(InvocationTargetException e){
				// The exception thrown inside the Java method is kept as the cause of the script
				// error.
				throw new EcmaScriptException(WebtoolConstants.get("error.in.java.compound", functionName), e.getTargetException());
			}catch(IllegalAccessException e){
				throw new EcmaScriptException(WebtoolConstants.get("access.error.invoking.compound",functionName,e.getMessage()));
			}catch(IllegalArgumentException e){
				// Arguments were already matched and converted, so a rejection here is raised as a
				// ProgrammingError instead of a script error.
				throw new ProgrammingError(WebtoolConstants.get("inconsistent.type.of.compound",functionName,e.getMessage()));
			}
			// A void method yields undefined; any other return value, including null, goes through
			// normalizeValue.
			if(retCls!=void.class){
				eobj = ESLoader.normalizeValue(obj,evaluator);
			}else{
				eobj = ESUndefined.theUndefined;
			}
			return eobj;
		}catch(NoSuchMethodException e){
			return super.doIndirectCall(evaluator, target, functionName, arguments);
		}
	}
	
	/**
	 * If neither the applet nor the superclass knows the function, it is resolved in the enclosing
	 * scope chain; a null previous scope means there is nowhere left to look, so the call fails.
	 */
	public ESValue doIndirectCallInScope(Evaluator evaluator, ScopeChain previousScope, ESObject thisObject, String functionName, int hash, ESValue[] arguments) throws EcmaScriptException {
		if (applet == null) return super.doIndirectCallInScope(evaluator, previousScope, thisObject, functionName, hash, arguments);
		try {
			return doIndirectCall(evaluator, thisObject, functionName, arguments);
		}catch(java.lang.NoSuchMethodException e){
        	if(previousScope==null){
        		throw new EcmaScriptException(WebtoolConstants.get("no.global.function.compound",functionName));
        	}
        	return previousScope.doIndirectCall(evaluator, thisObject, functionName, hash, arguments);
		}	
	}
	
	public Applet getApplet() {
		return applet == null ? null : applet.getApplet();
	}
	
	void setDynamicValue(String name, ESValue value) {
		// Copies writes back into the tag only when modifyStaticHTML is set: null removes the
		// attribute, a string sets it, and other value types or unlisted names leave the tag
		// unchanged.
		if (!modifyStaticHTML) return;
		if (name.equals("align") || name.equals("alt") || name.equals("archive") || name.equals("code") || name.equals("codeBase") || name.equals("height") || name.equals("hspace") || name.equals("name") || name.equals("object") || name.equals("vspace") || name.equals("width")) {
			if (value == null) {
				tag.removeAttribute(name);
			} else if (value instanceof ESString) {
				tag.setAttribute(name, value.toString());
			}
		}
	}

}
