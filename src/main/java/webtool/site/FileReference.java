/*
 * Points at a local file and serializes it as a handle with type byte 2. The path is stored
 * relative to a base file when one is found, and with '\\' separators whatever the platform.
 * Reading converts separators back and re-anchors relative paths on the base file's directory. The
 * persistAsRelativePath flag, set on read or by its setter, decides whether display and writing
 * use the relative or the canonical path. The popup adds a Browse item before the shared open
 * menu.
 */
package webtool.site;

import com.ellelia.app.App;
import com.ellelia.file.FileProvider;
import com.ellelia.file.FileUtil;
import com.ellelia.file.StrCacheReader;
import com.ellelia.file.StrCacheWriter;
import com.ellelia.tool.ToolUsable;
import com.ellelia.util.AppFeatureProvider;
import com.ellelia.util.AppLogger;
import com.ellelia.util.Branch;
import com.ellelia.util.DeserializationUtil;
import com.ellelia.util.ReadyProvider;
import com.ellelia.util.RelocatableBranch;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.IOException;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

import webtool.app.WebtoolApp;
import webtool.app.WebtoolConstants;
import webtool.file.FileAdaptor;
import webtool.mime.MIMEManager;
import webtool.mime.MIMEType;
import webtool.project.WebProject;
import webtool.tool.WebTool;

public class FileReference implements 
    WebItemReference, 
    RelocatableBranch, 
    FileProvider,
    ReadyProvider 
{

  private static final int VERSION = 1;

  private static final String STR_BROWSE = WebtoolConstants.get("browse2");

  private File file;
  /**
   * Transient and true for new instances. readExternal sets it from whether the stored path was
   * absolute.
   */
  private transient boolean persistAsRelativePath = true;
  private transient Branch parentBranch;

  protected FileReference() {}

  public FileReference(File file) {
    this(file, null);
  }

  public FileReference(File file, Branch parent) {
    this.file = file;
    this.parentBranch = parent;
  }

  public FileReference(FileAdaptor fa) {
    this(fa.getFile(), fa.getParentBranch());
  }

  /**
   * The parent branch comes from the usable when it is a Branch with a non-null parent, otherwise
   * from branch.
   */
  public static FileReference create(File file, ToolUsable toolUsable,
      Branch branch) {
    FileReference fr = new FileReference(file);
    Branch parentBranch = null;

    if (toolUsable instanceof Branch) {
      parentBranch = ((Branch) toolUsable).getParentBranch();
    }
    // fall back to the given branch when the usable has no parent
    if (parentBranch == null) {
      parentBranch = branch;
    }

    fr.setParentBranch(parentBranch);

    return fr;
  }

  public WebItem getCachedItem() {
    return null;
  }

  public int depth() {
    return 1;
  }

  public WebItem getWebItem() {
    return null;
  }

  public WebItem getWebItem(WebProject project) {
    return null;
  }

  public boolean isDirectory() {
    return file.isDirectory();
  }

  /**
   * Uses the relative path first and falls back to the canonical path. Separators become '/'. The
   * result is null only when getting the canonical path throws.
   */
  public String displayString() {
    String ret = null;

    try {
      if (persistAsRelativePath) {
        ret = getRelativePath();
      }

      if (ret == null) {
        ret = file.getCanonicalPath();
      }

    } catch (IOException e) {
      AppLogger.logException(e);
    }

    return ret != null ? ret.replace('\\', '/') : null;
  }

  public String displayString(boolean fullURL) {
    return displayString();
  }

  public String getName() {
    return file.getName();
  }

  public void writeHandle(SerializationOutput out, StrCacheWriter scw)
      throws IOException {
    out.startClass(this);
    out.writeByteVersion(3);
    out.startBufferingWrites();
    out.writeByte(2, "type");
    out.stopBufferingWrites();
    out.writeByteVersion(VERSION);

    // Must match readExternal's choice: relative paths are re-anchored when read, absolute ones
    // are kept.
    String path = 
      persistAsRelativePath ? getRelativePath() : file.getCanonicalPath();
    // Stored with '\\' so the handle is the same on every platform. readExternal swaps back to
    // File.separatorChar.
    path = path.replace(File.separatorChar, '\\');
    // With a string cache the path goes through it instead of inline UTF. The reader must likewise
    // pass a cache exactly when the writer did.
    if (scw == null) {
      out.writeUTF(path, "path");
    } else {
      scw.write(out, path);
    }

    out.endClass();
  }

  /**
   * Like the other handle readers, this starts at the inner version byte after the shared header.
   * DeserializationUtil is told of the object only after file is final.
   */
  void readExternal(SerializationInput in, StrCacheReader scr)
      throws IOException, ClassNotFoundException {
    int version = in.readByteVersion();
    switch (version) {
    case 1:
      String path = null;
      if (scr == null) {
        path = in.readUTF("path");
      } else {
        path = scr.read(in);
      }
      path = path.replace('\\', File.separatorChar);
      this.file = new File(path);

      // For example, stored "pages\\a.html" with base file "/proj/site.wtp" becomes
      // "/proj/pages/a.html" on a '/' platform. With no base file, the path stays relative to the
      // working directory.
      if (!file.isAbsolute()) {
        this.persistAsRelativePath = true;

        File baseFile = FileUtil.getBaseFile(this);

        if (baseFile != null) {
          this.file = new File(baseFile.getParentFile(), path);
        }
      } else {
        this.persistAsRelativePath = false;
      }

      DeserializationUtil.createdObject(in, this);

      break;
    default:
      throw new UnsupportedVersion(version);
    }
  }

  public WebItemReference getReferenceParent() {
    return null;
  }

  public boolean isReferenceParentOf(WebItemReference r) {
    return false;
  }

  public boolean isReferenceAncestorOf(WebItemReference r) {
    return false;
  }

  /**
   * Equality of the files is left to FileUtil.equals, not to File.equals.
   */
  public boolean matches(WebItemReference r) {
    if (r instanceof FileReference) {
      FileReference other = (FileReference) r;
      return FileUtil.equals(this.file, other.file);
    } else {
      return false;
    }
  }

  public String toString() {
    return displayString();
  }

  /**
   * With no MIME manager registered, the type is CONTENT_UNKNOWN rather than null.
   */
  public MIMEType getMIMEType() {
    MIMEType type = null;
    MIMEManager mimeManager =
      AppFeatureProvider.getAppFeature(MIMEManager.class);
    if (mimeManager != null) {
      type = mimeManager.getType(file);
    } else {
      type = MIMEType.CONTENT_UNKNOWN;
    }

    return type;
  }

  public JPopupMenu standardPopup(JPopupMenu menu, ToolUsable usable) {
    return doMIMEPopup(menu, usable);
  }

  /**
   * Browse is disabled while the app is locked. The menu returned is whatever WebTool.addOpenMenu
   * returns after the open entries are appended.
   */
  public JPopupMenu doMIMEPopup(JPopupMenu menu, ToolUsable usable) {
    JMenuItem item = new JMenuItem(STR_BROWSE);
    item.setMnemonic('B');
    item.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        WebtoolApp.getBrowser().show(file);
      }
    });
    if (App.isAppLocked()) {
      item.setEnabled(false);
    }
    menu.add(item);

    return WebTool.addOpenMenu(menu, usable);
  }

  public File getFile() {
    return file;
  }

  public String getSiteName() {
    return null;
  }

  public void setParentBranch(Branch parent) {
    this.parentBranch = parent;
  }

  public Branch getParentBranch() {
    return parentBranch;
  }

  /**
   * Without a base file, the canonical path is returned. On IOException, the error is logged and
   * the absolute, uncanonicalized path is used.
   */
  public String getRelativePath() {
    try {
      File parent = FileUtil.getBaseFile(this);
      return parent == null ? 
          file.getCanonicalPath() : 
            FileUtil.getRelativePath(parent, file);
    } catch (IOException e) {
      AppLogger.logException(e);
      return file.getAbsolutePath();
    }
  }

  /**
   * Prefers the canonical path, which resolves "." and ".." and links, and falls back to the plain
   * absolute path if that fails.
   */
  public String getAbsolutePath() {
    String ret = null;
    try {
      ret = file.getCanonicalPath();
    } catch (IOException e) {
      ret = file.getAbsolutePath();
    }
    return ret;
  }

  /**
   * For example, new File("") has an empty name, so the reference counts as empty and isReady
   * returns false.
   */
  public boolean isEmptyFile() {
    if (file.getName().length() == 0) {
      return true;
    } else {
      return false;
    }
  }

  public void setPersistAsRelativePath(boolean rel) {
    this.persistAsRelativePath = rel;
  }

  public boolean persistAsRelativePath() {
    return persistAsRelativePath;
  }

  public WebItemReference getSourceReference() {
    return this;
  }

  public boolean isReady() {
    return !isEmptyFile();
  }

  /**
   * 'F' gives the absolute path and 'f' the bare file name. Any other key gives null.
   */
  public String getKeyValue(char key) {
    switch (key) {
    case 'F': 
      return file.getAbsolutePath();
    case 'f': 
      return file.getName();
    }
    return null;
  }

}
