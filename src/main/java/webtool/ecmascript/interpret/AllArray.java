package webtool.ecmascript.interpret;

import FESI.Data.ESObject;
import FESI.Data.ESUndefined;
import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;

/**
 * This object represents <code>document.all</code>.
 */
public class AllArray extends ECMAArray {

	/**
	 * Create a new all array for the interpreter.
	 * @param  interpreter the interpreter used for script compilation and evaluation.
	 * @throws EcmaScriptException
	 */
	AllArray(ECMAInterpreter interpreter) throws EcmaScriptException {
		super(interpreter);
		ECMAConfiguration config = interpreter.getConfiguration();
		// "tags" is added only when a configuration exists and d_all is enabled.
		if (config != null && config.d_all)
			putHiddenProperty("tags", new Tags(interpreter));
	}

	/**
	 * Return a unique string as the address for this object.
	 * The address uniquely identifies the object in the script
	 * that is running.  The string returned for a given object
	 * must be unique, and must be the same for the entire script's
	 * execution.
	 *
	 * @return a unique string containing a readable representation
	 * of the address of the object.
	 */
	public String address() {
		return getDebugAddress();
	}

	/**
	 * @see FESI.Data.BuiltinFunctionObject#callFunction(FESI.Data.ESObject, FESI.Data.ESValue[])
	 */
	public ESValue callFunction(ESObject self, ESValue[] args)
		throws EcmaScriptException {
		// Only single-argument calls are handled here. All others go to ECMAArray.
		if (args.length != 1) {
			return super.callFunction(self, args);
		}
		String name;
		// An undefined argument returns element 0. Any other argument is looked up by its string
		// form, so 3 becomes "3".
		if (args[0] instanceof ESUndefined) {
			return getProperty(0);
		} else {
			name = args[0].toString();
			return getProperty(name, name.hashCode());
		}
	}
}
