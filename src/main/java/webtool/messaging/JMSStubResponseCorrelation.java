/*
 * Holds two flags that choose what is copied from an incoming message into the correlation id of
 * the outgoing reply, and saves and restores them through a versioned stream. A Swing control
 * built by createControl reads the flags through the getters and writes them back through the
 * setters when applied. writeOn writes a header (int version, class name) and then writeExternal
 * writes a byte version and the two booleans; readFrom reads in that same order, creates the
 * object by class name, sets the parent branch and only then calls readExternal. The parent branch
 * is never written and must be supplied by whoever reads the stream.
 */
package webtool.messaging;

import com.ellelia.gui.ApplyableConfiguration;
import com.ellelia.util.Branch;
import com.ellelia.util.ParasoftExternalizable;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.awt.Component;
import java.io.IOException;
import java.util.List;
import java.util.Vector;

/**
 * Stub response correlation configuration and control.
 */
public class JMSStubResponseCorrelation
  implements ApplyableConfiguration, Branch, ParasoftExternalizable {

	/**
	 * Written twice per object, once as the int header version in writeOn and once as the byte
	 * version in writeExternal, and both readers reject any other value, so raising it makes
	 * streams written with 1 unreadable unless both checks and the switch in readExternal are
	 * extended.
	 */
	private static final int VERSION = 1;
  private static final String NL_OUTGOING_MSG_CORR = MessagingConstants.get("outgoing.correlation");

  // This value determines the specific things that will be copied
  // from the incoming message to the outgoing reply.
  private boolean copyMsgIdToCorrelId = false; 
  /**
   * Both start false; the control keeps at most one of them selected, but the setters here accept
   * both true at once.
   */
  private boolean copyCorrelIdToCorrelId = false;
  
  /**
   * Transient and not written by writeExternal, so after reading it holds whatever readFrom was
   * given; the no-arg constructor leaves it null.
   */
  private transient Branch parentBranch;
  
  /**
   * readFrom creates instances reflectively through this constructor, so it has to stay public and
   * take no arguments.
   */
  public JMSStubResponseCorrelation() {} 

	/**
	 * The parameters come correlation-id flag first, then message-id flag, the reverse of the
	 * field order, so swapped arguments still compile.
	 */
	public JMSStubResponseCorrelation(
			boolean correlIdToCorrelId, 
			boolean msgIdToCorrelId, 
			Branch parentBranch) {
				
		this.copyCorrelIdToCorrelId = correlIdToCorrelId;	
		this.copyMsgIdToCorrelId = msgIdToCorrelId;
		this.parentBranch = parentBranch;
	}

  //
  //  ApplyableConfiguration interface
  //
  public Branch getParentBranch() {
    return parentBranch;
  }

  public boolean getCopyMsgToCorrel() {
    return copyMsgIdToCorrelId;
  }
  
  public void setCopyMsgToCorrel( boolean bool ) {
    copyMsgIdToCorrelId = bool;
  }
  
  public boolean getCopyCorrelToCorrel() {
    return copyCorrelIdToCorrelId;
  }
  
  public void setCopyCorrelToCorrel( boolean bool ) {
    copyCorrelIdToCorrelId = bool;
  }
  
  public String getName() {
    return NL_OUTGOING_MSG_CORR;
  }
  
  /**
   * The key equals the display name, so any two instances have equal keys.
   */
  public Object getKey() {
    return( getName() );
  }

  public Vector<ApplyableConfiguration> getApplyableConfigurations() {
    return( null );
  }

  public Component createControl( Branch parentBranch ) {
    // Each call builds a new control that starts from the current flags; the flags change only
    // when that control's apply runs.
    return new JMSStubResponseCorrelationControl( this, parentBranch );
  }

  //
  // Externalizable stuff
  //
  public final void writeOn( SerializationOutput out ) throws IOException {
    out.startClass( this );
    out.writeIntVersion( VERSION );
    out.writeClassName();
    writeExternal( out );
    out.endClass();
  }

  public static JMSStubResponseCorrelation readFrom( SerializationInput in, Branch parentBranch ) throws IOException, ClassNotFoundException {
    in.startClass();
    final int tver = in.readIntVersion();
    if( tver != VERSION ) {
      throw new UnsupportedVersion( tver );
    }
    String className = in.readClassName();
    try {
      // The class name comes from the stream, so any class with a public no-arg constructor is
      // created, and the cast throws ClassCastException if it is not this type or a subclass.
      final JMSStubResponseCorrelation rc = (JMSStubResponseCorrelation) Class.forName( className ).newInstance();
  		// Set before readExternal so the object is fully placed in its tree before its fields are
  		// filled.
  		rc.parentBranch = parentBranch;
  		rc.readExternal( in );
      in.endClass();
      return rc; 
    } catch( InstantiationException e ) {
      throw new IOException( e.getMessage() );
    } catch( IllegalAccessException e ) {
      throw new IOException( e.getMessage() );
    }
  }

  public void writeExternal( SerializationOutput out ) throws IOException {
    out.writeByteVersion( VERSION );
    // readExternal reads the booleans positionally in this same order, correlation id first and
    // message id second, so the two lists must change together.
    out.writeBoolean( copyCorrelIdToCorrelId, "copyCorrelIdToCorrelId" );
    out.writeBoolean( copyMsgIdToCorrelId, "copyMsgIdToCorrelId" );
  }

  public void readExternal( SerializationInput in ) throws IOException, ClassNotFoundException {
    int version = in.readByteVersion();
    // Only version 1 passes this check, so the switch below reaches only case 1; a new version
    // needs both this check and a new case.
    if( version > VERSION || version < VERSION ) { 
      throw new UnsupportedVersion( version );
    }
    switch( version ) {
      case 1:
        copyCorrelIdToCorrelId = in.readBoolean( "copyCorrelIdToCorrelId" );
        copyMsgIdToCorrelId = in.readBoolean( "copyMsgIdToCorrelId" );
        break;
      default:
        throw new UnsupportedVersion( version );
    }
  }
  
  /**
   * The list holds just this object, so it has no nested externalizable children.
   */
  public List<ParasoftExternalizable> getExternalizables() {
    List<ParasoftExternalizable> list= new Vector<ParasoftExternalizable>();
    list.add( this );
    return list;
  }
  
}
