/*
 * Static helpers for the layer that binds HTML tags to script objects. They build Function objects
 * from handler text under a chosen scope chain, copy tag attributes into properties, and read
 * array lengths and per-array counters. They also keep named-element properties that hold one
 * object or, when names clash, a MagicArray of all of them. Other helpers run the object creation
 * hook and route logging. The only mutable shared state is creationHook.
 */
package webtool.ecmascript.interpret;

import FESI.Data.ArrayPrototype;
import FESI.Data.ESNumber;
import FESI.Data.ESObject;
import FESI.Data.ESString;
import FESI.Data.ESUndefined;
import FESI.Data.ESValue;
import FESI.Data.GlobalObject;
import FESI.Data.ObjectObject;
import FESI.Exceptions.EcmaScriptException;
import FESI.Interpreter.EvaluationSource;
import FESI.Interpreter.FileEvaluationSource;
import FESI.Interpreter.LineEvaluationSource;
import FESI.Interpreter.ScopeChain;
import FESI.Parser.TokenMgrError;

import com.ellelia.api.UserMethodException;
import com.ellelia.html.BeginAnchor;
import com.ellelia.scripting.DefaultHook;
import com.ellelia.util.AppLogger;
import com.ellelia.util.IntegerUtil;
import com.ellelia.util.StringUtil;
import com.ellelia.util.Util;

import java.util.Enumeration;

import webtool.app.WebtoolApp;
import webtool.app.WebtoolConstants;

public class ECMAUtil implements ECMAConstants {
	private static final String NL_OBJECT_CREATION = "ObjectCreation";
	private static final String NL_NEXT_INDEX = "next index";
	
	private static final String STR_CANNOT_FIND_FUNCTION = WebtoolConstants.get("cannot.find.function");
	private static final String STR_BAD_LENGTH = WebtoolConstants.get("bad.length");
	private static final String STR_OBJECT_CREATION_HOOK_FAILED = WebtoolConstants.get("objectcreation.hook.failed");

	private static final String NL_FUNCTION = "Function";
	private static final String NL_STACK = "Stack:";
	private static final String NL_ONCONTEXTMENU = ":oncontextmenu";

	/**
	 * Hook run by created for each new script object; while it has no entries, created does
	 * nothing.
	 */
	public static DefaultHook creationHook = new DefaultHook(NL_OBJECT_CREATION);

	private static final String NEXT_INDEX = "next index";

	/**
	 * Passes the cleaned body to the global Function constructor with no parameter names. It
	 * throws when the global Function is missing or is not an object.
	 */
	public static ESObject createFunction(ECMAInterpreter interpreter, String body) throws EcmaScriptException {
		body = cleanup(body);
		GlobalObject global = interpreter.getGlobalObject();
		ESValue func = global.getProperty(NL_FUNCTION, NL_FUNCTION.hashCode());
		if (! (func instanceof ESObject)) {
			throw new EcmaScriptException(STR_CANNOT_FIND_FUNCTION);
		}
		return func.doConstruct(null, new ESValue[] { new ESString(body) });
	}

	public static ESObject createFunction(ECMAInterpreter interpreter, String body, ScopeChain closure)
			throws EcmaScriptException {
		return createFunction(interpreter, body, closure, new String[0]);
	}

	/**
	 * For args {"event"} the constructor receives ["event", body + "\n"], with parameter names
	 * first and the body last.
	 */
	public static ESObject createFunction(ECMAInterpreter interpreter, String body, ScopeChain closure, String[] args)
			throws EcmaScriptException {
		ESValue func;

		body = cleanup(body);
		GlobalObject global = interpreter.getGlobalObject();
		func = global.getProperty("Function", "Function".hashCode());
		if (!(func instanceof ESObject)) {
			throw new EcmaScriptException(STR_CANNOT_FIND_FUNCTION);
		}
		// The current scope chain is swapped to closure while the function is constructed, so the
		// function is built against it. The finally restores the old chain whether construction
		// succeeds or throws.
		ScopeChain sc = interpreter.getCurrentScopeChain();
		try {
			interpreter.setCurrentScopeChain(closure);
			ESValue[] esArgs = new ESValue[args.length + 1];
			int i = 0;
			for (; i < args.length; i++) {
				esArgs[i] = new ESString(args[i]);
			}
			esArgs[i] = new ESString(body + "\n");
			return func.doConstruct(null, esArgs);
		} catch (TokenMgrError e) {
			AppLogger.logException(e);
			return func.doConstruct(null, new ESValue[] { new ESString("") });
		} finally {
			interpreter.setCurrentScopeChain(sc);
		}
	}

	/**
	 * A missing attribute throws, naming the key and the tag's source text.
	 */
	public static void putRequiredStringProperty(ESObject obj, BeginAnchor tag, String key)
			throws EcmaScriptException {
		String value = tag.tokenValue(key);
		if (value == null) {
			throw new EcmaScriptException(WebtoolConstants.get("cannot.find.html.compound", key, tag.getBody()));
		}
		obj.putProperty(key, new ESString(value), key.hashCode());
	}

	/**
	 * The property name may differ from the attribute name. With no tag or no attribute,
	 * defaultValue is stored; with no default either, the property is left as it was.
	 */
	public static void putStringProperty(ESObject obj, BeginAnchor tag, String key, String attribute, String defaultValue)
			throws EcmaScriptException {
		String value = null;
		if (tag != null) {
			value = tag.tokenValue(attribute);
		}
		if (value != null) {
			obj.putProperty(key, new ESString(value), key.hashCode());
		} else if (defaultValue != null) {
			obj.putProperty(key, new ESString(defaultValue), key.hashCode());
		}
	}

	/**
	 * Construct copies every string-named property of the object passed as obj into a new plain
	 * object, then stores the constructor arguments at indices 0, 1 and so on. obj must not be
	 * null.
	 */
	public static ESObject createConstructor(final ECMAInterpreter interpreter) {
		ESObject constructor = new ESObject(interpreter.getObjectPrototype(), interpreter) {
			public ESObject doConstruct(ESObject obj, ESValue[] args) throws EcmaScriptException {
				ESObject newObject = ObjectObject.createObject(evaluator);
				Enumeration en = obj.getProperties();
				while (en.hasMoreElements()) {
					Object property = en.nextElement();
					if (property instanceof String) {
						String key = (String) property;
						newObject.putProperty(key, obj.getProperty(key, key.hashCode()), key.hashCode());
					} else if (property instanceof ESNumber) {
						// skip
					} else {
						// Keys that are neither strings nor numbers are reported instead of
						// copied.
						AppLogger.firewall(Util.debugString(property));
					}
				}
				for (int i = 0; i < args.length; i++) {
					newObject.putProperty(i, args[i]);
				}
				return newObject;
			}
		};
		return constructor;
	}

	/**
	 * In debug mode the stack trace is printed; otherwise the exception is logged only when the
	 * application flag is on, and is dropped when it is off.
	 */
	public static void logException(Throwable e) {
		if (ECMAInterpreter.debug) {
			e.printStackTrace();
		} else if (WebtoolApp.logEcmaScriptExceptions) {
			AppLogger.logException(e);
		}
	}

	public static int getArrayLength(ESObject array) throws EcmaScriptException {
		ESValue len = array.getProperty("length", "length".hashCode());
		if (!(len instanceof ESNumber)) {
			throw new EcmaScriptException(STR_BAD_LENGTH);
		}
		// The cast truncates toward zero, so a length of 3.7 gives 3; a missing or non-number
		// length throws before this point.
		return (int) ((ESNumber) len).doubleValue();
	}

	/**
	 * Hands out a per-array counter that starts at 0 when the property is absent and stores the
	 * value plus one, so successive calls return 0, 1, 2. The hash comes from NL_NEXT_INDEX, which
	 * holds the same text as NEXT_INDEX.
	 */
	public static int getNextArrayIndex(ESObject array) throws EcmaScriptException {
		ESValue len = array.getProperty(NEXT_INDEX, NL_NEXT_INDEX.hashCode());
		int ret = 0;
		if (!(len instanceof ESUndefined)) {
			if (!(len instanceof ESNumber)) {
				throw new EcmaScriptException(STR_BAD_LENGTH);
			}
			ret = (int) ((ESNumber) len).doubleValue();
		}
		array.putProperty(NEXT_INDEX, new ESNumber(ret + 1), NL_NEXT_INDEX.hashCode());
		return ret;
	}

	public static EvaluationSource createSource(String file, int line) {
		return new FileEvaluationSource(file, new LineEvaluationSource(line, null));
	}

	/**
	 * The first object under name is stored directly. A second, different object turns the
	 * property into a MagicArray [old, val], and later objects are appended. Numeric names are
	 * skipped, and an existing object of any other kind is left untouched.
	 */
	public static void storeMagic(ESObject obj, String name, ESObject val) throws EcmaScriptException {
		if (IntegerUtil.isNumber(name)) {
			return;
		} else {
			ESValue value = obj.getProperty(name, name.hashCode());
			if ((value instanceof ESString) && (obj instanceof ECMAWindow)) {
				// a string on a window is left alone; some scripts set self to a
				// literal string, which can not be put into a magic array
				return;
			} else if (!(value instanceof ESObject)) {
				// Here the name holds no object yet (undefined, null, a number, or a string on a
				// non-window), so val simply takes the name.
				obj.putProperty(name, val, name.hashCode());
			} else if ((value instanceof ECMATag) || (value instanceof ECMAWindow)) {
				if (value == val) {
					// most likely something like document.form0.name = document.form0.name
					return;
				}
				// A frame or iframe tag whose window is the stored window counts as the same
				// element, so no array is made.
				if (value instanceof ECMAWindow) {
					ECMAWindow win = null;
					if (val instanceof FrameTag) {
						win = ((FrameTag) val).win;
					} else if (val instanceof IFrameTag) {
						win = ((IFrameTag) val).win;
					}
					if (win == value) {
						return;
					}
				}
				MagicArray arr = new MagicArray((ECMAInterpreter) obj.getEvaluator());
				arr.putProperty(0, value);
				arr.putProperty(1, val);
				obj.putProperty(name, arr, name.hashCode());
			} else if (value instanceof MagicArray) {
				MagicArray arr = (MagicArray) value;
				int len = ECMAUtil.getArrayLength(arr);
				arr.putProperty(len, val);
			}
		}
	}

	/**
	 * Undoes storeMagic for val. A direct match deletes the property. Inside an array only the
	 * first match is removed, and a two-element array collapses to its other element: removing b
	 * from [a, b] leaves the property holding a.
	 */
	public static void clearMagic(ESObject obj, String name, ESObject val) throws EcmaScriptException {
		if (IntegerUtil.isNumber(name)) {
			return;
		} else {
			ESValue value = obj.getProperty(name, name.hashCode());
			if (value == val) {
				obj.deleteProperty(name, name.hashCode());
			} else if (value instanceof ArrayPrototype) {
				ESObject arr = (ESObject) value;
				int len = ECMAUtil.getArrayLength(arr);
				for (int i = 0; i < len; i++) {
					if (arr.getProperty(i) == val) {
						// remove element i
						if (len == 1) {
							// storeMagic never builds an array shorter than two, so a one-element
							// array is reported before the property is deleted.
							AppLogger.firewall("");
							obj.deleteProperty(name, name.hashCode());
						} else if (len == 2) {
							if (i == 0) {
								obj.putProperty(name, arr.getProperty(1), name.hashCode());
							} else {
								obj.putProperty(name, arr.getProperty(0), name.hashCode());
							}
						} else {
							((ArrayPrototype) arr).remove(i);
						}
						return;
					}
				}
				return;
			}
		}
	}

	/**
	 * The object's evaluator must be an ECMAInterpreter. A hook failure is shown as a message and
	 * is not rethrown.
	 */
	public static void created(ESObject object, String tag) {
		if (!creationHook.isEmpty()) {
			try {
				ECMAInterpreter ei = (ECMAInterpreter) object.getEvaluator();
				creationHook.invoke(new Object[] { object, tag }, ei.getContext());
			} catch (UserMethodException e) {
				e.showMessage(STR_OBJECT_CREATION_HOOK_FAILED + " ", 0);
			}
		}
	}

	/**
	 * Picks the object a handler runs against. For tag ID 162, the tag's child is used unless
	 * cause ends with ":oncontextmenu". A missing child, any other tag or an exception keeps the
	 * given context.
	 */
	public static ESObject getContext(ESObject context, String cause) {
		try {
			if (context instanceof ECMATag) {
				ECMATag tag = (ECMATag) context;
				switch (tag.getID()) {
				case 162:
					if (!cause.endsWith(NL_ONCONTEXTMENU)) {
						ECMANode child = tag.getChild();
						if (child != null) {
							context = child;
						}
					}
					break;
				}
			}
		} catch (EcmaScriptException e) {
			ECMAUtil.logException(e);
		}
		return context;
	}
    
    /**
     * Plain array-likes keep their length, with every slot holding element set to undefined;
     * ArrayPrototype instances use their own remove.
     */
    public static void removeElement(ESObject array, ESObject element) throws EcmaScriptException {
        if(!(array instanceof ArrayPrototype)) {
            int len = getArrayLength(array);
            for(int i=0; i < len; i++) {
                if(array.getProperty(i) == element) {
                    array.putProperty(i, ESUndefined.theUndefined);
                }
            }
        } else {
            ((ArrayPrototype)array).remove(element);
        }
    }

	/*
	 * Decodes URL-escaped double quotes, single quotes and spaces in event code.
	 */
	private static String cleanup(String str) {
		str = StringUtil.replace(str, "%22", "\"");
		str = StringUtil.replace(str, "%27", "'");
		str = StringUtil.replace(str, "%20", " ");
		return str;
	}
}
