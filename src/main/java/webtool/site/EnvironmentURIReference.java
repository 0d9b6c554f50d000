/*
 * References a location given as a string that may contain environment variables. Each accessor
 * resolves the string again through StaticVariableResolverUtil, so results follow the current
 * variable values. Name, MIME type, display text and the directory check then treat the resolved
 * text as a URL or as a file path. Only the raw string is serialized, under handle type 7 with its
 * own version. Project and item lookups return null, and the transient parent branch is not
 * written.
 */
package webtool.site;

import com.ellelia.file.FileUtil;
import com.ellelia.file.StrCacheReader;
import com.ellelia.file.StrCacheWriter;
import com.ellelia.net.URLUtil;
import com.ellelia.util.AppFeatureProvider;
import com.ellelia.util.AppLogger;
import com.ellelia.util.Branch;
import com.ellelia.util.RelocatableBranch;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import webtool.environment.StaticVariableResolverUtil;
import webtool.mime.MIMEManager;
import webtool.mime.MIMEType;
import webtool.project.WebProject;

public class EnvironmentURIReference implements WebItemReference, RelocatableBranch {

  /**
   * Inner format version, written after the shared handle header. readExternal accepts only this
   * value.
   */
  private static final int VERSION = 1;

  private transient Branch parentBranch;

  /**
   * Kept unresolved, so persistence and matching work on the text with its variables intact.
   */
  private String environmentString;

  public EnvironmentURIReference() {
  }

  public EnvironmentURIReference(String environmentString) {
    this.environmentString = environmentString;
  }

  public int depth() {
    return 1;
  }

  public String displayString() {
    return environmentString;
  }

  /**
   * With fullURL, a URL is shown in URLUtil form with backslashes turned into '/', and a file is
   * shown as its resolved path. If the text is neither, the result is null. Without fullURL, the
   * raw unresolved string is returned.
   */
  public String displayString(boolean fullURL) {

    String actualURI = getResolvedURIAsString();

    String ret = null;

    if(fullURL)
    {
      if(isURL() && getURL() != null)
      {
        ret = URLUtil.toString(getURL()).replace('\\', '/');
      }
      else if(isFile())
      {
        ret = actualURI;
      }
    }
    else
    {
      ret = displayString();
    }

    return ret;
  }

  public WebItem getCachedItem() {
    return null;
  }

  /**
   * The URL case asks the manager for an exact type and falls back to a guess when that gives
   * CONTENT_UNKNOWN. The file case asks only when the file exists. When there is no URL and no
   * existing file, the initial null is returned.
   */
  public MIMEType getMIMEType() {

    MIMEType mimeType = null;
    MIMEManager manager = AppFeatureProvider.getAppFeature(MIMEManager.class);
    URL url = getURL();

    if (manager == null) {
      mimeType = MIMEType.CONTENT_UNKNOWN;
    } else if (url != null) {

      mimeType = MIMEType.CONTENT_UNKNOWN;

      if (manager != null) {
        mimeType = manager.getType(url);
        if (mimeType == MIMEType.CONTENT_UNKNOWN) {
          mimeType = manager.guessType(url);
        }
      }

    } else {
      if(getFile().exists())
      {
        mimeType = manager.getType(getFile());
      }
    }

    return mimeType;
  }

  /**
   * Returns null when the resolved text is neither a URL nor a file.
   */
  public String getName() {
    String name = null;
    if (isURL()) {
      name = getURLName();
    } else if (isFile()) {
      name = getFileName();
    }
    return name;
  }

  public WebItemReference getReferenceParent() {
    return null;
  }

  public String getSiteName() {
    return null;
  }

  public WebItem getWebItem() {
    return null;
  }

  public WebItem getWebItem(WebProject project) {
    return null;
  }

  public boolean isDirectory() {
    boolean ret = false;

    if(isFile()) {
      ret = getFile().isDirectory();
    }

    return ret;
  }

  public boolean isReferenceAncestorOf(WebItemReference r) {
    return false;
  }

  public boolean isReferenceParentOf(WebItemReference r) {
    return false;
  }

  /**
   * Compares the raw strings, so two references with different variable text do not match even if
   * they resolve to the same place.
   */
  public boolean matches(WebItemReference r) {
    boolean ret = false;

    if(r instanceof EnvironmentURIReference) {
      ret = environmentString.equals(((EnvironmentURIReference)r).environmentString);
    }

    return ret;
  }

  /**
   * Writes outer header version 3 and type byte 7, where FileReference writes 2. Then it writes
   * the inner version and the raw string.
   */
  public void writeHandle(SerializationOutput out, StrCacheWriter scw) throws IOException
  {
    out.startClass(this);
    out.writeByteVersion(3);
    out.startBufferingWrites();
    out.writeByte(7, "type");
    out.stopBufferingWrites();

    out.writeByteVersion(VERSION);

    FileUtil.writeUTF(out, environmentString, "environmentString");

    out.endClass();
  }

  /**
   * Starts at the inner version byte, so the class start, outer version and type byte that
   * writeHandle wrote must already have been read by the caller.
   */
  protected void readExternal(SerializationInput in, StrCacheReader scr) throws IOException,
      ClassNotFoundException
  {
    int version = in.readByteVersion();

    switch(version)
      {
      case 1:
        environmentString = FileUtil.readUTF(in, "environmentString");
        break;

      default:
        throw new UnsupportedVersion(version);

      }
  }

  public WebItemReference getSourceReference() {
    return this;
  }

  /**
   * A plain file path has no protocol and makes the URL constructor throw. That case returns null
   * silently, and other failures are logged before null is returned.
   */
  public URL getURL() {

    URL url = null;

    try
    {
      url = new URL(getResolvedURIAsString());
    }
    catch (MalformedURLException e)
    {
      // We don't want to log an exception if the URL is referencing a file
      // because it isn't really a malformed URL
      if(!isFile())
      {
        AppLogger.logException(e);
      }
    }

    return url;
  }

  public File getFile() {
    return new File(getResolvedURIAsString());
  }

  /**
   * Passes this reference as the resolver's context. It is called once per accessor call and never
   * cached.
   */
  private String getResolvedURIAsString() {
    return StaticVariableResolverUtil.resolve(environmentString, false, this);
  }

  public boolean isURL() {
    return URLUtil.isURL(getResolvedURIAsString());
  }

  public boolean isFile() {
    return FileUtil.isFile(new File(getResolvedURIAsString()));
  }

  private String getURLName() {

    URL url = getURL();
    String name = null;

    if(url != null) {

      name = url.getFile();

      int index = name.indexOf('/');
      if(index >= 0)
      {
        return name.substring(index + 1);
      }

    }

    return name;
  }

  private String getFileName() {
    return(getFile().getName());
  }

  public String toString() {
    return displayString();
  }

  public void setParentBranch(Branch parent) {
    parentBranch = parent;
  }

  public Branch getParentBranch() {
    return parentBranch;
  }

}
