/*
 * Keeps a WSDL setting and an endpoint setting as one branch node, and can push them to a
 * DefaultCustomSoapClientOptionsOwner found through the branch chain. It is written as a class
 * record holding an int version, the class name, then a byte version and the two child objects.
 * readFrom reads the same layout and builds the instance from the stored class name, so a subclass
 * comes back as its own type.
 */
package webtool.tool;

import com.ellelia.util.AppLogger;
import com.ellelia.util.Branch;
import com.ellelia.util.BranchUtil;
import com.ellelia.util.DefaultCustomObject;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;

public class WsdlEndpointOptions implements Branch
{
  private static final int VERSION=1;
  
  private DefaultCustomWsdl wsdl;
  private DefaultCustomEndpoint endpoint;
  
  /**
   * Transient and not written out; readFrom sets it from its argument before reading the body.
   */
  private transient Branch parentBranch;
  
  /**
   * readFrom creates instances through this constructor via newInstance; the fields stay null
   * until readExternal fills them.
   */
  public WsdlEndpointOptions()
  {
    
  }

  public WsdlEndpointOptions(Branch branch)
  {
    this.parentBranch=branch;
    // Children built here get the parent branch, whereas children read back in readExternal get
    // this object as their branch.
    wsdl=new DefaultCustomWsdl(branch);
    endpoint=new DefaultCustomEndpoint(branch);
  }

  public Branch getParentBranch()
  {
    return parentBranch;
  }
  
  public DefaultCustomWsdl getWsdl(){
    return wsdl;
  }
  
  public DefaultCustomEndpoint getEndpoint(){
    return endpoint;
  }
  
  /**
   * Matches the exact class only; any other class, subclasses included, gives null.
   */
  public DefaultCustomObject getDefaultCustomObject(Class theClass){
    DefaultCustomObject ret=null;
    if (DefaultCustomWsdl.class.equals(theClass))ret=wsdl;
    else if (DefaultCustomEndpoint.class.equals(theClass))ret=endpoint;
    return ret;
  }
  
  public void applyOptionToAll(){
    // Without a connected owner nothing is applied, and only the firewall log records it.
    DefaultCustomSoapClientOptionsOwner owner=(DefaultCustomSoapClientOptionsOwner)BranchUtil.getBranch(this, DefaultCustomSoapClientOptionsOwner.class);
    if(owner!=null){
      owner.applyOptionToAll(this);
    }else AppLogger.firewall("Branches not connected!");
  }
  
  public static WsdlEndpointOptions readFrom(SerializationInput in, Branch branch) throws IOException, ClassNotFoundException
  {
    in.startClass();
    int classVersion=in.readIntVersion();
    // Only version 1 is accepted at the class level; readExternal separately checks its own byte
    // version.
    if (classVersion != VERSION)
      throw new UnsupportedVersion(classVersion);
    
    String name=in.readClassName();
    WsdlEndpointOptions options;
    
    try {
      // Instantiation and access problems are rethrown as IOException, while an unknown class name
      // surfaces as ClassNotFoundException from forName.
      Class theClass=Class.forName(name);
      options=(WsdlEndpointOptions)theClass.newInstance();
    } catch (InstantiationException ex) {
      throw new IOException(ex.getMessage());
    } catch (IllegalAccessException ex) {
      throw new IOException(ex.getMessage());
    }

    options.parentBranch=branch;
    options.readExternal(in);
    in.endClass();
    return options;
  }
  
  protected void readExternal(SerializationInput in) throws IOException, ClassNotFoundException
  {
    byte version=in.readByteVersion();
    if (version < 1
        || version > VERSION)
     throw new UnsupportedVersion(version);

    switch (version)
    {
      case VERSION:
        wsdl=(DefaultCustomWsdl)DefaultCustomWsdl.readFrom(in, this);
        endpoint=(DefaultCustomEndpoint)DefaultCustomEndpoint.readFrom(in, this);
        break;
            
    } 
  }

  /**
   * Writes in the order readFrom expects: class start, int version, class name, the body from
   * writeExternal, then class end.
   */
  public void writeOn(SerializationOutput out) throws IOException
  {
    out.startClass(this);
    out.writeIntVersion(VERSION);
    out.writeClassName();
    writeExternal(out);
    out.endClass();
  }
  
  protected void writeExternal(SerializationOutput out) throws IOException
  {
    out.writeByteVersion(VERSION);
    wsdl.writeOn(out);
    endpoint.writeOn(out);
  }
  
}
