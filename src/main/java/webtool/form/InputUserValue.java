package webtool.form;

import com.ellelia.html.BeginAnchor;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;
import java.util.Vector;

import webtool.data.MultiValue;
import webtool.data.StringTestValue;

/**
 * Base for inputs whose test values are strings entered by the user.
 */
public abstract class InputUserValue extends Input
{
	/**
	 * This is the version to serialize the
	 * <code>InputUserValue</code> object.
	 * Versions below 3 stored a flag before each test value.
	 * Version 4 also stored the default value.
	 * Version 6 no longer stores the tests.
	 */
	private static final int VERSION = 6;
   /**
	 * Creates object with default values
	 */
	InputUserValue()
	{
	}
   /**
	 * Creates new InputValue object
	 */
	InputUserValue(BeginAnchor tag)
	{
		super(tag);
	}

	/**
	 * Saves the state of a subclass of a <code>InputUserValue</code> object to
	 * a stream.
	 */
	public void writeExternal(SerializationOutput out) throws IOException
	{
		out.writeByteVersion(VERSION);
		super.writeExternal(out);
	}

	/**
	 * Restores the state of a subclass of an <code>InputUserValue</code> object from a
	 * stream.
	 *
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

		// Version 1 reads plain-string tests and returns. Version 6 returns without assigning
		// tests. Versions 2 to 5 continue to the shared tail below.
		switch (ver)
		{
			case 1:
			{
				int size = in.readInt("testsSize");
				if (size == 0)
				{
					tests = null;
					return;
				}

				tests = new Vector();

				while (size > 0)
				{
					tests.addElement(new MultiValue(createTestValue(in.readUTF("defaultValue")))); size--;
				}
				return;
			}
			case 6:
				return;
			case 5:
			case 4:
				if (ver < 5)
				{
					// Read even when unused so the stream stays aligned.
					String val = in.readEncryptedString("defaultValue");
					/*
					 * Version 4 stored the default value separately; only a
					 * TextArea keeps it.
					 */
					if (this instanceof TextArea)
					{
							((TextArea)this).setDefault(val);
					}
				}
			case 3:
			case 2:
				//continue on if version is less than 6
				break;
			default:
				throw new UnsupportedVersion(ver);
		}

		// A count of 0 sets tests to null rather than to an empty vector.
		int size = in.readInt("testsSize");
		if (size == 0)
		{
			tests = null;
			return;
		}

		tests = new Vector();

		while (size > 0)
		{
			// Before version 3, a false flag marks a missing test, kept as null so the positions
			// of later tests stay the same.
			if (ver < 3)
			{
				if (in.readBoolean("value"))
				{
					tests.addElement(new MultiValue(createTestValue(in.readUTF("defaultValue"))));
				}
				else
				{
					tests.addElement(null);
				}
			}
			else
			{
				// Version 3 and later store the test values as encrypted strings
				tests.addElement(new MultiValue(createTestValue(in.readEncryptedString("defaultValue"))));
			}
			size--;
		}
	}

	/**
	 * Creates a fixed test and sets the value for this Test to the default
	 * value of the form.
	 *
	 * @return the newly created test
	 */
	public FormMultiValue createTest()
	{
		return createDefaultTest();
	}

	/**
	 * Gets the default test, using the default value of this input.
	 *
	 * @return the DefaultTest of this data
	 */
	public FormMultiValue createDefaultTest()
	{
		return createDefaultTest(createTestValue(getDefaultValue()));
	}

	/**
	 * createRandomTest.
	 *
	 * @return the random test
	 */
	public FormMultiValue createRandomTest(int maxLength)
	{
		StringBuffer value = new StringBuffer();

		// Length falls in [0, maxLength). Example: maxLength 10 gives 0 to 9 characters, and 0 or
		// less gives an empty string.
		int length = (int) (maxLength * Math.random());

		while(value.length() < length)
		{
			// printable ASCII character
			char c = (char) (32 + 95*Math.random());
			value.append(c);
		}

		return createFixedTest(new StringTestValue(value.toString()));
	}
}
