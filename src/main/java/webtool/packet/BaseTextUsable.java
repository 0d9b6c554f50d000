package webtool.packet;

import com.ellelia.util.BaseLocation;
import com.ellelia.util.BaseLocationProvider;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;

import java.io.IOException;

import webtool.app.WebtoolConstants;
import webtool.mime.MIMEType;

/**
 * A text usable that carries a base location and cannot be serialized.
 */
public class BaseTextUsable extends TextUsable implements BaseLocationProvider {
	/**
	 * Shared message for both serialization directions.
	 */
	private static final String NOT_SERIALIZABLE = WebtoolConstants.get("not.serializable");
	private BaseLocation location;

	/**
	 * Constructor.
	 * @param theText the text of this usable.
	 * @param theType the MIMEType of this usable.
	 * @param location the BaseLocation of this usable.
	 */
	public BaseTextUsable(String theText, MIMEType theType, BaseLocation location) {
		super(theText, theType);
		
		// The location is kept as given and returned unchanged by getBaseLocation.
		this.location = location;  
	}
	
	/**
	 * Returns the BaseLocation that serves as the base for this
	 * BaseTextUsable.
	 * @return the BaseLocation for this BaseTextUsable. 
	 */
	public BaseLocation getBaseLocation() {
		return location;
	}

	/**
	 * Reads this BaseTextUsable from the given stream.  Acts as a
	 * placeholder, since a BaseTextUsable is not meant to be serializable.  Will
	 * therefore throw an exception.
	 *
	 * @param in the stream to read from.
	 * @throws IOException this BaseTextUsable is not serializable.
	 */
	protected void readExternal(SerializationInput in) throws IOException, ClassNotFoundException {
		// Reading always fails, so an instance can never be restored from a stream. Callers that
		// deserialize usables must expect this IOException.
		throw new IOException(NOT_SERIALIZABLE);
	}

	/**
	 * Writes this BaseTextUsable to the given stream.  Acts as a
	 * placeholder, since a BaseTextUsable is not meant to be serializable.  Will
	 * therefore throw an exception.
	 *
	 * @param out the stream to write to.
	 * @throws IOException this BaseTextUsable is not serializable.
	 */
	protected void writeExternal(SerializationOutput out) throws IOException {
		// Writing always fails too, so any stream holding this usable cannot be saved.
		throw new IOException(NOT_SERIALIZABLE);
	}
}
