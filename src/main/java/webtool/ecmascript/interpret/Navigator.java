/*
 * Answers property reads on the script "navigator" object by name. Function-valued properties are
 * created once and then cached on the interpreter. String properties are copied from the
 * interpreter's configuration, and the array-valued ones are built anew on each read. Any name it
 * does not handle, and any configured string that is null, falls through to the inherited lookup.
 */
package webtool.ecmascript.interpret;

import FESI.Data.ESBoolean;
import FESI.Data.ESString;
import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;

/**
 * Property "navigator" of "window" object.
 */
public class Navigator extends ECMAObject implements ECMAConstants {

	protected static final String NL_GET_CONTEXT = "getContext";

	public Navigator(ECMAInterpreter interpreter) throws EcmaScriptException {
		super(interpreter);
	}

	protected ESValue getBuiltin(String name) throws EcmaScriptException {
		ECMAInterpreter interpreter = (ECMAInterpreter) evaluator;
		ECMAConfiguration configuration = interpreter.getConfiguration();
		if (name.equals(NL_GET_CONTEXT)) {
			// The function object is built on first access and stored on the interpreter, so later
			// reads from any navigator return that same instance.
			if (interpreter.getContext == null)
				interpreter.getContext = new GetContext(interpreter);
			return interpreter.getContext;
		}
		else if (name.equals("javaEnabled")) {
			if (interpreter.javaEnabled == null)
				interpreter.javaEnabled = new JavaEnabled(interpreter);
			return interpreter.javaEnabled;
		}
		else if (name.equals("appCodeName")) {
			// When the configured value is null, no value is returned here, so the read falls
			// through to the inherited lookup at the end.
			if (configuration.n_appCodeName != null)
				return new ESString(configuration.n_appCodeName);
		}
		else if (name.equals("appMinorVersion")) {
			if (configuration.n_appMinorVersion != null)
				return new ESString(configuration.n_appMinorVersion);
		}
		else if (name.equals("appName")) {
			if (configuration.n_appName != null)
				return new ESString(configuration.n_appName);
		}
		else if (name.equals("appVersion")) {
			if (configuration.n_appVersion != null)
				return new ESString(configuration.n_appVersion);
		}
		else if (name.equals("browserLanguage")) {
			if (configuration.n_browserLanguage != null)
				return new ESString(configuration.n_browserLanguage);
		}
		else if (name.equals("cookieEnabled")) {
			// This value is returned exactly as stored, without the null check the string
			// properties get.
			return configuration.n_cookieEnabled;
		}
		else if (name.equals("cpuClass")) {
			if (configuration.n_cpuClass != null)
				return new ESString(configuration.n_cpuClass);
		}
		else if (name.equals("isMelriRix")) {
			return ESBoolean.makeBoolean(true);
		}
		else if (name.equals("onLine")) {
			if (configuration.n_onLine != null)
				return new ESString(configuration.n_onLine);
		}
		else if (name.equals("platform")) {
			if (configuration.n_platform != null)
				return new ESString(configuration.n_platform);
		}
		else if (name.equals("userAgent")) {
			if (configuration.n_userAgent != null)
				return new ESString(configuration.n_userAgent);
		}
		else if (name.equals("appCodeName")) {
			if (configuration.n_appCodeName != null)
				return new ESString(configuration.n_appCodeName);
		}
		else if (name.equals("mimeTypes")) {
			try {
				// Each read builds a new empty array, so two reads of mimeTypes give distinct
				// objects.
				return new ECMAArray(interpreter);
			}
			catch (EcmaScriptException e) {
				// If building the array fails, the exception is only logged and the read falls
				// through to the inherited lookup.
				ECMAUtil.logException(e);
			}
		}
		else if (name.equals("plugins")) {
			try {
				return new PluginsArray(interpreter);
			}
			catch (EcmaScriptException e) {
				ECMAUtil.logException(e);
			}
		}
		// This is reached for unmatched names and for matched branches that produced no value.
		return super.getBuiltin(name);
	}
}
