/*
 * Pairs a string with an int as auxiliary data, writing and reading both fields in the same order
 * under the names "str" and "value"; toString shows only the string.
 */
package webtool.site;

import com.ellelia.file.FileUtil;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;

import java.io.IOException;

public final class StringIntData implements AuxData
{
	public StringIntData()
	{
	}

	public StringIntData( String s, int v )
	{
		str = s;
		value = v;
	}

	public void writeExternal( SerializationOutput out, boolean cache ) throws IOException
	{
		FileUtil.writeUTF( out, str, "str" );
		out.writeInt( value, "value" );
	}

	public int readExternal( SerializationInput in, boolean cache ) throws IOException, ClassNotFoundException
	{
		str = FileUtil.readUTF( in, "str" );
		value = in.readInt( "value" );
		// Always reports 0 after reading. load returns null instead of building an instance, so
		// reading goes through readExternal on an existing object.
		return 0;
	}

	public AuxData load( SerializationInput in, boolean cache ) throws IOException, ClassNotFoundException
	{
		return null;
	}

	public final int getValue()
	{
		return value;
	}

	public final void setValue( int v )
	{
		value = v;
	}

	public final String getString()
	{
		return str;
	}

	public boolean isTransient()
	{
		return false;
	}

	public String toString()
	{
		return str;
	}

	protected String	str;
	protected int		value;
}
