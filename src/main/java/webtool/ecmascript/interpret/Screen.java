package webtool.ecmascript.interpret;

import FESI.Data.ESNumber;
import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;

/**
 * This is the screen object.
 */
public class Screen extends ECMAObject implements ECMAConstants {

	public Screen(ECMAInterpreter ei) throws EcmaScriptException {
		super(ei);
	}

	/**
	 * A built-in is being requested by name.
	 * 
	 * @param name
	 *            the name of the built-in to be retrieved
	 */
	protected @Override ESValue getBuiltin(String name) throws EcmaScriptException {
		// Values are read from the interpreter's configuration on every access, so a configuration
		// change shows up in scripts at once. The available area always starts at the origin, so
		// availLeft and availTop are fixed at zero.
		ECMAConfiguration config = ((ECMAInterpreter) evaluator)
			.getConfiguration();
		if (name.equals("availHeight")) {
			return new ESNumber(config.s_availHeight);
		} else if (name.equals("availLeft")) {
			return new ESNumber(0);
		} else if (name.equals("availTop")) {
			return new ESNumber(0);
		} else if (name.equals("availWidth")) {
			return new ESNumber(config.s_availWidth);
		} else if (name.equals("colorDepth")) {
			return new ESNumber(config.s_colorDepth);
		} else if (name.equals("height")) {
			return new ESNumber(config.s_height);
		} else if (name.equals("pixelDepth")) {
			return new ESNumber(config.s_pixelDepth);
		} else if (name.equals("width")) {
			return new ESNumber(config.s_width);
		}

		// Let super class handle any other name
		return super.getBuiltin(name);
	}
}
