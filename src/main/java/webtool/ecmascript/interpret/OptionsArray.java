package webtool.ecmascript.interpret;

import FESI.Data.ESNull;
import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;

/**
 * This is used for the "options" attribute of an HTMLSelect object. We sub-class
 * ECMAArray in order to override the putProperty() method.
 */
public class OptionsArray extends ECMAArray {
	/** The parent element */
	SelectTag parent;

	/**
	 * Constructor.
	 * 
	 * @param interpreter the interpreter
	 * @param parent parent element
	 */
	OptionsArray(ECMAInterpreter interpreter, SelectTag parent) throws EcmaScriptException {
		super(interpreter);
		this.parent = parent;
	}

	/**
	 * Synchronizes the options with the parent element.
	 * 
	 * @param index the index of the option
	 * @param propertyValue the new value for the option
	 */
	public void putProperty(int index, ESValue propertyValue) throws EcmaScriptException {
		// Assigning null deletes the entry at that index. A null assigned past the end is ignored
		// and does not grow the array.
		if (propertyValue instanceof ESNull) {
			if (index < size()) remove(index);
		}
		else {
			// An option is reparented to this select before it is stored, so later `selected`
			// writes reach this select.
			if (propertyValue instanceof OptionTag) ((OptionTag) propertyValue).parent = parent;
			super.putProperty(index, propertyValue);
		}
	}
}
