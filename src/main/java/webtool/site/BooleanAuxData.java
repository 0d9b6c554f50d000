package webtool.site;

import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;

import java.io.IOException;

import webtool.app.WebtoolConstants;

/**
 * Utility class to save boolean values as auxilary data.
 *
 * @see AuxData
 * @see SerializationInput
 * @see SerializationOutput
 */

public class BooleanAuxData implements AuxData {

	private static final String STR_TRUE = WebtoolConstants.get("true");
	private static final String STR_FALSE = WebtoolConstants.get("false");

	protected boolean value;

	/**
	 * The no-argument form leaves value false until readExternal fills it.
	 */
	public BooleanAuxData() {}

	/**
	 * 
	 * @param val boolean that this <code>BooleanAuxData</code> represents.
	 */
	public BooleanAuxData(boolean val) {
		this.value = val;
	}

	/**
	 * Serialize the object to the {@link SerializationOutput} stream.
	 */
 	public void writeExternal(final SerializationOutput sout, boolean cache) throws IOException {
		// Writes no version byte and ignores the cache flag; readExternal must read exactly this
		// one field back.
		sout.writeBoolean(value, "value");
	}

	/**
	 * Deserialize the object from the {@link SerializationInput} stream. 
	 */
	public int readExternal(final SerializationInput sin, boolean cache) throws IOException, ClassNotFoundException {
		value = sin.readBoolean("value");
		return 0; // version number is always 0
	}
	
	
	public AuxData load(SerializationInput in, boolean isCache) throws IOException, ClassNotFoundException {
		return null;
	}

	/**
	 * Return the boolean value that this <code>BooleanAuxData</code> represents.
	 */
	public final boolean getValue() {
		return value;
	}	
	
	public boolean isTransient() {
		return false;
	}
	
	/**
	 * Shows the localized true and false strings, which are looked up once when the class loads.
	 */
	public String toString() {
		return value ? STR_TRUE : STR_FALSE;
	}	
	
}
