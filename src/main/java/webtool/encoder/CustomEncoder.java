/*
 * Chains base encodings by name into one reversible transform: encode runs the names in list order
 * through the shared encoders in EncoderManager, and decode undoes them in reverse order. The list
 * holds only names, so each call looks an encoder up again and skips, with a log entry, any name
 * the registry does not know. CustomEncoderPanel gets the name list live and edits it in place.
 * The chain is saved as a count followed by one framed base encoder per resolvable name.
 */
package webtool.encoder;

import com.ellelia.file.FileUtil;
import com.ellelia.gui.ControlFactory;
import com.ellelia.util.AppLogger;
import com.ellelia.util.NamedObject;
import com.ellelia.util.ReverseIterator;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.awt.Component;
import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

public class CustomEncoder extends Encoder implements NamedObject, Cloneable, ControlFactory
{
  private static final int VERSION = 1;

  /**
   * Encoding names in application order, e.g. [URL, Base64] means URL first; shared by reference
   * through getEncoders.
   */
  private Vector encoders;
  private String name;

  public CustomEncoder()
  {
    this(null);
  }

  public CustomEncoder( String name )
  {
    this.name = name;
    this.encoders = new Vector();
  }

  /**
   * Two chains are equal when they list the same names in the same order; the chain's own name
   * plays no part. The size check first lets both iterators advance in step.
   */
  public boolean equals( Object other )
  {
    if( !(other instanceof CustomEncoder) )
      return false;

    Vector thisEncoders = getEncoders();
    Vector otherEncoders = ((CustomEncoder) other).getEncoders();

    if( thisEncoders.size() != otherEncoders.size() )
      return false;

    Iterator thisIterator = thisEncoders.iterator();
    Iterator otherIterator = otherEncoders.iterator();

    while( thisIterator.hasNext() )
      if( !thisIterator.next().equals(otherIterator.next()))
        return false;

    return true;
  }

  public String encode( String s )
  {
    // An empty chain returns s unchanged.
    String ret = s;
    Iterator i = encoders.iterator();
    for( ; i.hasNext(); )
    {
      String encoding = (String) i.next();
      Encoder encoder = EncoderManager.getBaseEncoder( encoding );
      if( encoder != null)
      {
        ret = encoder.encode( ret );
      }
      else
      {
        AppLogger.firewall("Unexpected null encoder");
      }
    }
    return ret;
  }

  public void setName( String s )
  {
    this.name = s;
  }

  public String getName()
  {
    return name;
  }

  public String decode( String s )
  {
    String ret = s;
    // Walks the list back to front, so [URL, Base64] first Base64-decodes, then URL-decodes.
    Iterator iterator = new ReverseIterator( encoders );
    for( ; iterator.hasNext(); )
    {
      String encoding = (String) iterator.next();
      Encoder encoder = EncoderManager.getBaseEncoder( encoding );
      if( encoder != null)
      {
        ret = encoder.decode( ret );
      }
      else
      {
        AppLogger.firewall("Unexpected null encoder");
      }
    }
    return ret;
  }

  public void addEncoder( String encoding, int pos )
  {
    encoders.add( pos, encoding );
  }

  public void removeEncoder( int pos )
  {
    encoders.remove(pos);
  }

  public Vector getEncoders()
  {
    return encoders;
  }

  public String toString()
  {
    return name;
  }

  protected void writeExternal( SerializationOutput out ) throws IOException
  {
    out.writeByteVersion( VERSION );

    FileUtil.writeUTF( out, name, "name" );

    // Counts only names that resolve, so the count written matches the objects written by the next
    // loop; readExternal reads exactly that many.
    int count = 0;
    for( Iterator c = encoders.iterator(); c.hasNext(); )
      if( EncoderManager.getBaseEncoder( (String) c.next() ) != null )
        count++;
    out.writeInt( count, "encodersSize");

    Iterator it = encoders.iterator();
    for( ; it.hasNext(); )
    {  
      Encoder encoder = EncoderManager.getBaseEncoder( (String) it.next() );
      if( encoder != null )
        encoder.writeOn(out);
      else
        AppLogger.firewall("Unexpected null encoder");
    }
  }

  protected void readExternal( SerializationInput in ) throws IOException, ClassNotFoundException
  {
    int version = in.readByteVersion();
    switch( version )
    {
      case VERSION:
        name = FileUtil.readUTF( in, "name" );
        int size = in.readInt("encodersSize");
        int i;
        for( i = 0; i < size; i++ )
          encoders.add( i, Encoder.readFrom( in, this ).toString() );
        
        break;
      default:
        throw new UnsupportedVersion( version );
    }
  }

  public Component createControl()
  {
    CustomEncoderPanel panel = new CustomEncoderPanel( this );
    // The panel needs the parent branch so apply can find a CustomEncoderUser to tell about
    // renames.
    panel.setParentBranch( getParentBranch() );
    return panel;
  }

}
