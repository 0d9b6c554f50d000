package webtool.form;

import com.ellelia.file.FileUtil;
import com.ellelia.html.BeginAnchor;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;

/**
 * Input Text object.
 */
public final class InputText extends InputUserValue implements OnChangeInput
{
	/**
	 * This is a constant string used as name for the "MaxLength" token.
	 */
	private static final String NL_MAXLENGTH = "maxlength";
	/**
	 * The "onchange" parameter.
	 */
	private static final String NL_ONCHANGE = "onchange";
	/**
	 * "TE" name for input text.
	 */
	private static final String NL_TE = "TE";
	/**
	 * "TE-" prefix for input text which has a name.
	 */
	private static final String NL_TE2 = "TE-";

	/**
	 * Versions 2 and 3 also stored maxlength and read only;
	 * version 3 also stored onchange.
	 */
	private static final int VERSION = 4;

	/**
	 * Empty constructor used only to create InputText object for
	 * serialization.
	 */
	InputText()
	{
	}

	/**
	 * Creates a new InputText.
	 *
	 * @param t input tag
	 */
	InputText(BeginAnchor t)
	{
		super(t);
	}

	/**
	 * Gets "maxlength" property.
	 *
	 * @return if this property is not defined  return -1
	 */
	public int getMaxLength()
	{
		// -1 means the attribute is absent or not an integer. Example: maxlength=20 gives 20, and
		// maxlength=abc gives -1.
		int maxlength = -1;
		String s = BeginAnchor.getTokenValue(tag, NL_MAXLENGTH);
		if (s != null)
		{
			try
			{
				maxlength = Integer.parseInt(s);
			}
			catch (NumberFormatException e)
			{
				// do nothing on bad value.
			}
		}
		return maxlength;
	}

	/**
	 * Saves the state of a subclass of an <code>InputText</code> object to a
	 * stream.
	 */
	public void writeExternal(SerializationOutput out) throws IOException
	{
		out.writeByteVersion(VERSION);
		super.writeExternal(out);
	}

	/**
	 * Restores the state of a subclass of an <code>InputText</code> object from
	 * a stream.
	 *
	 * @param in the stream to read the serialized object from.
	 *
	 * @throws UnsupportedVersion If this instance does not understand the
	 * version of the serialized object.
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

		// Version 3 falls into 2: onchange, maxlength and readonly are read only to keep the
		// stream aligned, and are then dropped.
		switch (ver)
		{
			case 3:
				// The stored onchange value is skipped
				FileUtil.readUTF(in, NL_ONCHANGE);

			case 2:
				in.readInt(NL_MAXLENGTH);
				in.readBoolean("readonly");
				break;
			// Versions 1 and 4 store nothing beyond the superclass state.
			case 1:
			case 4:
				break;
			default:
				throw new UnsupportedVersion(ver);
		}
	}

	/**
	 * read unspecified input from a stream
	 * @todo need to read/write max length and read only?
	 * @todo is there a version problem here? This is 1 and not VERSION
	 */
	public void readUnspecified(SerializationInput in)
		throws IOException, ClassNotFoundException
	{
		// Accepts only version 1, independent of VERSION. It reads only the Input state through
		// readInputExternal and skips the InputUserValue and InputText layers.
		final int ver = in.readByteVersion();
		switch (ver)
		{
			case 1:
				readInputExternal(in);
				break;

			default:
				throw new UnsupportedVersion(ver);
		}
	}

	/**
	 * Returns External_ID which is 9.
	 */
	protected int getExternalID()
	{
		return TEXT;
	}

	/**
	 * Accept the visitor and defer to the visitors visit(InputText) method
	 *
	 * @param v the input visitor that this method will defer to
	 */
	public void accept(InputVisitor v)
	{
		v.visit(this);
	}

	/**
	 * Returns the object in the onchange token.
	 *
	 * @return this input OnChange token value
	 */
	public String onChange()
	{
		return BeginAnchor.getTokenValue(tag, NL_ONCHANGE);
	}

	/**
	 * Gets the signature that uniquely identifies this Input.
	 *
	 * @return returns this inputs signature
	 */
	public String getSignature()
	{
		StringBuffer buffer = null;
		// Example: name "q" gives "TE-q"; no name gives "TE".
		if (name == null)
		{
			buffer = new StringBuffer(NL_TE);
		}
		else
		{
			buffer = new StringBuffer(NL_TE2);
			buffer.append(name);
		}

		return buffer.toString();
	}

	/**
	 * Returns the signature copy of this item.
	 *
	 * @return InputText object with Signature;
	 */
	public Input getSignatureCopy()
	{
		final InputText text = new InputText();

		text.copySignature(this);
		return text;
	}
}
