package webtool.form;

import com.ellelia.file.FileUtil;
import com.ellelia.html.BeginAnchor;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;

/**
 * Base for inputs whose value comes from the tag's value attribute rather than from a stored
 * field.
 */
public abstract class InputValue extends Input
{
	/**
	 * This is the version to serialize the
	 * <code>InputValue</code> object.
	 * Version 1 also stored the value.
	 */

	private static final int VERSION = 2;

	/**
	 * Creates object with default values
	 */
	InputValue()
	{
	}

	/**
	 * Creates new InputValue object
	 */
	InputValue(BeginAnchor tag)
	{
		super(tag);
	}

	/**
	 * Saves the state of a subclass of a <code>InputValue</code> object to a
	 * stream.
	 *
	 * @exception IOException The error that occured during stream access.
	 */
	public void writeExternal(SerializationOutput out) throws IOException
	{
		out.writeByteVersion(VERSION);
		super.writeExternal(out);
	}

	/**
	 * Restores the state of a subclass of an <code>InputValue</code>  object from
	 * a stream.
	 *
	 * @exception IOException The error that occured during stream access.
	 * @param in the stream to read from
	 */
	public void readExternal(SerializationInput in)
		throws IOException, ClassNotFoundException
	{
		final int ver = in.readByteVersion();

		if (!(ver >= 1 && ver <= VERSION))
		{
			throw new UnsupportedVersion(ver);
		}

		super.readExternal(in);

		switch (ver)
		{
			// Version 1 stored a value string; it is read and dropped.
			case 1:
				// Data is no longer used in this class, but is still in
				// older serial files.
				FileUtil.readUTF(in, "value");
				break;

			case 2:
				break;
			default:
				throw new UnsupportedVersion(ver);
		}
	}

	public String getValue()
	{
		// Read from the tag on each call; nothing is cached.
		return getValueAttribute(tag);
	}
}
