/*
 * Copies a FormData's counts, stamp and forms (each form through copyWithoutTests) and tags the
 * copy with a signature, a path id and a depth, which are serialized after the superclass data. It
 * also acts as a FormProvider: forms come from the inherited iterator, and a browser item's origin
 * is looked up through that item's parent. Reading accepts versions 1 to 3, and cache streams are
 * read as the current version.
 */
package webtool.form;

import com.ellelia.file.FileUtil;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

import webtool.path.BrowserItem;
import webtool.path.PathItem;
import webtool.site.StaticItem;

public class SignedFormData extends FormData implements FormProvider {
  
  private final static int VERSION = 3;
  
  
  String sig;
  String pathId;
  /**
   * -1 means no depth was given; it is the default for the depth field on both write and read, and
   * the single-argument constructor passes it.
   */
  int depth = -1;

  public SignedFormData() { }
  
  public SignedFormData(FormData data) {
    this(null, null, -1, data);
  }
  
  public SignedFormData(String signature, String id, int d, FormData data) {
    sig = signature;
    // The id is normalized through Form.fixAction before it is stored; a null id stays null.
    if (id != null) id = Form.fixAction(id);
    pathId = id;
    depth = d;
    this.counts = data.counts;
    this.stamp = data.stamp;
    if (data.forms != null) {
      forms = new Vector();
      for (Iterator it = data.forms.iterator(); it.hasNext(); ) {
        Form form = (Form)it.next();
        forms.add(form.copyWithoutTests());
      }
    } else {
      forms = null;
    }
    setParentBranch(data);
  }
  
  public void writeExternal(SerializationOutput out, boolean cache)
    throws IOException
  {
    // Cache streams carry no version byte, so readExternal must get the same cache flag to assume
    // VERSION instead of reading one.
    if (!cache) {  
      out.writeByteVersion(VERSION);
    }
    super.writeExternal(out, cache);
    FileUtil.writeUTF(out, pathId, "pathId");
    out.writeInt(depth, "depth", -1);
    FileUtil.writeUTF(out, sig, "sig");
  }
  

  public int readExternal(SerializationInput in, boolean cache)
    throws IOException, ClassNotFoundException
  {
    int ver;
    if (cache) {
      ver = VERSION;
    } else {
      ver = in.readByteVersion();
      
      if (ver < 1 || ver > VERSION) {
        throw new UnsupportedVersion(ver);
      }
    }
    super.readExternal(in, cache);
    
    // Version 1 data has no pathId or depth, so they keep their defaults (null and -1), while sig
    // is still read for every version.
    switch (ver) {
      case 3:
      case 2:
        pathId = FileUtil.readUTF(in, "pathId");
        depth = in.readInt("depth", -1);
        break;
      case 1:
        break;
      default:
        throw new UnsupportedVersion(ver);
    } // End of switch statement.
    sig = FileUtil.readUTF(in, "sig");
    
    // Path ids from data before version 3 may hold backslashes; they are turned into forward
    // slashes, so "a\b" becomes "a/b".
    if (ver < 3 && pathId != null) {
      pathId = pathId.replace('\\', '/');
    }
    return ver;
  }
  

  public String getSignature() {
    return sig;
  }
  
  public String getId() { return pathId; }
  
  public int getDepth() {
    return depth;
  }
  
  public Iterator getFormIterator() {
    return iterator();
  }
  
  /**
   * Returns null when the item has no parent or the parent has no origin recorded for this
   * provider.
   */
  public StaticItem getProviderOrigin(BrowserItem item) {
    BrowserItem parent = item.getParent();
    if (parent != null) {
      PathItem pi = parent.getOrigin(this);
      if (pi != null) {
        return pi.getItem();
      }
    }
    return null;
  }

} // End of SignedFormData class.
