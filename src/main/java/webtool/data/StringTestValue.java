package webtool.data;

import com.ellelia.tool.BatchContext;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.StringUtil;
import com.ellelia.util.UnsupportedVersion;
import com.ellelia.util.VariableResolverUtil;

import java.io.IOException;
import java.util.Set;

/**
 * Test value holding a single string, which may be null.
 */
public class StringTestValue extends TestValue
{
	/*************************************************************************
	 *
	 *		VERSIONING:
	 *		1 initial version with class-specific I/O
	 *		2 upgraded to long String serialization
	 *		3 upgraded to localized I/O
	 *		4 added useMultipleLines
	 *
	 **************************************************************************/
	private static final int VERSION	= 4;

	/*************************************************************************
	 *
	 *		DATA MEMBERS.
	 *
	 **************************************************************************/
	protected String	value;

	// whether the value is handled as multiple lines
	protected boolean useMultipleLines = false;

	/*************************************************************************
	 *
	 *		CONSTRUCTORS.
	 *
	 **************************************************************************/
	public StringTestValue()
	{
	}

	public StringTestValue(String v)
	{
		value	= v;
	}

	/*************************************************************************
	 *
	 *		BEHAVIOR.
	 *
	 **************************************************************************/
	public String toString()
	{
		return value;
	}

	/*************************************************************************
	 *
	 *		LOCALIZED I/O.
	 *
	 **************************************************************************/
	protected void readExternal(SerializationInput in, String externalName)
		throws IOException, ClassNotFoundException
	{
 		// Order: own version byte, then base class data, then the fields for that version.
 		int version	= in.readByteVersion();
		if( version >= 1 && version <= VERSION ) {
			super.readExternal( in, externalName );
			switch( version ) {
			case 1:
				// Versions 1 and 2 always used the name "value" and carry no multiple-lines flag,
				// so it stays false.
				value	= in.readString( "value" );
				break;
			case 2:
				value	= in.readLongString( "value" );
				break;

            case 4:
                useMultipleLines = in.readBoolean("useMultipleLines");
                // falls through to read the value
            case 3:
				// Missing value reads as "". The caller's external name is used when one is given.
				value	= in.readLongString(
						(externalName != null ? externalName : "value" ), "" );
				break;

			default:
				throw new UnsupportedVersion( version );
			}
		} else {
			throw new UnsupportedVersion( version );
		}
	}

	protected void writeExternal(SerializationOutput out, String externalName)
		throws IOException
	{
		out.writeByteVersion( VERSION );
		super.writeExternal( out, externalName );

        // The flag is written before the value, matching the version 4 read.
        out.writeBoolean(useMultipleLines, "useMultipleLines");
		out.writeLongString(value, (externalName != null ?
				externalName : "value" ), "" );
	}

	/**
	 * @return value.
	 */
	public String getValue()
	{
		return value;
	}

	/**
	 * @return value.
	 */
	public String getValue(BatchContext context)
	{
		// The context is ignored, so no variables are resolved here.
		return value;
	}

	/**
	 * Sets value.
	 * @param newValue The value to set
	 */
	public void setValue( String newValue )
	{
		this.value	= newValue;
	}

	/**
	 * Compares this test value to another.
	 * @param other The other test value to compare to this.
	 * @return true if the given test value is of the same class and has
	 * the same value and multiple-lines setting, false otherwise.
	 */
	public boolean matches(TestValue other)
	{
		if( other == null ) {
			return false;
		}
		// Exact class match is required, so a subclass never matches this class or another
		// subclass.
		if( !(this.getClass().equals( other.getClass() )) ) {
			return false;
		}

		// Two values without content match regardless of their exact text, as long as the
		// multiple-lines setting agrees.
		if (!StringUtil.hasContent(value)) {
        	if ( !StringUtil.hasContent(((StringTestValue)other).value) &&
        	    useMultipleLines == ((StringTestValue)other).useMultipleLines){
        		return true;
            }else{
                return false;
            }
		} else if (value.equals(((StringTestValue)other).value) && useMultipleLines == ((StringTestValue)other).useMultipleLines) {
			return true;
		} else {
			return false;
		}
	}

	public void setUseMultipleLines(boolean useMultipleLines)
	{
		this.useMultipleLines = useMultipleLines;
	}
	public boolean getUseMultipleLines(){
		return this.useMultipleLines;
	}

    public boolean isReady()
    {
		// An empty string counts as ready; only null does not.
		if( value != null ) {
			return true;
		} else {
			return false;
		}
    }

    public boolean isUsingDataSource( Set<String> columns )
    {
    	return VariableResolverUtil.isUsingAccessorForColumns( columns, value);
    }
}
