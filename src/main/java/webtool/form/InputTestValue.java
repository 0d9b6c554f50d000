package webtool.form;

import com.ellelia.file.FileUtil;
import com.ellelia.util.Branch;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.StringUtil;
import com.ellelia.util.UnsupportedVersion;
import com.ellelia.util.WrappedIOException;

import java.io.IOException;

import webtool.data.MultiValue;

/**
 * A test value tagged with the name, type and index of the input it was made for, so it can be
 * matched to an input later.
 */
public class InputTestValue
{
	/**
	 * Serialization version.
	 */
	private static final int VERSION = 1;

	private String inputType;
	private String inputName;
	private int inputIndex;
	private FormMultiValue value;


	/**
	 * Instantiates a new instance of the InputTestValue class. Required for
	 * serialization.
	 */
	public InputTestValue()
	{
	}

	/**
	 * Instantiates a new InputTestValue
	 *
	 * @param input The input this test value was created for
	 * @param value The test value
	 */
	public InputTestValue(Input input,
						  FormMultiValue value)
	{
		// input must not be null.
		this(input.getName(), input.getType(), input.getIndex(), value);
	}

	/**
	 * Instantiates a new InputTestValue
	 *
	 * @param inputName The name of the Input
	 * @param inputType The type of the Input
	 * @param inputIndex The index of the Input
	 * @param value The test value
	 */
	public InputTestValue(String inputName,
						  String inputType,
						  int inputIndex,
						  FormMultiValue value)
	{
		this.inputName = inputName;
		this.inputType = inputType;
		this.inputIndex = inputIndex;
		this.value = value;
	}

	/**
	 * Updates the name and type information to that of the Input on which
	 * the test value matched.
	 *
	 * @param input The matching input
	 */
	public void update(Input input)
	{
		inputName = input.getName();
		inputType = input.getType();
		inputIndex = input.getIndex();
	}

	/**
	 * Indicates if the name and type of the test value are the same as that
	 * of the Input.
	 *
	 * @param input The Input to test the name and type on
	 * @return  True if the name and type are the same otherwise false
	 */
	public boolean matchesNameAndType(Input input)
	{
		// The index is not compared; only the name and the type are.
		if (StringUtil.equals(inputName, input.getName())
			&& StringUtil.equals(inputType, input.getType()))
		{
			return true;
		}

		return false;
	}

	/**
	 * Gets the input name previously saved
	 */
	public String getInputName()
	{
		return inputName;
	}

	/**
	 * Gets the input type previously saved
	 */
	public String getInputType()
	{
		return inputType;
	}

	/**
	 * Gets the input index previously saved
	 */
	public int getInputIndex()
	{
		return inputIndex;
	}

	/**
	 * Gets the test value
	 */
	public FormMultiValue getValue()
	{
		return value;
	}

	/**
	 * Reads the state of an <code>InputTestValue</code> from the specified <code>SerializationInput</code>.
	 */
	protected void readExternal(SerializationInput in, Branch parent)
		throws IOException, ClassNotFoundException
	{
		// Only version 1 exists so far; the switch still rejects anything else.
		final int v = in.readByteVersion();

		if (!(v >= 1 && v <= VERSION))
		{
			throw new UnsupportedVersion(v);
		}

		switch (v)
		{
			case 1:
				inputName = FileUtil.readUTF(in, "inputName");
				inputType = FileUtil.readUTF(in, "inputType");
				inputIndex = in.readInt("inputIndex");
				value = (FormMultiValue)MultiValue.readFrom(in, parent);
				break;

			default:
				throw new UnsupportedVersion(v);
		}
	}

	/**
	 * Saves this InputTestValue object to the specified stream.
	 */
	protected void writeExternal(SerializationOutput out) throws IOException
	{
		out.writeByteVersion(VERSION);

		// Field order must match readExternal: name, type, index, value.
		FileUtil.writeUTF(out, inputName, "inputName");
		FileUtil.writeUTF(out, inputType, "inputType");
		out.writeInt(inputIndex, "inputIndex");
		// value must be set here; it writes its own header through writeOn.
		value.writeOn(out);
	}

	/**
	 * Reads an <code>InputTestValue</code> from the specified <code>SerializationInput</code>.
	 */
	public static InputTestValue readFrom(SerializationInput in, Branch parent)
		throws IOException, ClassNotFoundException
	{
		// Expects the frame that writeOn emits: class start, version, class name, subclass state,
		// class end.
		in.startClass();

		final int v = in.readByteVersion();
		if (v != VERSION)
		{
			throw new UnsupportedVersion(v);
		}

		Class toolClass;
		InputTestValue value;
		try
		{
			// The stored class name picks the concrete class, which needs an accessible no-arg
			// constructor. A class that cannot be found throws ClassNotFoundException.
			toolClass = Class.forName(in.readClassName());
			// If the named class is not an InputTestValue, the cast throws ClassCastException.
			value = (InputTestValue)toolClass.newInstance();
		}
		catch (IllegalAccessException iae)
		{
			throw new WrappedIOException(iae);
		}
		catch (InstantiationException ie)
		{
			throw new WrappedIOException(ie);
		}

		// readExternal reads a second, inner version byte that matches the one writeExternal
		// writes.
		value.readExternal(in, parent);

		in.endClass();

		return (value);
	}

	/**
	 * Writes this object to the specified stream.
	 *
	 * @param out The object output stream to write this object to.
	 */
	public final void writeOn(SerializationOutput out) throws IOException
	{
		// The outer version byte is written here; writeExternal writes the inner one.
		out.startClass(this);
		out.writeByteVersion(VERSION);
		out.writeClassName();
		writeExternal(out);
		out.endClass();
	}
}
