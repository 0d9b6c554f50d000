package webtool.data;

import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;

/**
 * This TestValue class stores a single integer value.
 */
public class IntegerTestValue extends TestValue
{
	/**
	 * Bump this when the field layout written by writeExternal changes; readExternal rejects any
	 * stream version above it.
	 */
	private static final int VERSION = 1;   // Serial version number
	///////////////////////////////////////////////////////////////////////////
	// Member Variables                                                      //
	///////////////////////////////////////////////////////////////////////////

	// Value
	int value = 0;

	///////////////////////////////////////////////////////////////////////////
	// Constructors                                                          //
	///////////////////////////////////////////////////////////////////////////

	/** No argcon contructor is only for deserialization. */
	public IntegerTestValue()
	{}
	
	public IntegerTestValue(int value)
	{
		this.value = value;
	}

	/**
	 * Reads in the order writeExternal writes: version byte, then the superclass fields, then the
	 * int, so both methods must change together.
	 */
	protected void readExternal(SerializationInput in, String externalName) throws IOException,
																				   ClassNotFoundException
	{
		int version = in.readByteVersion();
		if ((version < 1) || (version > VERSION))
		{
			throw new UnsupportedVersion(version);
		}
		super.readExternal(in, externalName);
		switch (version)
		{
			case 1:
			{
				this.value = in.readInt("value");
				break;
			}
			
			default:
				throw new UnsupportedVersion(version);
		}
	}

	/**
	 * Version goes first so readExternal can reject unknown streams before reading anything else.
	 */
	protected void writeExternal(SerializationOutput out, String externalName) throws IOException
	{
		out.writeByteVersion(VERSION);  
        super.writeExternal(out, externalName);
		out.writeInt(this.value, "value");
	}

	/*
	 * Get the value.
	 */
	public int intValue()
	{
		return value;
	}

	/*
	 * Set the value.
	 */
	public void setValue(int value)
	{
		this.value = value;
	}

	/**
	 * Does this TestValue match another given TestValue?
	 * @param value
	 * @return boolean
	 */
	public boolean matches(TestValue value)
	{
		// A null or non-integer TestValue never matches, even when its text looks like the same
		// number.
		if(value instanceof IntegerTestValue)
		{
			if(this.value == ((IntegerTestValue) value).value)
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Return a human readable version of this TestValue.
	 * @return String
	 */
	public String toString()
	{
		return String.valueOf(value);
	}

}
