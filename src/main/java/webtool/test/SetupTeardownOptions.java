/*
 * Stores how often set-up and tear-down tests run, as one of the three RUN_ constants, and
 * serializes that choice. writeOn emits a class start, an int version, the runtime class name and
 * then a byte-versioned body. readFrom consumes the same sequence in the same order, creates the
 * named class reflectively and reattaches the parent branch, which is transient and never written.
 */
package webtool.test;

import com.ellelia.util.Branch;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;

public class SetupTeardownOptions implements Branch {
  /**
   *  Run set-up/teardown tests once per virtual user.
   */
  public final static int RUN_PER_VIRTUAL_USER = 0;
  /**
   *  Run set-up/teardown tests once per client machine.
   */
  public final static int RUN_PER_MACHINE = 1;
  /**
   *  Run set-up/teardown tests once per Load Test.
   */
  public final static int RUN_PER_LOAD_TEST = 2;


  private static final int VERSION = 1;
  /**
   * Used both as the field's initial value and as the default handed to the serializer's readInt
   * and writeInt.
   */
  private static final int DEFAULT_EXECUTION_TYPE = RUN_PER_MACHINE;

  private int executionType = DEFAULT_EXECUTION_TYPE;

  private transient Branch parentBranch;

  /**
   * Default constructor, instantiated reflectively by readFrom.
   */
  public SetupTeardownOptions(){
    super();
  }

  /**
   * This constructor should be used whenever a SetupTeardownOptions
   * object is created in order to correctly set up the branch
   * hierarchy.
   */
  public SetupTeardownOptions(Branch parentBranch){
    this();
    this.parentBranch = parentBranch;
  }

  public int getExecutionType(){
    return executionType;
  }

  public void setExecutionType(int executionType){
    this.executionType = executionType;
  }

  public Branch getParentBranch(){
    return parentBranch;
  }

  public static SetupTeardownOptions readFrom(SerializationInput in, Branch branch) throws IOException, ClassNotFoundException{
    in.startClass();
    int tver = in.readIntVersion();
    // Only stream version 1 is read; any other value raises UnsupportedVersion.
    if(tver == VERSION){
      String name = in.readClassName();
      SetupTeardownOptions options;
      try {
        Class theClass = Class.forName(name);
        // The class named in the stream is created, so a subclass written by writeOn comes back as
        // that subclass; it needs an accessible no-argument constructor, creation failures become
        // IOException and an unknown name raises ClassNotFoundException.
        options = (SetupTeardownOptions)theClass.newInstance();
      }
      catch (InstantiationException e) {
        throw new IOException(e.getMessage());
      }
      catch (IllegalAccessException e) {
        throw new IOException(e.getMessage());
      }
      // Set here because the field is transient and the no-argument constructor leaves it null.
      options.parentBranch = branch;
      options.readExternal(in);
      in.endClass();
      return options;
    }
    throw new UnsupportedVersion(tver);
  }

  protected void readExternal(SerializationInput in) throws IOException,
                                                ClassNotFoundException{
    byte version = in.readByteVersion();
    // The body carries its own byte version, separate from the stream version; only 1 is accepted,
    // so the switch has one case.
    if(version < 1 || version > 1){
      throw new UnsupportedVersion(version);
    }
    switch(version){
    case 1:
      executionType = in.readInt("executionType", DEFAULT_EXECUTION_TYPE);
    }
  }

  public void writeOn(SerializationOutput out) throws IOException {
    out.startClass(this);
    out.writeIntVersion(VERSION);
    out.writeClassName();
    writeExternal(out);
    out.endClass();
  }

  protected void writeExternal(SerializationOutput out) throws IOException {
    out.writeByteVersion(1);
    out.writeInt(executionType, "executionType", DEFAULT_EXECUTION_TYPE);
  }
}
