/*
 * Holds a single boolean as a test value, renders it as true or false text and saves it after the
 * superclass state in a versioned stream.
 */
package webtool.data;

import com.ellelia.tool.BatchContext;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;

public class BooleanFieldTestValue extends TestValue
{
  private static final int VERSION = 1;

  private boolean value;

  public BooleanFieldTestValue()
  {
  }
  
  public BooleanFieldTestValue( boolean value )
  {
    this.value = value;
  }
  
  protected void readExternal( SerializationInput in, String lineId )
    throws IOException, ClassNotFoundException
 {
  // Reads the version byte, then superclass state, then the flag, in the order writeExternal
  // writes them.
  int version = in.readByteVersion();
  switch( version )
  {
    case VERSION:
      super.readExternal( in, lineId );
      value = in.readBoolean( "value" );
      break;

    default:
      throw new UnsupportedVersion( version );
  }
}

protected void writeExternal( SerializationOutput out, String lineId )
  throws IOException
{
  out.writeByteVersion( VERSION );
  super.writeExternal( out, lineId );
  out.writeBoolean( value, "value" );
}

  public boolean booleanValue()
  {
    return value;
  }
  
  public void setValue( boolean value )
  {
    this.value = value;
  }

  public void setValue( String value )
  {
    // Boolean parsing gives true only for the text true in any letter case; anything else,
    // including null, gives false.
    this.value = new Boolean( value ).booleanValue();
  }

	public String getValue(BatchContext context)
	{
    return new Boolean( value ).toString();
  }

	public boolean matches( TestValue value )
	{
    if( value instanceof BooleanFieldTestValue )
      if( this.value == ((BooleanFieldTestValue)value).value )
        return true;
      else
        return false;
    else
      return false;
  }

  public String toString()
  {    
    // getValue here does not use its context, so null is accepted.
    return getValue(null);
  }
  
}
