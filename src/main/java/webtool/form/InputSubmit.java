package webtool.form;

import com.ellelia.file.FileUtil;
import com.ellelia.html.BeginAnchor;
import com.ellelia.util.AppLogger;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;
import com.ellelia.util.Util;

import java.io.IOException;
import java.util.Vector;

import webtool.data.TestValue;

/**
 * A submit input whose test values are booleans saying whether this submit is the one sent.
 */
public class InputSubmit extends InputValue implements OnClickInput, SubmitTrigger
{
	private static final String NL_UNEXPECTED = "Unexpected ";

	private static final String NL_SUBMIT = "Submit [";
	/**
	 *  Name of the onclick attribute of the submit.
	 */
	private static final String NL_ONCLICK = "onclick";
	/**
	 * The "SU" is for submit.
	 */
	private static final String NL_SU = "SU";

	/**
	 * Version 3 also stored the onclick value.
	 * Versions below 5 stored the tests as booleans.
	 */
	private static final int VERSION = 5;

	/**
	 * Whether this submit is the default submit.
	 */
	boolean isDefault;

	/**
	 * Used for Serialization.
	 */
	InputSubmit()
	{
		//Default to true until the state is read from a stream
		isDefault = true;
	}

	/**
	 * Creates a new InputSubmit.
	 *
	 * @param tag the input tag
	 * @param defVal if true, set the default to true otherwise set the
	 *      default to false
	 */
	InputSubmit(BeginAnchor tag, boolean defVal)
	{
		super(tag);
		isDefault = defVal;
	}

	/**
	 * Saves the state of a subclass of a <code>InputSubmit</code> object
	 *  to a stream.
	 */
	public void writeExternal(SerializationOutput out) throws IOException
	{
		// The version byte goes before the superclass state; readExternal reads them in the same
		// order.
		out.writeByteVersion(VERSION);
		super.writeExternal(out);

		out.writeBoolean(isDefault, "isDefault");
	}

	/**
	 * Restores the state of a subclass of a <code>InputSubmit</code> object
	 *  from a stream.
	 */
	public void readExternal(SerializationInput in)
		throws IOException, ClassNotFoundException
	{
		final int ver = in.readByteVersion();

		// Out-of-range versions fail before any superclass state is consumed.
		if (!(ver >= 1 && ver <= VERSION))
		{
			throw new UnsupportedVersion(ver);
		}

		super.readExternal(in);

		switch (ver)
		{
			case 1:
				//do nothing
				break;
			// Versions 5, 4 and 3 fall through into case 2, because isDefault is stored in every
			// version from 2 on.
			case 5:
			case 4:
			case 3:
				if (ver < 4)
				{
					// Version 3 also stored onclick; it is read and dropped because onClick()
					// reads the tag.
					FileUtil.readUTF(in, NL_ONCLICK);
				}

			case 2:
				// Restore the saved default state
				isDefault = in.readBoolean("isDefault");

				// Before version 5 the tests were stored here as a count followed by booleans. A
				// count of 0 or less does not assign tests.
				if (ver < 5)
				{
					int size = in.readInt("testsSize");
					if (size > 0)
					{
						tests = new Vector();
						while (size > 0)
						{
							FormMultiValue data = createTest(in.readBoolean("selected"));
							tests.addElement(data); size--;
						}
					}
				}
				break;
			default:
				throw new UnsupportedVersion(ver);
		}
	}

	/**
	 * enumeration value of InputSubmit
	 */
	protected int getExternalID()
	{
		return SUBMIT;
	}

	/** Return true if the input is currently selected -
	 * Has special handling for booleans.
	 * @param idx the id of the test, negative for the default state
	 */
	public boolean isSelected(int idx)
	{
		// A negative index asks for the default state.
		if (idx < 0)
		{
			return isDefault;
		}

		TestValue value = getTestValue(idx);
		if (value instanceof BooleanTestValue)
		{
			return ((BooleanTestValue)value).booleanValue();
		}
		else if (value instanceof DefaultTestValue)
		{
			return isDefault;
		}
		else
		{
			// Any other test value type is logged and treated like the default state.
			AppLogger.firewall(NL_UNEXPECTED + Util.debugString(value));
			return isDefault;
		}
	}

	/**
	 * Sets the test value for the InputSubmit object.
	 *
	 * @param idx the id of the test to set the value on
	 * @param b the value to be set. If boolean is true, set to submit value
	 */
	public void setSelected(int idx, boolean b)
	{
		setValue(idx, createTest(b));
	}

	/**
	 * Return the value of this input if the specified id is selected -
	 * In this case the value of the submit button is returned if the
	 * test value is true.
	 * @param v the boolean test value
	 */
	public String getValue(BooleanTestValue v)
	{
		// A false test value means this submit is not sent, so there is no value.
		if (v.booleanValue())
		{
			return getSubmitValue();
		}
		else
		{
			return null;
		}
	}

	/**
	 * Left to its default, only the form's default submit button is sent.
	 */
	public String getValue(DefaultTestValue v)
	{
		return isDefault ? getSubmitValue() : null;
	}

	/**
	 * Accept - visitor.
	 *
	 * @param v the visitor that will be called back after the input is
	 *      accepted.
	 */
	public void accept(InputVisitor v)
	{
		v.visit(this);
	}

    /**
     * Prints the Input to standard output.
     */
    public void dump()
	{
        System.out.println(NL_SUBMIT + name + "][" + getValue() + "]");
    }

	/**
	 * Returns the value for the NL_ONCLICK attribute.
	 */
	public String onClick()
	{
		return BeginAnchor.getTokenValue(tag, NL_ONCLICK);
	}

	/**
	 * Gets the default test, using the isDefault state.
	 *
	 * @return the DefaultTest of this data
	 */
	public FormMultiValue createDefaultTest()
	{
		return createDefaultTest(new BooleanTestValue(isDefault));
	}

	/**
	 * Creates a fixed test and sets the value for this Test to true.
	 *
	 * @return the new test
	 */
	public FormMultiValue createTest()
	{
		return createTest(true);
	}

	/**
	 * Creates a fixed test and sets the value.
	 *
	 * @param selected the value to set for the test
	 * @return the newly created test
	 */
	public FormMultiValue createTest(boolean selected)
	{
		return createFixedTest(new BooleanTestValue(selected));
	}

	/**
	 * getSubmitValue.
	 *
	 * @return an empty string if the value is null
	 */
	public String getSubmitValue()
	{
		String value = getValue();
		if (value == null)
		{
			value = "";
		}
		return value;
	}

	/**
	 * @return the signature, "SU" followed by "-" and the name if there is one
	 */
	public String getSignature()
	{
		// Example: name "go" gives "SU-go"; no name gives "SU".
		final StringBuffer buffer = new StringBuffer(NL_SU);
		if (name != null)
		{
			buffer.append("-" + name);
		}
		return buffer.toString();
	}

	/**
	 * getSignatureCopy.
	 */
	public Input getSignatureCopy()
	{
		// The copy starts with isDefault true from the no-arg constructor.
		final InputSubmit submit = new InputSubmit();
		submit.copySignature(this);
		return submit;
	}

	/**
	 * Returns true if this submit is a button format.
	 */
	public boolean isButton()
	{
		// Looks at the character after the opening '<', so a tag written as <button ...> counts as
		// a button.
		if (tag != null && (tag.charAt(1) == 'b'
							|| tag.charAt(1) == 'B'))
		{
			return true;
		}
		return false;
	}

	/**
	 * Indicates if the submit is the default submit or not?
	 */
	public boolean isDefaultSubmit()
	{
		return isDefault;
	}
}
