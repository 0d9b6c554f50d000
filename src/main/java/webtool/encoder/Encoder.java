/*
 * Base type for every encoder: subclasses supply encode, decode and a toString name, and this
 * class frames them for storage. writeOn writes a start marker, an int class version, the class
 * name and the subclass's writeExternal data. readFrom reads the same frame, instantiates the
 * named class reflectively and lets it read its own data.
 */
package webtool.encoder;

import com.ellelia.util.Branch;
import com.ellelia.util.RelocatableBranch;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;

/**
 * Common parent class for all encoders.
 */
public abstract class Encoder implements RelocatableBranch
{

  /**
   * Version of the frame written by writeOn and, in this class, also of the byte version written
   * by writeExternal.
   */
  private static final int VERSION = 1;
  private transient Branch parentBranch;

  public Encoder()
  {
  }

  /**
   * Encodes source string.
   */
  public abstract String encode( String s );

  /**
   * Decodes encoded string.
   */
  public abstract String decode( String s );

  /**
   * Returns encoder name.
   */
  public abstract String toString();

  /**
   * Two encoders are equal when they are of the same class, whatever their state.
   */
  public boolean equals( Object other )
  {
    return getClass().equals( other.getClass() );
  }

  public void setParentBranch( Branch parent )
  {
    this.parentBranch = parent;
  }

  public Branch getParentBranch()
  {
    return parentBranch;
  }

  public void writeOn( SerializationOutput out ) throws IOException
  {
    out.startClass(this);
    out.writeIntVersion( VERSION );
    out.writeClassName();
    writeExternal( out );
    out.endClass();
  }

  protected void writeExternal( SerializationOutput out ) throws IOException
  {
    out.writeByteVersion( VERSION );
  }

  public static Encoder readFrom( SerializationInput in, Branch parent ) throws IOException, ClassNotFoundException
  {
    Encoder encoder = null;
    in.startClass();

    int classVersion = in.readIntVersion();
    switch( classVersion )
    {
      case VERSION:
        String name = in.readClassName();
        try
        {
          Class c = Class.forName( name );
          // Needs a public no-argument constructor in the named class.
          encoder = (Encoder) c.newInstance();
          // The parent is set before readExternal, so a subclass reading its data can already
          // reach its branch.
          encoder.setParentBranch( parent );
          encoder.readExternal( in );
          in.endClass();
          return encoder;
        }
        catch( InstantiationException ex )
        {
          // Reflection failures surface as IOException with the same message.
          throw new IOException(ex.getMessage());
        }
        catch( IllegalAccessException ex1 )
        {
          throw new IOException(ex1.getMessage());
        }
      default:
        throw new UnsupportedVersion(classVersion);
    }
  }

  protected void readExternal( SerializationInput in ) throws IOException, ClassNotFoundException
  {
    int version = in.readByteVersion();
    switch( version )
    {
      case VERSION:
        break;
      default:
        throw new UnsupportedVersion( version );
    }
  }

}
