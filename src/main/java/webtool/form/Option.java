package webtool.form;

import com.ellelia.file.FileUtil;
import com.ellelia.html.BeginAnchor;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;

/**
 * Option is a single value in a Select object.
 */
public final class Option
{
	/**
	 * Disabled string.
	 */
	private static final String NL_DISABLED = "disabled";
	/**
	 * Selected string.
	 */
	private static final String NL_SELECTED = "selected";
	/**
	 * Version 3 added the display
	 * Version 4 stopped saving the beginLine attribute
	 */
	private static final int VERSION = 4;
	/**
	 * This is the value to be submitted if the option is selected.
	 */
	private transient String value;
	/**
	 * Text shown for the option; it is used as the value when the
	 * opening tag has no 'value' attribute.
	 */
	private String display = null;
	/**
	 * Tag is used to store the original opening tag.
	 */
	private String tag;

	/**
	 * Sets the default values.
	 */
	Option()
	{
	}

	/**
	 * Creates new Option.
	 */
	Option(BeginAnchor beginAnchor)
	{
		// value is transient, so it is rebuilt from the tag here and after every read.
		tag = beginAnchor.getBody();

		// Null when the tag has no value attribute; getValue then falls back to the display text.
		value = Input.getValueAttribute(tag);
	}

	/**
	 * Gets the tag for option.
	 *
	 * @return the current tag for the option
	 */
	public String getTag()
	{
		return tag;
	}

	/**
	 * Gets the current value for this option.
	 *
	 * @return the value attribute of the tag; if it doesn't
	 *      exist return the current display value set for this option
	 */
	public String getValue()
	{
		if (value != null)
		{
			return value;
		}
		else
		{
			return getDisplay(); // no translation - is translated when option written
		}
	}

	/**
	 * Indicates if this option is disabled or not.
	 *
	 * @return true of the option token NL_DISABLED is set tot true
	 */
	public boolean isDisabled()
	{
		return BeginAnchor.getBooleanTokenValue(tag, NL_DISABLED);
	}

	/**
	 * Return true if option is selected.
	 *
	 * @return true of the option token NL_SELECTED is set to true
	 */
	public boolean isSelected()
	{
		return (BeginAnchor.getBooleanTokenValue(tag, NL_SELECTED));
	}

	/**
	 * Restores the state of an <code>Option</code> object from a stream.
	 *
	 * @param in the stream to read the serialized object from.
	 *
	 * @exception IOException If the serialized object cannot be read.
	 */
	public void readExternal(SerializationInput in)
		throws IOException, ClassNotFoundException
	{
		int version = in.readByteVersion();
		// There is no range check first; unknown versions reach the default branch.
		switch (version)
		{
			case 1:
				value = FileUtil.readUTF(in, "value");
				display = FileUtil.readUTF(in, "display");
				// Version 1 stored the selected and disabled flags; both are read and dropped
				// because isSelected and isDisabled read the tag.
				in.readBoolean("selected");  //was selected
				in.readBoolean(NL_DISABLED); // was isDisabled
				break;
			// Versions 4 and 3 read display, then fall into case 2; version 2 has no display.
			case 4:
			case 3:
				display = FileUtil.readUTF(in, "display");
			case 2:
				tag = FileUtil.readUTF(in, "tag");
				if (version < 4)
				{
					// beginLine is read only to keep the stream aligned.
					in.readInt("beginLine");
				}
				value = Input.getValueAttribute(tag);
				break;
			default:
				throw new UnsupportedVersion(version);
		}
	}

	/**
	 * Restores an option object from a stream.
	 *
	 * @param in the stream to read the serialized object from.
	 *
	 * @exception IOException If the serialized object cannot be read.
	 */
	 static public Option readFrom(SerializationInput in)
		 throws IOException, ClassNotFoundException
	{
		// No class name is stored for Option, so readFrom always builds an Option.
		Option option = new Option();
		in.startClass();
		option.readExternal(in);
		in.endClass();
		return option;
	}

	/**
	 * Saves this option object to a stream.
	 *
	 * @param out the stream to write the serialized object to.
	 *
	 * @exception IOException If the serialized object cannot be written.
	 */
	public void writeExternal(SerializationOutput out) throws IOException
	{
		out.writeByteVersion(VERSION);

		// Order must match readExternal versions 3 and 4: display, then tag.
		FileUtil.writeUTF(out, display, "display");
		FileUtil.writeUTF(out, tag, "tag");
	}

	/**
	 * Writes this object to the specified stream.
	 *
	 * @param out the stream to write the serialized object to.
	 *
	 * @exception IOException If the serialized object cannot be written.
	 */
	public void writeOn(SerializationOutput out) throws IOException
	{
		out.startClass(this);
		writeExternal(out);
		out.endClass();
	}

	/**
	 * Returns the value of the option object as a string.
	 */
	public String toString()
	{
		return getValue();
	}

	/**
	 * Normalizes white space in an option.
	 *
	 * This method trims the string to remove leading and trailing white space,
	 * and replaces each run of whitespace with a single space.
	 *
	 * @param s the string to be fixed.
	 *
	 * @return Normalized string.
	 */
	static public String fixString(String s)
	{
		// Example: "  Red \t\n Apple " gives "Red Apple".
		StringBuffer b = new StringBuffer();
		s = s.trim();
		boolean sawWS = false;
		for (int i = 0; i < s.length(); i++)
		{
			if (Character.isWhitespace(s.charAt(i)))
			{
				if (sawWS)
				{
					continue;
				}
				else
				{
					b.append(' ');
					sawWS = true;
				}
			}
			else
			{
				sawWS = false;
				b.append(s.charAt(i));
			}
		}
		return b.toString();
	}

	/**
	 * Returns the display string (or an empty string if no display string
	 * value has been set.
	 *
	 * @return display string
	 */
	public String getDisplay()
	{
		if (display == null)
		{
			return "";
		}
		return display;
	}

	/**
	 * Set the fixed display string for this option
	 *
	 * @param s The display string
	 */
	public void setDisplay(String s)
	{
		display = fixString(s);
	}

	public Option getSignatureCopy()
	{
		// Copies all three fields, including the transient value, without re-parsing the tag.
		Option opt = new Option();
		opt.value = value;
		opt.display = display;
		opt.tag = tag;
		return opt;
	}
}
