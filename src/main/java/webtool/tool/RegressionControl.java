package webtool.tool;

import com.ellelia.util.AppLogger;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.StringUtil;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

/**
 * Data for a regression control that can apply to multiple data items.
 */
public final class RegressionControl
{

	private static final String NL_NO_DATA_STRING = "No data string associated with this control";

	private static final String NL_EMPTY_DATA = "<Empty Data>";

	private static final int VERSION = 2;

	/**
	 * The control/session setting.
	 */
	private String control;

	/**
	 * The regression data this applies to.
	 */
	private Vector<String> dataStrings;

	/**
	 * This leaves dataStrings null, so readExternal must run before appliesTo, addData or toString
	 * is called.
	 */
	public RegressionControl()
	{
		// empty constructor used when reading
	}

	/**
	 * Create the control instance with the specified data.
	 * 
	 * @param value
	 *            the control value (session data)
	 * @param data
	 *            the initial data item that it applies to
	 */
	public RegressionControl(String value, String data)
	{
		this.control = value;
		this.dataStrings = new Vector<String>();
		this.dataStrings.add(data);
	}

	public String getValue()
	{
		return control;
	}

	public void setValue(String value)
	{
		this.control = value;
	}

	public boolean appliesTo(String data)
	{
		for (String str : dataStrings)
		{
			if (StringUtil.equals(str, data))
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * The outer wrapper only knows byte version 1, which writeOn always writes. The inner record
	 * carries its own version.
	 */
	public static RegressionControl readFrom(SerializationInput in)
	throws IOException, ClassNotFoundException
	{
		in.startClass();
		int v = in.readByteVersion();
		switch (v)
		{
		case 1:
			break;
		default:
			throw new UnsupportedVersion(v);
		}
		RegressionControl control = new RegressionControl();
		control.readExternal(in);
		in.endClass();
		return control;
	}

	public void readExternal(SerializationInput in) throws IOException
	{
		int version = in.readByteVersion();

		// This is reset first, so reading into a used instance replaces its data instead of
		// appending to it.
		dataStrings = new Vector<String>();
		
		switch (version)
		{
		case 1:
			break;
		case 2:
			in.readString("data", dataStrings);
			break;
		default:
			throw new UnsupportedVersion(version);
		}

		control = in.readLongString("control");
		// Version 1 keeps a count-prefixed list after the control. A count of zero or less adds
		// nothing.
		if (version < 2)
		{
			// version 1 stores the data strings after the control
			int size = in.readInt("dataSize");
			while (size > 0)
			{
				size--;
				dataStrings.add(in.readString("data"));
			}
		}
	}

	public void writeOn(SerializationOutput out) throws IOException
	{
		out.startClass(this);
		out.writeByteVersion(1);
		writeExternal(out);
		out.endClass();
	}

	public void writeExternal(SerializationOutput out) throws IOException
	{
		out.writeByteVersion(VERSION);
		out.writeString(dataStrings, "data");
		out.writeLongString(this.control, "control");
	}

	public void addData(String data)
	{
		// Duplicates are skipped here, but the constructor adds its first item as is.
		if (!this.dataStrings.contains(data))
		{
			dataStrings.add(data);
		}
	}

	public String toString()
	{
		// Only the first data item is shown. With none, a firewall message is logged and a
		// placeholder is returned.
		if (dataStrings.size() > 0)
		{
			return this.dataStrings.elementAt(0);
		}
		else
		{
			AppLogger.firewall(NL_NO_DATA_STRING);
			return NL_EMPTY_DATA;
		}
	}
}
