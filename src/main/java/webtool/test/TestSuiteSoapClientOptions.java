/*
 * Holds a test suite's SOAP client options and WSDL endpoint options, and acts as the parent
 * Branch of both. Default custom objects are looked up in the SOAP options first, then in the
 * endpoint options. writeOn frames the data with an int version and the class name. readFrom
 * instantiates that class reflectively, attaches the parent branch, and reads the fields back in
 * the order writeExternal wrote them.
 */
package webtool.test;

import com.ellelia.util.Branch;
import com.ellelia.util.DefaultCustomObject;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;

import webtool.app.SOAPRPCToolOptions;
import webtool.tool.WsdlEndpointOptions;

/**
 * This class holds options to be used by SOAP based test.
 */
public class TestSuiteSoapClientOptions implements Branch {
  private static final int VERSION = 2;
  
  private SOAPRPCToolOptions soapOptions;
  private WsdlEndpointOptions wsdlEndpointOptions;
  /**
   * writeExternal does not write the parent; readFrom sets it from its caller before the rest is
   * read.
   */
  private transient Branch parentBranch;

  /**
   * Do not use this constructor!
   */
  public TestSuiteSoapClientOptions() {
  }

  public TestSuiteSoapClientOptions(Branch branch) {
    parentBranch = branch;
    soapOptions = new SOAPRPCToolOptions(this, true);
    init();
  }
  
  private void init() {
    wsdlEndpointOptions = new WsdlEndpointOptions(this);
  }

  /**
   * Wraps the supplied SOAP options as given and creates default endpoint options owned by this
   * object.
   */
  TestSuiteSoapClientOptions(SOAPRPCToolOptions options, Branch branch) {
    soapOptions = options;
    parentBranch = branch;
    init();
  }

  /**
   * Required by interface Branch
   */
  public Branch getParentBranch() {
    return parentBranch;
  }

  public DefaultCustomObject getDefaultCustomObject(Class theClass) {
    DefaultCustomObject ret = soapOptions.getDefaultCustomObject(theClass);
    if (ret == null)
      ret = wsdlEndpointOptions.getDefaultCustomObject(theClass);
    return ret;
  }

  public SOAPRPCToolOptions getSOAPOptions() {
    return soapOptions;
  }

  /**
   * Get the {@link WsdlEndpointOptions} held by this class.
   */
  public WsdlEndpointOptions getWsdlEndpointOptions() {
    return wsdlEndpointOptions;
  }
  
  public static TestSuiteSoapClientOptions readFrom(SerializationInput in, Branch branch)
      throws IOException, ClassNotFoundException {
    in.startClass();
    int tver = in.readIntVersion();
    if (tver != 1) {
      throw new UnsupportedVersion(tver);
    }
    String name = in.readClassName();
    TestSuiteSoapClientOptions options = null;
    try {
      Class theClass = Class.forName(name);
      // newInstance relies on the public no-argument constructor. Instantiation and access
      // failures are rethrown as IOException carrying the original message.
      options = (TestSuiteSoapClientOptions)theClass.newInstance();
    } catch (InstantiationException e) {
      throw new IOException(e.getMessage());
    } catch (IllegalAccessException e) {
      throw new IOException(e.getMessage());
    }
    // The parent is set before readExternal, so the nested readers, which receive this object as
    // their branch, already see the parent chain.
    options.parentBranch = branch;
    options.readExternal(in);
    in.endClass();
    return options;
  }
  
  protected void readExternal(SerializationInput in)
      throws IOException, ClassNotFoundException
  {
    byte version = in.readByteVersion();
    if ((version<1)||(version>2)) {
      throw new UnsupportedVersion(version);
    }
    switch (version) {
    // Version 2 data starts with the endpoint options and falls through to read the SOAP options.
    // Version 1 data holds only the SOAP options, so default endpoint options are created after
    // the switch.
    case 2:
      wsdlEndpointOptions = WsdlEndpointOptions.readFrom(in, this);
    case 1:
      soapOptions = SOAPRPCToolOptions.readFrom(in, this);
      break;
    }
    if (version < 2) {
      // Set default wsdl options when deserializing suites by old versions of webtool.
      wsdlEndpointOptions = new WsdlEndpointOptions(this);
    }
  }

  public void writeOn(SerializationOutput out) throws IOException {
    out.startClass(this);
    out.writeIntVersion(1);
    out.writeClassName();
    writeExternal(out);
    out.endClass();
  }

  protected void writeExternal(SerializationOutput out)
      throws IOException {
    // Writes version 2 with the endpoint options before the SOAP options, matching the case 2 path
    // of readExternal.
    out.writeByteVersion(VERSION);
    wsdlEndpointOptions.writeOn(out);
    soapOptions.writeOn(out);
  }

}
