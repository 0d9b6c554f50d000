/*
 * Test value holding a collection of strings, compared by collection equality and persisted
 * through the TestValue stream scheme. The body holds its own byte version, then the TestValue
 * body, then the strings; readExternal reads them back in the same order and always rebuilds the
 * collection as a new Vector, so a collection passed to the constructor is replaced on read.
 */
package webtool.data;

import com.ellelia.file.FileUtil;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;
import java.util.Collection;
import java.util.Vector;

public class StringCollectionValue extends TestValue
{
	/*************************************************************************
	 *
	 *		VERSIONING:
	 *		1 initial version
	 *		2 upgraded to localized I/O
	 *
	 **************************************************************************/
	private static final int VERSION	= 2;

	/*************************************************************************
	 *
	 *		DATA MEMBERS.
	 *
	 **************************************************************************/
	protected Collection<String>	collection;

	/*************************************************************************
	 *
	 *		CONSTRUCTORS.
	 *
	 **************************************************************************/
	public StringCollectionValue()
	{
		// Starts with an empty Vector.
		this( new Vector<String>() );
	}

	public StringCollectionValue(Collection<String> collection)
	{
		this.collection	= collection;
	}

	/*************************************************************************
	 *
	 *		BEHAVIOR.
	 *
	 **************************************************************************/
	public Collection<String> getCollection()
	{
		return collection;
	}

	/**
	 * Only another StringCollectionValue can match; with the default Vector this is ordered,
	 * element-by-element List equality.
	 */
	public boolean matches(TestValue value)
	{
		if (value instanceof StringCollectionValue) {
			return collection.equals(((StringCollectionValue)value).collection);
		}
		return false;
	}

	/*************************************************************************
	 *
	 *		LOCALIZED I/O.
	 *
	 **************************************************************************/
	protected void readExternal(SerializationInput in, String externalName)
		throws IOException, ClassNotFoundException
	{
 		int version	= in.readByteVersion();
		if( version >= 1 && version <= VERSION ) {
			super.readExternal( in, externalName );
			// The old collection is discarded before reading, so reading never appends to earlier
			// contents.
			collection	= new Vector<String>();
			switch( version ) {
			case 1:
				break;
			case VERSION:
				FileUtil.readUTF( in, "value", collection );
				break;
			default:
				throw new UnsupportedVersion( version );
			}
			// Version 1 stored a count followed by that many strings; a count of 3 runs the loop
			// for i = 3, 2, 1 and appends three strings in stream order, while zero or a negative
			// count reads nothing.
			if( version < VERSION ) {
				int	size	= in.readInt( "collectionSize" );
				for( int i=size; i>0; i-- ) {
					collection.add( FileUtil.readUTF( in, "str" ) );
				}
			}
		} else {
			throw new UnsupportedVersion( version );
		}
	}

	protected void writeExternal(SerializationOutput out, String externalName)
		throws IOException
	{
		// The own version byte goes first, before the superclass body, matching the read order.
		out.writeByteVersion( VERSION );
		super.writeExternal( out, externalName );
		FileUtil.writeUTF( out, collection, "value" );
	}
}
