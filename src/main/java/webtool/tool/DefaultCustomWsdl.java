/*
 * Holds a WSDL string that is either set locally or taken from a parent default object, and
 * serializes it. The stream order is a version byte, then the superclass state, then the string.
 * readExternal must read in the same order that writeExternal writes.
 */
package webtool.tool;

import com.ellelia.file.FileUtil;
import com.ellelia.util.Branch;
import com.ellelia.util.DefaultCustomObject;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;

public class DefaultCustomWsdl extends DefaultCustomObject
{
	/**
	 * readExternal accepts only versions 1 through VERSION.
	 */
	private static final int VERSION = 1;
	private String wsdl;

	public DefaultCustomWsdl()
	{
	}

	public DefaultCustomWsdl( Branch branch )
	{
		super( true, branch );
	}

	public String getWsdl()
	{
		String ret = null;

		// In default mode the local field is ignored, even if setWsdl stored a value. The result
		// is null unless the parent is also a DefaultCustomWsdl.
		if ( useDefault ) {
			DefaultCustomObject obj = getParentDefaultCustomObject();
			if ( obj instanceof DefaultCustomWsdl )
				ret = ( (DefaultCustomWsdl) obj ).getWsdl();
		} else {
			ret = wsdl;
		}

		return ret;
	}

	public void setWsdl( String wsdl )
	{
		this.wsdl = wsdl;
	}

	protected void readExternal( SerializationInput in ) throws IOException 
	{
		int version = in.readByteVersion();
		
		if ( version > VERSION || version < 1 )
			throw new UnsupportedVersion( version );
		
		// Superclass state is read after the version check and before this class's field,
		// mirroring writeExternal.
		super.readExternal( in );
		
		switch ( version ) {
			case 1:
				wsdl = FileUtil.readUTF( in, "wsdl" );
				break;
				
			default:
				throw new UnsupportedVersion( version );
		}
	}
	
	protected void writeExternal( SerializationOutput out ) throws IOException 
	{
		out.writeByteVersion( VERSION );
		super.writeExternal( out );
		FileUtil.writeUTF( out, wsdl, "wsdl" );
	}	
}
