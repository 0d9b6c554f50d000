package webtool.path;

import com.ellelia.file.FileUtil;
import com.ellelia.util.AppLogger;
import com.ellelia.util.Branch;
import com.ellelia.util.BranchUtil;
import com.ellelia.util.ReadyProvider;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.StringUtil;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

import webtool.app.WebtoolApp;
import webtool.app.WebtoolConstants;
import webtool.project.PathRelocator;
import webtool.project.WebProject;
import webtool.site.AuxInteger;
import webtool.site.WebSite;

/**
 * Refers to a BrowserItem by project ID, unique ID and site name, and looks it up on demand
 * instead of holding the item itself.
 */
public class BrowserItemHandle implements ReadyProvider {

  /**
   * Version of the fields written by writeExternal; the wrapper block that writeOn adds has its
   * own version, fixed at 1.
   */
  private static final int VERSION = 4;    // serialization version
  private long projectID;
  private int uniqueID;     // unique Id of referenced item
  private String siteName; // name of site containing referenced item; used to handle project upgrades
  /**
   * Not serialized; readFrom sets it so getProject can find the owning project.
   */
  private transient Branch parentBranch;

  public BrowserItemHandle() { }

  /**
   * Checks if this handle refers to the same BrowserItem as the given handle, <code>obj</code>.
   *
   * @param obj handle to be compared to this BrowserItemHandle.
   * @return true if both handles refer to the same BrowserItem.
   */
  public boolean equals(Object obj) {
    // All three fields must match. hashCode uses only uniqueID, which stays consistent because
    // equal handles always share it.
    if (!(obj instanceof BrowserItemHandle)) {
      return false;
    }
    else {
      BrowserItemHandle bih = (BrowserItemHandle) obj;
      if (projectID == bih.projectID && uniqueID == bih.uniqueID && StringUtil.equals(siteName, bih.siteName))
        return true;
      else
        return false;
    }
  }

  /**
   * Hash code based on the unique ID of the referenced item.
   *
   * @see java.lang.Object#hashCode()
   */
  public int hashCode() {
    return uniqueID;
  }

  /**
   * Constructs a handle referring to the specified <code>BrowserItem</code>.
   *
   * @param item BrowserItem to be referenced by this BrowserItemHandle.
   */
  public BrowserItemHandle(BrowserItem item) {
    // A null item gives IDs of -1. With a null siteName, such a handle never resolves.
    if (item == null) {
      AppLogger.firewall("");
      projectID = -1;
      uniqueID = -1;
      siteName = null;
    }
    else {
      projectID = item.getProject().getProjectID();
      uniqueID = item.getUniqueId();
      WebSite rootItem = item.getRoot();
      // siteName stays null when the item has no root site.
      if (rootItem != null) {
        siteName = rootItem.getName();
      }
    }
  }

  /**
   * Writes this BrowserItemHandle, wrapped in a class block, to the specified
   * <code>SerializationOutput</code>.
   *
   * @param out SerializationOutput to be written to.
   */
  public void writeOn(SerializationOutput out)
    throws IOException
  {
    out.startClass(this);
    // Must stay 1, because readFrom rejects any other wrapper version.
    out.writeByteVersion(1);
    writeExternal(out);

    out.endClass();
  }
  /**
   * Writes the serializable fields of this BrowserItemHandle to the specified
   * <code>SerializationOutput</code>.
   *
   * @param out SerializationOutput to be written to.
   */
  public void writeExternal(SerializationOutput out)
    throws IOException
  {
    // The field order here must match the read order for version 4 in readExternal.
    out.writeByteVersion(VERSION);
    out.writeLong(projectID,"projectID");
    out.writeInt(uniqueID,"uniqueID");
    FileUtil.writeUTF(out,siteName,"siteName");
  }

  /**
   * Reads a BrowserItemHandle, wrapped in a class block, from the specified
   * SerializationInput.
   *
   * @param in SerializationInput to be read from.
   * @param parent branch used to locate the owning project.
   */
  public static BrowserItemHandle readFrom(SerializationInput in, Branch parent)
    throws IOException, ClassNotFoundException
  {
    in.startClass();

    int v = in.readByteVersion();
   	if (v != 1)
      throw new UnsupportedVersion(v);

    BrowserItemHandle item = new BrowserItemHandle();
    item.parentBranch = parent;
    item.readExternal(in);
    in.endClass();

    return item;
  }
  /**
   * Reads serialized fields from the specified SerializationInput into
   * this BrowserItemHandle. Handles from old versions are registered
   * with the PathRelocator.
   *
   * @param in SerializationInput to be read from.
   */
  public void readExternal(SerializationInput in)
    throws IOException, ClassNotFoundException
  {
    int version = in.readByteVersion();
    switch (version) {
      // Falls through on purpose: version 4 reads a long projectID, then shares the version 3 code
      // for uniqueID and siteName.
      case 4: projectID = in.readLong("projectID");
      case 3: {
        if (version==3) { //was writen as int in previous versions
          // Version 3 stored projectID as an int.
          projectID = in.readInt("projectID");
        }
        uniqueID = in.readInt("uniqueID");
        siteName = FileUtil.readUTF(in,"siteName");
      } break;
      case 1:
      case 2: {
        switch (version) {
          case 1:
            uniqueID = in.readInt("uniqueID");
            siteName = in.readUTF("siteName");
            // Version 1 also stored a display string, which is read and discarded.
            in.readUTF("displayString");
            break;
          case 2:
            uniqueID = in.readInt("uniqueID");
            siteName = FileUtil.readUTF(in,"siteName");
            break;
        }
        // Versions 1 and 2 have no project ID. The value -1 marks the handle for old-ID lookup in
        // getBrowserItem, and the handle is registered with PathRelocator.
        projectID=-1;
        PathRelocator pr = PathRelocator.get();
        pr.add(this);
      } break;

      default:
        throw new UnsupportedVersion(version);
    }
  }

  /**
   * Depth-first search by the stored "PathRelocator.id". An item without that data ends the search
   * of its subtree.
   */
  private BrowserItem getBrowserItemByOldId(BrowserItem i, int oldId) {
    AuxInteger val = (AuxInteger)i.getData("PathRelocator.id");
    if (val==null) {
      return null;
    }
    if (val.getValue()==oldId) {
      return i;
    }
    Vector childs = i.getChildren();
    if (childs!=null) {
      for (Iterator it = childs.iterator(); it.hasNext(); ) {
        BrowserItem bi = (BrowserItem)it.next();
        BrowserItem res = getBrowserItemByOldId(bi,oldId);
        if (res!=null) {
          return res;
        }
      }
    }

    return null;
  }

  public BrowserItem getBrowserItem() {
    WebProject project = getProject();
    if (project == null)
      return null;

    // A handle from the current project is looked up directly by its unique ID. A handle from any
    // other project, other than -1, resolves to null.
    if (project.getProjectID()==projectID) {
      return project.getBrowserItemById(uniqueID);
    }
    else if (projectID == -1) {
      PathData pd = project.getPathData(false);
      if (pd!=null) {
        for (Iterator it=pd.getRoots(); it.hasNext(); ) {
          BrowserItem i = (BrowserItem)it.next();
          WebSite site = i.getRoot();
          if (site!=null && site.toString().equals(siteName)) {
            i = getBrowserItemByOldId(i,uniqueID); //compatibility with old

            if (i!=null) {
              // The IDs are rewritten on a hit, so later calls take the direct lookup above.
              projectID = project.getProjectID();
              uniqueID = i.getUniqueId();
              return i;
            }
          }
        }
      }
    }
    return null;
  }

  /**
   * Falls back to the application's open project when the branch has no WebProject ancestor.
   */
  private WebProject getProject() {
    WebProject project = (WebProject)BranchUtil.getBranch(parentBranch,WebProject.class);
    if (project == null) {
      WebtoolApp app = WebtoolApp.getWebtoolApp();
      project = app == null ? null : app.getProject();
    }
    return project;
  }

  /**
   * Returns the display string of the referenced item, or an
   * unresolved-reference message if it cannot be found.
   *
   * @see java.lang.Object#toString()
   */
  public String toString() {
    BrowserItem i = getBrowserItem();
    // Resolving here can rewrite the IDs of a legacy handle.
    return i==null ? WebtoolConstants.get("unresolved.reference.to.compound",siteName) : i.displayString();
  }

  public void setProjectID(long _projectID) {
    projectID = _projectID;
  }

  /**
   * Setter for field 'uniqueID'. This field holds ID of referenced
   * BrowserItem and is used in comparison.
   *
   * @param i BrowserItem to be referenced.
   */
  public void setUniqueID(BrowserItem i) {
    // Only the ID changes; projectID and siteName keep their values.
    uniqueID = i.getUniqueId();
  }

  /**
   * Getter for field 'uniqueID'.
   *
   * @return Value of field 'uniqueID'.
   */
  public int getUniqueId() {
    return uniqueID;
  }

  /**
   * Getter for field 'siteName'.
   *
   * @return Value of field 'siteName'.
   */
  public String getSiteName() {
    return siteName;
  }

  /**
   * Ready only once the referenced item can be resolved.
   */
  public boolean isReady() {
    if (getBrowserItem()==null) {
      return false;
    }
    return true;
  }
}
