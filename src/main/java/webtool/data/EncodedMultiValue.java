/*
 * A MultiValue whose produced text is passed through an encoder chosen by name. The name is looked
 * up first among the base encoders, then among the custom encoders of the nearest
 * CustomEncoderOwner branch above this value, matched by toString. The name is copied by update
 * and saved after the superclass state in a versioned stream.
 */
package webtool.data;

import com.ellelia.file.FileUtil;
import com.ellelia.tool.BatchContext;
import com.ellelia.util.BranchUtil;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

import webtool.encoder.CustomEncoderOwner;
import webtool.encoder.Encoder;
import webtool.encoder.EncoderManager;

public class EncodedMultiValue extends MultiValue
{
	private final int VERSION = 1;
	
	private String					encoding;

	public EncodedMultiValue()
	{}

	public EncodedMultiValue( Vector defaultOptions )
	{
		super( defaultOptions );
	}

	public EncodedMultiValue( TestValue fixedValue, ParameterizedTestValue paramterizedValue,
														Vector defaultOptions, int selectedOption, String encoding )
	{
		super( fixedValue, paramterizedValue, defaultOptions, selectedOption );
		this.encoding = encoding;
	}

	public Vector getCustomEncoders()
	{
		// Returns a copy of the owner's encoders, or null when no owning branch is found.
		CustomEncoderOwner owner = (CustomEncoderOwner)BranchUtil.getBranch( getParentBranch(), CustomEncoderOwner.class );
		if(owner != null)
			return new Vector(owner.getCustomEncoders());
		else
			return null;
	}
	
	public Vector getCustomEncodings()
	{
		Vector v = getCustomEncoders();
		if(v == null)
			return null;
		Vector ret = new Vector();
		for(Iterator i = v.iterator(); i.hasNext();)
			ret.add(i.next().toString());
		return ret;
	} 
	
	public String getValue(BatchContext context)
	{
		return encode( getSelectedTestValue().getValue(context) );
	}

	public String getEncoding()
	{
		return this.encoding;
	}
	
	public Encoder getEncoder()
	{
		// A null name or the no-encoding name means no encoder; an unknown name also ends in null,
		// and encode then returns the text unchanged.
		if( encoding == null || encoding.equals( EncoderManager.NO_ENCODING ) )
			return null;
		Encoder e = EncoderManager.getBaseEncoder( encoding );
		if( e != null )
			return e;
		Vector v = getCustomEncoders();
		if(v == null)
			return null;
		for(Iterator i = v.iterator();i.hasNext();)
			if((e = (Encoder)i.next()).toString().equals( encoding ))
				return e;
		return null;
	}

	protected String encode( String value )
	{
		Encoder e = getEncoder();
		if( e == null )
			return value;
		else
			return e.encode( value );
	}

	public void setEncoding( String encoding )
	{
		this.encoding = encoding;
	}

	public void update( MultiValue other )
	{
		super.update( other );
		// Only another EncodedMultiValue carries an encoding; otherwise the current one is kept.
		if( other instanceof EncodedMultiValue )
		{
			EncodedMultiValue eomv = (EncodedMultiValue)other;
			this.encoding = eomv.encoding;
		}
	}

	public void writeExternal( SerializationOutput so )
		throws IOException
	{
		so.writeByteVersion( VERSION );
		super.writeExternal( so );
		FileUtil.writeUTF( so, encoding, "encoding" );
	}

	public void readExternal( SerializationInput in )
		throws IOException, ClassNotFoundException
	{
		// Reads version 1 only: superclass state first, then the encoding, in the order
		// writeExternal writes them.
		int version = in.readByteVersion();
		switch( version )
		{
			case 1:
				super.readExternal( in );
				encoding = FileUtil.readUTF( in, "encoding" );
				break;
			default:
				throw new UnsupportedVersion( version );
		}
	}
}
