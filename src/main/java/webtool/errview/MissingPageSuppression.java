/*
 * Suppression rule for broken-link errors: it hides either every MissingPage (type 1) or those
 * with a given URL that also pass the check inherited from SuppressFile. It is stored as an int
 * version, superclass fields, type and URL.
 */
package webtool.errview;

import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.StringUtil;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;

import webtool.app.WebtoolConstants;

public class MissingPageSuppression extends SuppressFile
{
	private static final String STR_SUPPRESS_ALL_MISSING = WebtoolConstants.get( "suppress.all.missing.pages" );

	private static final int VERSION = 2;

	protected String url;
	protected int type;

	public MissingPageSuppression()
	{
		url = null;
	}

	public MissingPageSuppression( MissingPage error, int type )
	{
		url = error.getMissingURL();
		this.type = type;
		// A negative type ties the rule to the error's referring page.
		if( type < 0 )
			setPage( error.getReferringPage() );
	}

	public boolean _suppress( ErrorContext e )
	{
		if( !(e instanceof MissingPage) )
			return false;
		// Type 1 matches every MissingPage before the inherited check runs.
		if( type == 1 )
			return true;
		if( !super._suppress( e ) )
			return false;
		if( StringUtil.equals( url, ((MissingPage)e).getMissingURL() ) )
			return true;
		return false;
	}

	public String getDescription()
	{
		if( type == 1 )
			return STR_SUPPRESS_ALL_MISSING;
		return WebtoolConstants.get( "suppress.all.links.compound", url, getSuffix() );
	}

	protected void readExternal( SerializationInput in ) throws IOException, ClassNotFoundException
	{
		int version =  in.readIntVersion();
		if( version < 1  ||  version > VERSION )
			throw new UnsupportedVersion( version );
		super.readExternal( in );
		
		switch( version )
		{
		// Version 1 streams have no type field, so type keeps its current value, 0 on a new
		// object.
		case 1:   // do nothing
			break;

		case 2:
			type = in.readInt( "type" );
			break;

		default:
			throw new UnsupportedVersion( version );
		}

		// The URL comes last in both versions, after the type when present.
		url = in.readUTF( "url" );
	}

	protected void writeExternal( SerializationOutput out ) throws IOException
	{
		out.writeIntVersion( VERSION );
		super.writeExternal( out );
		out.writeInt( type, "type" );
		out.writeUTF( url, "url" );
	}
}
