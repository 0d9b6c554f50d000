/*
 * Stores an int array as a list of "value" entries. A null array is written as an empty list and
 * read back as a zero-length array. load fills a new instance instead of this one.
 */
package webtool.site;

import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;

import java.io.IOException;

/** An array of integers kept as auxiliary data (the older form of the per-target settings of an item). */
public class AuxDataIntArray implements AuxData
{
	private int[] data;

	public AuxDataIntArray()
	{
	}

	public AuxDataIntArray(int[] data)
	{
		this.data = data;
	}

	public int[] getData()
	{
		return data;
	}

	public void writeExternal(SerializationOutput out, boolean cache) throws IOException
	{
		int n = data == null ? 0 : data.length;
		out.startList("values", n);
		for (int i = 0; i < n; i++)
		{
			out.prepareForListItem();
			out.writeInt(data[i], "value");
		}
		out.endList();
	}

	/**
	 * The array is replaced with a new one of the stored length, not filled in place.
	 */
	public int readExternal(SerializationInput in, boolean cache) throws IOException, ClassNotFoundException
	{
		int n = in.startList("values");
		data = new int[n];
		for (int i = 0; i < n; i++)
		{
			in.prepareForListItem();
			data[i] = in.readInt("value");
		}
		in.endList();
		return 1;
	}

	public AuxData load(SerializationInput in, boolean cache) throws IOException, ClassNotFoundException
	{
		AuxDataIntArray a = new AuxDataIntArray();
		a.readExternal(in, cache);
		return a;
	}

	public boolean isTransient()
	{
		return false;
	}
}
