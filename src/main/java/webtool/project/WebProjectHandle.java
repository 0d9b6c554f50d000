/*
 * Stands in for a WebProject without storing any reference to it: the project is found by walking
 * up from the handle's parent branch, and if that fails the application's currently open project
 * is used. Serialization writes an outer version of 1 and an inner version of 2 with no fields.
 * Reading still accepts inner version 1, whose extra "file" string is read and discarded. isReady
 * and toString both depend on whether the project resolves at lookup time.
 */
package webtool.project;

import com.ellelia.util.Branch;
import com.ellelia.util.BranchUtil;
import com.ellelia.util.DeserializationUtil;
import com.ellelia.util.ReadyProvider;
import com.ellelia.util.RelocatableBranch;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;

import webtool.app.WebtoolApp;
import webtool.app.WebtoolConstants;

/**
 * A handle to a WebProject.
 */
public class WebProjectHandle implements ReadyProvider, RelocatableBranch {
  private static final String STR_UNRESOLVED_REFERENCE_PROJECT = WebtoolConstants.get("unresolved.reference.to.project");
  
  /** The Object Serialization Version */
  private final static int VERSION = 2;

  /**
   * Transient, so it must be set again after reading; readFrom does this before returning the
   * handle.
   */
  private transient Branch parentBranch;

  public Branch getParentBranch() {
    return parentBranch;
  }

  public void setParentBranch(Branch parent) {
    parentBranch = parent;
  }

  public WebProject getWebProject() {
    // Returns null when no WebProject is found above this handle, which triggers the application
    // fallback.
    WebProject project = (WebProject) BranchUtil.getBranch(this, WebProject.class);
    if (project == null) {
      WebtoolApp app = WebtoolApp.getWebtoolApp();
      // Without a running application the handle stays unresolved and getWebProject returns null.
      project = app == null ? null : app.getProject();
    }
    return project;
  }

  /** Write this handle out to the specified stream */
  public void writeOn(SerializationOutput out) throws IOException {
    out.startClass(this);
    // The outer version is fixed at 1 and is separate from VERSION; readFrom rejects any other
    // value.
    out.writeByteVersion(1);
    writeExternal(out);
    out.endClass();
  }

  /** Write out the data for this object */
  public void writeExternal(SerializationOutput out) throws IOException {
    out.writeByteVersion(VERSION);
  }

  /** Read the data for this object */
  public void readExternal(SerializationInput in) throws IOException, ClassNotFoundException {
    int version = in.readByteVersion();
    switch (version) {
      case 1:
        // The old format carried a file name; it is read only to advance past it in the stream.
        in.readUTF("file");
        break;
      case VERSION:
        break;
      default:
        throw new UnsupportedVersion(version);
    }
  }

  /** Read a WebProjectHandle from the specified input */
  public static WebProjectHandle readFrom(SerializationInput in, Branch parent)
    throws IOException, ClassNotFoundException {
    in.startClass();
    int version = in.readByteVersion();
    if (version != 1) {
      throw new UnsupportedVersion(version);
    }
    WebProjectHandle handle = new WebProjectHandle();
    // The parent is set before the object is reported below, so the handle can resolve its project
    // as soon as reading ends.
    handle.setParentBranch(parent);
    handle.readExternal(in);
    DeserializationUtil.createdObject(in, handle);
    in.endClass();
    return handle;
  }

  public String toString() {
    WebProject project = getWebProject();
    // Falls back to a localized message when no project can be resolved.
    return project == null ? STR_UNRESOLVED_REFERENCE_PROJECT : project.toString();
  }

  public boolean isReady() {
    if (getWebProject() != null) {
      return true;
    } else {
      return false;
    }
  }
}
