/*
 * A string test value that shows its text inside a localized dynamic current-value message and
 * wraps the superclass's serialized state in its own version byte.
 */
package webtool.data;

import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;

public class DynamicTestValue extends StringTestValue
{
  private static final int VERSION = 1;

  public DynamicTestValue()
  {}

  public DynamicTestValue( String value )
  {
    super( value );
  }

  public String displayString()
  {
    return DataConstants.get("dynamic.current.value", new Object[] {this.value});
  }

  protected void readExternal( SerializationInput in, String lineId )
    throws
    IOException,
    ClassNotFoundException
  {
    // Only version 1 is read; the superclass then reads its own state, in writeExternal's order.
    int version = in.readByteVersion();
    switch( version )
    {
      case VERSION:
        super.readExternal( in, lineId );
        break;

      default:
        throw new UnsupportedVersion( version );
    }
  }

  protected void writeExternal( SerializationOutput out, String lineId )
    throws
    IOException
  {
    out.writeByteVersion( VERSION );
    super.writeExternal( out, lineId );
  }
}
