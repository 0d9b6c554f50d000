/*
 * Test value that stands for a generated unique identifier, produced as "uuid:" plus a new UUID
 * each time getValue is called. It stores no data of its own, so its stream body is only version
 * bytes, and any two instances match.
 */
package webtool.data;

import com.ellelia.tool.BatchContext;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UUIDUtil;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;

public class UniqueValue extends TestValue
{
	/*************************************************************************
	 *
	 *		INTERNATIONALIZATION ACCESSOR
	 *
	 **************************************************************************/
	private final static String NL_UUID = "uuid:"; //$NON-NLS-1$

	/*************************************************************************
	 *
	 *		VERSIONING:
	 *		1 initial stream version
	 *
	 **************************************************************************/
	private static final int VERSION = 1;

	/*************************************************************************
	 *
	 *		CONSTRUCTORS.
	 *
	 **************************************************************************/
	public UniqueValue()
	{
		// Sets the base class's defaultOption so getDescription and createControl have an option
		// to delegate to.
		defaultOption = new UniqueOption();
	}

	/*************************************************************************
	 *
	 *		BEHAVIOR.
	 *
	 **************************************************************************/
	public boolean matches( TestValue value )
	{
		// Matches any UniqueValue, because the generated identifiers are not part of the state.
		return value instanceof UniqueValue;
	}

	public String getValue(BatchContext context)
	{
		// The context is ignored and each call yields a different value, so two calls never return
		// the same string by reuse.
		return NL_UUID + UUIDUtil.generateUUID();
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
		// Only version 1 is accepted, and it is followed by the TestValue version byte with no
		// further fields.
		if( version >= 1 && version <= VERSION ) {
			super.readExternal( in, externalName );
		} else {
			throw new UnsupportedVersion( version );
		}
	}

	protected void writeExternal(SerializationOutput out, String externalName)
		throws IOException
	{
		out.writeByteVersion( VERSION );
		super.writeExternal( out, externalName );
	}
}
