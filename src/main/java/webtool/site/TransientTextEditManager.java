package webtool.site;

import com.ellelia.textedit.TextEditManager;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;

import java.io.IOException;

/**
 * TextEditManager state attached as AuxData. Serialization delegates to TextEditManager and
 * ignores the full flag in both directions.
 */
public class TransientTextEditManager extends TextEditManager implements AuxData {

	public TransientTextEditManager() {
		super();
	}

	/**
	 * @param lastModifiedTime the value for the last-modified time. The
	 *        last-modified time should be set to the last modified time of the
	 *        file which is being edited.
	 */
	public TransientTextEditManager(long lastModifiedTime) {
		super(lastModifiedTime);
	}

	/**
	 * Does nothing.
	 */
	public AuxData load(SerializationInput in, boolean full)
			throws IOException, ClassNotFoundException {
		// Nothing is consumed from in, so the caller keeps its current data.
		return null;
	}

	/**
	 * Writes the fields of a TextEditManager to a SerializationOutput.
	 * 
	 * @param out the SerializationOutput which receives the fields.
	 * @param full ignored.
	 * @throws IOException if there is a I/O problem.
	 *  
	 */
	public void writeExternal(SerializationOutput out, boolean full) throws IOException {
		// No version byte is written here, so the stream layout is exactly what TextEditManager
		// produces.
		super.writeExternal(out);
	}

	/**
	 * Reads the fields of a TextEditManager from a SerializationInput.
	 * 
	 * @param in the SerializationInput which holds the fields.
	 * @param full ignored.
	 * @return always 0.
	 * @throws IOException if there is a I/O problem.
	 *  
	 */
	public int readExternal(SerializationInput in, boolean full)
			throws IOException, ClassNotFoundException {

		super.readExternal(in);
		// Always 0, because no version is read or checked at this level.
		return 0;
	}

	/**
	 * Returns <b>true</b>.
	 */
	public boolean isTransient() {
		return true;
	}
}
