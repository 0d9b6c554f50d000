package webtool.site;

import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

/**
 * A directory entry that holds the entries of its children.
 */
final class TLWebDirectory extends TLWebItem
{
	TLWebDirectory()
	{
	}

	TLWebDirectory( WebDirectory dir )
	{
		super( dir, 0 );
	}

	/**
	 * Returns the child matching the item's name and kind (directory or not), appending a new one
	 * if none matches. New directories start with crc 0, new files with -1.
	 */
	final TLWebItem get( StaticItem item )
	{
		for ( int i = 0;  i < children.size();  )
		{
			TLWebItem it = children.elementAt( i );
			if ( !it.name.equals( item.getName() ) )
			{
				i++;
				continue;
			}

			if ( item instanceof WebDirectory )
			{
				if ( it instanceof TLWebDirectory )
					return it;
			}
			else
			{
				if ( !(it instanceof TLWebDirectory) )
					return it;
			}
			// Otherwise, if we are a directory, and we match an existing item that is not a directory,
			// remove it
			// or if we are not a directory, and we match an existing item that is a directory,
			// remove it
			children.removeElementAt( i );
			// A same-named child of the other kind has just been removed; the search stops there
			// and a replacement of the right kind is created below.
			break;
		}
		// ---- Create a new one
		TLWebItem ret;
		if ( item instanceof WebDirectory )
			ret = new TLWebDirectory( (WebDirectory)item );
		else
			ret = new TLWebItem( item, -1 );
		children.addElement( ret );
		return ret;
	}

	/**
	 * Reads an object from the supplied SerializationInput.
	 * @exception UnsupportedVersion if the object being read was serialized
	 *   with an incompatible version.
	 */
	protected void readExternal( SerializationInput in ) throws IOException, ClassNotFoundException
	{
		int version = in.readIntVersion();
		// Versions outside 1..VERSION are rejected before the parent reads anything.
		if ( version < 1  ||  version > VERSION )
			throw new UnsupportedVersion( version );
		// Parent fields come before the child list, matching writeExternal.
		super.readExternal( in );   // Let parent read out its fields
		switch ( version )
		{
			case 1:
			{
				// ---- Read version 1 fields
				int		n = in.readInt( "childrenSize" );
				for ( int i = 0;  i < n;  i++ )
					children.addElement( TLWebItem.readFrom( in ) );
			}
			break;

			// Cannot fall through!
			default:
				throw new UnsupportedVersion( version );
		}
	}

	/**
	 * Write the object out to the supplied SerializationOutput.
	 */
	protected void writeExternal( SerializationOutput out ) throws IOException
	{
		// ---- Write version 1 fields
		out.writeIntVersion( VERSION );
		super.writeExternal( out );
		// The count comes first so readExternal knows how many children follow; each child goes
		// through writeOn so its type byte is written too.
		out.writeInt( children.size(), "childrenSize" );
		for ( Iterator i = children.iterator();  i.hasNext(); )
			((TLWebItem)i.next()).writeOn( out );
	}

	/**
	 * Flag for recognizing type of objects written. See getExternalID.
	 */
	protected int getExternalID()
	{
		return TLWEBDIR;
	}

	Vector<TLWebItem> children = new Vector<TLWebItem>();

	private static final int VERSION = 1;
}
