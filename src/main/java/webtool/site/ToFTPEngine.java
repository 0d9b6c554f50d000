/*
 * Publishes a site to an FTP server through the connection the target opens, and sets valid to
 * false when none is made. Calls to enter and exit must come in matching pairs. enter makes the
 * remote directory, pushes the previous directory onto oldDirs and records the new working
 * directory; exit pops that entry and changes back to it. Each beginTransfer opens a binary upload
 * that endTransfer must close, and exists checks for a remote file by asking for its size.
 */
package webtool.site;

import com.ellelia.app.App;
import com.ellelia.net.FTPConnection;
import com.ellelia.util.AppLogger;

import java.io.IOException;
import java.io.OutputStream;
import java.util.Stack;

import webtool.app.WebtoolConstants;

class ToFTPEngine extends PublishEngine
{
  FTPConnection ftp;
  /**
   * True until the first enter, which uses the directory the connection starts in as the site root
   * instead of creating a directory.
   */
  boolean first;
  Stack oldDirs = new Stack();
  String currdir = null;

  ToFTPEngine(WebSite site, SpecificTarget aTarget)
    throws InterruptedException, IOException
  {
    super(site, aTarget);

    first = true;

    ftp = target.connectFTP(App.getApp().getConsole(), true);

    // Without a connection the engine is marked invalid and currdir stays null.
    if (ftp == null)
    {
      valid = false;
      return;
    }

    valid = true;
    currdir = ftp.pwd();
  }

  void enter(WebDirectory dir, TargetInfo info)
    throws InterruptedException, IOException
  {
    boolean multi = false;
    String targetDir = null;

    // An alternate directory from TargetInfo replaces the directory's own name; backslashes become
    // slashes for the remote path.
    if (info != null && info.getAltDir() != null)
    {
      multi = true;
      targetDir = info.getAltDir();
    }
    else
    {
      multi = false;
      targetDir = dir.getName();
    }

    targetDir = targetDir.replace('\\', '/');

    if (first)
    {
      // the first directory is the current remote directory
      first = false;
    }
    else // all other directories are specified relative to the current FTP directory.
    {
      if (!multi)
      {
        if (!ftp.mkdirs(dir.getName()))
          throw new IOException(WebtoolConstants.get("unable.to.cd.compound", targetDir));
      }
      else
      {
        if (!ftp.mkdirs(targetDir))
          throw new IOException(WebtoolConstants.get("unable.to.cd.compound", targetDir));
      }
    }

    oldDirs.push(currdir);
    // Read after mkdirs, so currdir holds the session's working directory once the directory
    // exists.
    currdir = ftp.pwd();
  }

  void exit()
    throws InterruptedException, IOException
  {
    currdir = (String) (oldDirs.pop());

    // A null saved directory skips the chdir.
    if (currdir == null)
      return;

    if (!ftp.chdir(currdir))
      throw new IOException(WebtoolConstants.get("unable.to.cd.compound", currdir));
  }

  private String getTargetName(DynamicItem item, int numberDynamic)
  {
    // With numberDynamic 2 the name is the item's string form, then -dynamic-2, then whatever
    // composeExtension returns.
    return item.getItem() + "-dynamic-" + numberDynamic + item.composeExtension();
  }

  /**
   * Returns the remote file name to be used for the item.
   */
  String getTargetName(StaticItem item, TargetInfo info)
  {
    String name;

    if (info != null && info.getAltDir() != null)
    {
      name = info.getAltDir();
    }
    else
    {
      name = item.getName();

      // Empty names and names starting with '?' get the parent directory's default page name
      // instead.
      if (name.length() == 0 || name.charAt(0) == '?')
      {
        WebDirectory wd = item.getParent();
        name = wd.createDefaultPageName();
      }
    }

    return name;
  }

  OutputStream beginTransfer(DynamicItem item, int numberDynamic)
  	throws IOException, InterruptedException
  {
    String name = getTargetName(item, numberDynamic);
    // Binary mode keeps the file bytes unchanged during the transfer.
    ftp.setBinary();

    OutputStream out;
    try
    {
      // shutup is reset on both the success path and the failure path. If the first open fails,
      // the remote file is removed and the open is tried once more; a second failure goes to the
      // caller.
      ftp.shutup(true);
      out = ftp.openDangerousOutputStream(name);
      ftp.shutup(false);
    }
    catch (IOException e)
    {
      ftp.shutup(false);
      // we may want to remove this
      ftp.rm(name);
      out = ftp.openDangerousOutputStream(name);
    }
    return out;
  }

  OutputStream beginTransfer(StaticItem item, TargetInfo info)
    throws IOException, InterruptedException
  {
    String name = getTargetName(item, info);
    ftp.setBinary();

    OutputStream out;
    try
    {
      ftp.shutup(true);
      out = ftp.openDangerousOutputStream(name);
      ftp.shutup(false);
    }
    catch (IOException e)
    {
      ftp.shutup(false);
      // we may want to remove this
      ftp.rm(name);
      out = ftp.openDangerousOutputStream(name);
    }
    return out;
  }

  OutputStream beginTransfer(String strFileName)
    throws IOException, InterruptedException
  {
    ftp.setBinary();

    OutputStream out;
    try
    {
      ftp.shutup(true);
      out = ftp.openDangerousOutputStream(strFileName);
      ftp.shutup(false);
    }
    catch (IOException e)
    {
      ftp.shutup(false);
      // we may want to remove this
      ftp.rm(strFileName);
      out = ftp.openDangerousOutputStream(strFileName);
    }
    return out;
  }

  void endTransfer(OutputStream out)
    throws IOException, InterruptedException
  {
    out.close();
    // The stream is closed before the connection is told that the upload has ended.
    ftp.closeOutputStream();
  }

  void disconect() throws InterruptedException
  {
    try
    {
      ftp.disconnect();
    }
    catch (IOException e)
    {
      // Disconnect errors are only logged, so this method never fails with an IOException.
      AppLogger.logException(e);
    }
  }

  boolean exists(StaticItem item, TargetInfo info) throws InterruptedException
  {
    String name = getTargetName(item, info);
    try
    {
      // Any IOException, including one for a missing file, is taken to mean that the file does not
      // exist.
      ftp.getSize(name);
      return true;
    }
    catch (IOException e)
    {
      return false;
    }
  }
}
