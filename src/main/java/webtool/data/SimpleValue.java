/*
 * Holds one input value that is either a fixed string or, when parameterized, a column looked up
 * from the batch data source, and produces its final string through getValue. getValue first picks
 * the raw text in getUnresolvedValue (a stub marker, the fixed value or a data-source cell) and
 * then expands variables against the batch context. SimpleValueControl edits an instance and
 * writes changes back through the setters when its apply runs. Persistence has two layers: writeOn
 * and readFrom frame the object with an int version and a class name, while writeExternal and
 * readExternal carry the fields in a byte-versioned body.
 */
package webtool.data;

import com.ellelia.data.DataSourceException;
import com.ellelia.data.ToolControlDataSourceUser;
import com.ellelia.file.FileUtil;
import com.ellelia.tool.BatchContext;
import com.ellelia.tool.BatchVariableResolver;
import com.ellelia.util.AppLogger;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.StringUtil;
import com.ellelia.util.UnsupportedVersion;
import com.ellelia.util.VariableResolverUtil;

import java.io.IOException;
import java.text.ParseException;
import java.util.Set;

import javax.swing.text.JTextComponent;

import webtool.util.WebtoolCommonUtil;

public class SimpleValue
{
	/*************************************************************************
	 *
	 *		INTERNATIONALIZATION ACCESSORS
	 *
	 **************************************************************************/
	private static final String NL_NEW_CLASS_NAME		= "webtool.data.SimpleValue";
	/**
	 * Prefix put before the column name inside the stub marker returned when stubs are requested.
	 */
	private static final String NL_PARAMETERIZED		= "Parameterized: ";
	/**
	 * Field name used for the fixed value in the stream when no external name is given, and always
	 * for body version 1.
	 */
	private static final String NL_VALUE_EXTERNAL_NAME	= "value";

	/*************************************************************************
	 *
	 *		VERSIONING:
	 *		1 initial stream version
	 *		2 value externally named
	 *		3 added shouldAttack
	 *
	 **************************************************************************/
	private static final byte VERSION = 3;

	/*************************************************************************
	 *
	 *		DATA MEMBERS.
	 *
	 **************************************************************************/
	private String					value;
	/**
	 * When true, the value comes from the data source column named by columnName instead of from
	 * the fixed value.
	 */
	private boolean					parameterized;
	private String					columnName;
	/**
	 * Defaults to true and stays true when reading body versions 1 and 2, which do not store it;
	 * it takes no part in equals or hashCode.
	 */
	private boolean					shouldAttack = true;

	/*************************************************************************
	 *
	 *		CONSTRUCTORS.
	 *
	 **************************************************************************/
	public SimpleValue()
	{
	}

	public SimpleValue(String fixedValue, String columnName, boolean parameterized)
	{
		// Goes through setFixedValue so a null fixed value is stored as the empty string.
		setFixedValue( fixedValue );
		setColumnName( columnName );
		setParameterized( parameterized );
	}

	/*************************************************************************
	 *
	 *		BEHAVIOR.
	 *
	 **************************************************************************/
	public String getValue(BatchContext bc) throws DataSourceException
	{
		return getValue( bc, false );
	}

	/**
	 * When bc is null no variables are resolved and the raw value is returned as is; if resolution
	 * throws ParseException, the message is shown and the unresolved text is returned instead of
	 * failing.
	 */
	public String getValue(BatchContext bc, boolean useStubs) throws DataSourceException
	{
		String ret	= this.getUnresolvedValue( bc, useStubs );

		if( bc != null ) {
			try {
				ret	= VariableResolverUtil.resolve( ret, 
								new BatchVariableResolver( bc ), bc.getTool() );
			} catch( ParseException e ) {
				AppLogger.showMessage( e.getMessage() );
			}
		}

		return ret;
	}

	/**
	 * With useStubs, a parameterized value with a column yields a stub marker, e.g. one built from
	 * "Parameterized: City" for column City, and anything else yields the fixed value; without
	 * stubs and with a context, a parameterized value reads its column from the context; every
	 * other case returns the fixed value.
	 */
	private String getUnresolvedValue(BatchContext bc, boolean useStubs) throws DataSourceException
	{
		if( useStubs ) {
			if( this.parameterized && this.columnName != null ) {
				return WebtoolCommonUtil.makeStubMarker(
											  NL_PARAMETERIZED
											+ this.columnName );
			} else {
				return this.value;
			}
		}
		if( null != bc && this.parameterized ) {
			if( this.columnName == null ) {
				// A parameterized value with no column cannot be looked up, so it falls back to
				// the fixed value.
				AppLogger.firewall( "" );
				return this.getFixedValue();
			}
			else {
				return bc.getDataSourceValueAsString( this.getColumnName() );
			}
		}
		return this.getFixedValue();
	}

	public String getFixedValue()
	{
		return value;
	}

	/**
	 * Null is normalized to "", so once this has run getFixedValue does not return null.
	 */
	public void setFixedValue(String fixedValue)
	{
		value	= fixedValue;
		if( value == null )
			value	= "";
	}

	public String getColumnName()
	{
		return columnName;
	}

	public void setColumnName(String name)
	{
		columnName	= name;
	}

	public boolean isParameterized()
	{
		return parameterized;
	}

	/**
	 * With a null set, any parameterized value counts as using the data source; otherwise its
	 * column must be in the set, e.g. column City against {City, Zip} gives true and against {Zip}
	 * gives false.
	 */
	public boolean isUsingDataSource( Set<String> columns )
	{
		if( columns == null ) {
			return isParameterized();
		}

		if( isParameterized() && columns.contains( columnName ) ) {
			return true;
		} else {
			return false;
		}
	}

	public void setParameterized(boolean parameterize)
	{
		parameterized	= parameterize;
	}

	/**
	 * Ready when the fixed value has non-whitespace text or the value is parameterized; "   " with
	 * parameterized false is not ready.
	 */
	public boolean isReady()
	{
		if( (value != null && value.trim().length() > 0) || parameterized ) {
			return true;
		}
		return false;
	}

	/**
	 * Shows the column name for a parameterized value that has a non-empty column, otherwise the
	 * fixed value.
	 */
	public String getDisplayString()
	{
		String	ret	= getFixedValue();
		if( parameterized && StringUtil.hasContent( columnName ) ) {
			ret	= columnName;
		}
		return ret;
	}

	/**
	 * The control edits this instance; its fields change only when the control's apply runs.
	 */
	public SimpleValueControl createControl(ToolControlDataSourceUser tc)
	{
		return new SimpleValueControl( this, tc );
	}

	public SimpleValueControl createControl(ToolControlDataSourceUser tc,
			JTextComponent fixedControl)
	{
		return new SimpleValueControl( this, tc, fixedControl );
	}

    /*************************************************************************
     *
     *		EQUALS & HASHCODE.
     *
     **************************************************************************/
    public boolean equals(Object obj)
    {
    	if( this == obj ) {
    		return true;
    	}
    	if( obj instanceof SimpleValue ) {
    		// use instanceof instead of getClass in case instances of subclasses are passed in
    		SimpleValue	other	= (SimpleValue)obj;
    		// Compares fixed value, column name and parameterized flag; shouldAttack is not
    		// compared.
    		if( StringUtil.equals( this.value, other.value )
    				&& StringUtil.equals( this.columnName, other.columnName )
    				&& this.parameterized == other.parameterized ) {
    			return true;
    		} else {
    			return false;
    		}
    	} else {
    		return false;
    	}
    }

    /**
     * Hashes only the fixed value, falling back to the class hash when it is null.
     */
    public int hashCode()
    {
    	if( value != null ) {
    		return value.hashCode();
    	} else {
    		return this.getClass().hashCode();
    	}
    }

	/*************************************************************************
	 *
	 *		LOCALIZED I/O.
	 *
	 **************************************************************************/
	public static SimpleValue readFrom(SerializationInput in)
		throws IOException, ClassNotFoundException
	{
		return readFrom( in, null );
	}

	/**
	 * Reads the outer frame (class boundary and int frame version), then leaves the class name and
	 * body to readFromHack.
	 */
	public static SimpleValue readFrom(SerializationInput in, String externalName)
		throws IOException, ClassNotFoundException
	{
		in.startClass();
		int	tver	= in.readIntVersion();
		SimpleValue	ret	= SimpleValue.readFromHack( in, tver, externalName );
		in.endClass();
		return ret;
	}

	/**
	 * Only frame versions 1 and 2 are accepted; the stored class name is instantiated through its
	 * no-argument constructor so subclasses come back as their own type, except that a version 1
	 * frame ignores the stored name and always produces a SimpleValue.
	 */
	public static SimpleValue readFromHack(SerializationInput in, int tver,
			String externalName)
		throws IOException, ClassNotFoundException
	{
		switch( tver ) {
		case 1:
		case 2:
			break;
		default:
			throw new UnsupportedVersion( tver );
		}

		String	name	= in.readClassName();
		if( tver == 1 ) {
			name	= NL_NEW_CLASS_NAME;
		}
		SimpleValue	value;
    	try {
    		Class<?>	valueClass	= Class.forName( name );
	    	value = (SimpleValue)valueClass.newInstance();
    	} catch( InstantiationException e ) {
    		throw new IOException( e.getMessage() );
	    } catch( IllegalAccessException e ) {
	    	throw new IOException( e.getMessage() );
	    }

	    value.readExternal( in, externalName );

	    return value;
	}

	/**
	 * The body starts with a byte version from 1 to 3; version 3 first reads shouldAttack (default
	 * true), then every version reads the value, columnName and parameterized in that order, which
	 * must match writeExternal.
	 */
	public void readExternal(SerializationInput in, String externalName)
		throws IOException, ClassNotFoundException
	{
		int	version	= in.readByteVersion();
		if( version <= VERSION && version >= 1 ) {
			switch( version ) {
			case 1:
			case 2:
				break;
			case 3:
				this.shouldAttack	= in.readBoolean( "shouldAttack", true );
				break;
			default:
				throw new UnsupportedVersion( version );
			}

			// Version 1 bodies always name the value field "value", whatever external name the
			// caller passes.
			if( externalName == null || version < 2 ) {
				externalName	= NL_VALUE_EXTERNAL_NAME;
			}
			setFixedValue( FileUtil.readUTF( in, externalName ) );
			columnName	= FileUtil.readUTF( in, "columnName" );
			parameterized	= in.readBoolean( "parameterized" );
		} else {
			throw new UnsupportedVersion( version );
		}
	}

	public void writeOn(SerializationOutput out)
		throws IOException
	{
		writeOn( out, null );
	}

	/**
	 * Writes frame version 2, the highest readFromHack accepts, followed by the class name so
	 * readFromHack can recreate the runtime class.
	 */
	public void writeOn(SerializationOutput out, String externalName)
		throws IOException
	{
		out.startClass( this );
		out.writeIntVersion( 2 );
		out.writeClassName();
		writeExternal( out, externalName );
		out.endClass();
	}

	/**
	 * Always writes body version 3, so shouldAttack comes before the value, exactly where
	 * readExternal expects it.
	 */
	public void writeExternal(SerializationOutput out, String externalName)
		throws IOException
	{
		out.writeByteVersion( VERSION );
		
		out.writeBoolean( this.shouldAttack, "shouldAttack", true );

		FileUtil.writeUTF( out, value, (externalName != null ? externalName : NL_VALUE_EXTERNAL_NAME ) );
		FileUtil.writeUTF( out, columnName, "columnName" );
		out.writeBoolean( parameterized, "parameterized" );
	}

	public boolean getShouldAttack()
	{
		return this.shouldAttack;
	}

	public void setShouldAttack( boolean attack )
	{
		this.shouldAttack	= attack;
	}
}
