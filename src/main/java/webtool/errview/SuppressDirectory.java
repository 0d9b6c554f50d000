/*
 * Suppresses every error whose referring page lies under a given directory, decided by
 * isReferenceAncestorOf on the stored reference. The description and equality both come from the
 * directory's display string. Persisted with an int version: version 1 stored the directory as a
 * string, version 2 as a handle. dependsOn ties the suppression to the site that owns the
 * directory.
 */
package webtool.errview;

import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;

import webtool.app.WebtoolConstants;
import webtool.site.WebDirectory;
import webtool.site.WebItem;
import webtool.site.WebItemHandle;
import webtool.site.WebItemReference;
import webtool.site.WebSite;
import webtool.suppress.Suppression;

public class SuppressDirectory extends Suppression
{
  private static final int VERSION = 2;

  /**
   * Null only after the no-arg constructor; readExternal must set it before _suppress,
   * getDescription or writeExternal is called.
   */
  protected WebItemReference dir;

  public SuppressDirectory()
  {
    dir = null;
  }

  public SuppressDirectory(WebDirectory dir)
  {
    this.dir = WebItemHandle.create(dir);
  }

  public SuppressDirectory(WebItemReference dir)
  {
    this.dir = dir;
  }

  public boolean _suppress(ErrorContext e)
  {
    final WebItemReference ref = e.getReferringPage();
    // An error with no referring page is never suppressed by a directory.
    if (ref != null)
      return dir.isReferenceAncestorOf(ref);
    else
      return false;
  }

  public String getDescription()
  {
    return WebtoolConstants.get("suppress.all.errors.compound", dir.displayString());
  }

  public boolean equals (Object o) {
    if (o instanceof SuppressDirectory) {
      if (!super.equals(o)) return false;
      if (!getDescription( ). equals (((SuppressDirectory) o). getDescription( )))
        return false;
      return true;
    }
    return false;
  }
  
  protected void readExternal(SerializationInput in) throws IOException, ClassNotFoundException
  {
    // This class uses an int version where most others use a byte, so the read call must match
    // writeIntVersion.
    final int version = in.readIntVersion();
    if (version < 1 || version > VERSION)
      throw new UnsupportedVersion(version);
    super.readExternal(in);
    switch (version)
    {
    case 1:
      final String str = in.readUTF( "dir" );
      // Version 1 data held only a string, so the handle is rebuilt from it.
      dir = WebItemHandle.create (str);
      break;
    case 2:
      dir = WebItemHandle.readFrom(in, null);
      break;
    default:
      throw new UnsupportedVersion(version);
    }
  }

  protected void writeExternal(SerializationOutput out) throws IOException
  {
    out.writeIntVersion(VERSION);
    super.writeExternal(out);
    dir.writeHandle(out, null);
  }

  public boolean dependsOn(WebSite site)
  {
    final WebItem w = dir.getWebItem();
    // If the reference no longer resolves to an item, the suppression depends on no site.
    if (w != null)
      return w.getSite() == site;
    else
      return false;
  }
}
