package webtool.site;

import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;

import webtool.app.WebtoolConstants;

/**
 * A named entry with a crc value.
 */
class TLWebItem
{
	/**
	 * Static, so it affects every readFrom call in the process.
	 */
	public static boolean	oldFormat = false;  // When set, items are read by class name instead of type byte

	TLWebItem()
	{
	}

	/**
	 * crc is stored as given; TLWebDirectory passes 0 for directories and -1 for new file entries.
	 */
	TLWebItem( StaticItem item, long crc )
	{
		this.name = item.getName();
		this.crc = crc;
	}

	void setCRC( long crc )	{ this.crc = crc; }
	long getCRC()			{ return crc; }

	/**
	 * Reads an object from the supplied SerializationInput.
	 * @exception UnsupportedVersion if the object being read was serialized
	 *   with an incompatible version.
	 */
	protected void readExternal( SerializationInput in ) throws IOException, ClassNotFoundException
	{
		int version = in.readIntVersion();
		switch ( version )
		{
			case 2:
			case 1:
			{
				// Version 1 stored the name as a serialized object; version 2, which writeExternal
				// now writes, uses writeUTF.
				if ( version == 1 )
					name = (String)in.readObject( "name" );
				else
					name = in.readUTF( "name" );
				crc = in.readLong( "crc" );
			}
			break;

			// Cannot fall through!
			default:
				throw new UnsupportedVersion( version );
		}
	}

	/**
	 * Reads an object from the supplied SerializationInput.
	 * @param in The SerializationInput to read from.
	 * @exception UnsupportedVersion Indicates the serialized form of the object
	 *   is an unsupported version.
	 * @throws IOException
	 */
	public static TLWebItem readFrom( SerializationInput in ) throws IOException, ClassNotFoundException
	{
		in.startClass();
		TLWebItem item;

		// Old streams name the concrete class, which must have an accessible no-arg constructor.
		if ( oldFormat )
		{
			try
			{
				Class toolClass = Class.forName( in.readClassName() );
				item = (TLWebItem)toolClass.newInstance();
			}
			catch ( java.lang.IllegalAccessException e ) { throw new IOException(); }
			catch ( java.lang.InstantiationException e ) { throw new IOException(); }
		}
		else
		{
			// The byte must be one of the getExternalID values written by writeOn; any other value
			// is rejected.
			int type = in.readByte( "type" );
			switch ( type )
			{
				case TLWEBDIR:	item = new TLWebDirectory();	break;
				case TLWEBITEM: item = new TLWebItem();			break;

				default:
					throw new IOException( WebtoolConstants.get( "bad.tlwebitem.compound", Integer.toString( type ) ) );
			}
		}
		// readExternal is virtual, so a TLWebDirectory also reads its children here.
		item.readExternal( in );
		in.endClass();
		return item;
	}

	/**
	 * Write the object out to the supplied SerializationOutput.
	 */
	protected void writeExternal( SerializationOutput out ) throws IOException
	{
		out.writeIntVersion( VERSION );
		out.writeUTF( name, "name" );
		out.writeLong( crc, "crc" );
	}

	/**
	 * Teaches each subclass how to flag itself when written to a SerializationOuput,
	 * so it can be read from a SerializationInput using TLWebItem.readFrom().
	 */
	protected int getExternalID()	{ return TLWEBITEM; }

	/**
	 * Writes the object out along with its ID.
	 */
	public final void writeOn( SerializationOutput out ) throws IOException
	{
		// Type byte first, then the fields; readFrom reads them in this order.
		out.startClass( this );
		out.writeByte( getExternalID(), "type" );
		writeExternal( out );
		out.endClass();
	}

	/**
	 * These values are written as the type byte, so changing them breaks reading existing data.
	 */
	static final int	TLWEBITEM = 0;
	static final int	TLWEBDIR = 1;

	String	name;
	long	crc;

	private static final int VERSION = 2;
}
