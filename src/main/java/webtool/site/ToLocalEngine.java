/*
 * Publishes a site into a local directory tree under the target's local directory. enter resolves
 * and creates each directory and pushes the previous one onto dirs, and exit pops it back, so
 * calls must nest in pairs. currdir is null before the first enter. Each beginTransfer deletes any
 * file already at the target path, then opens a FileOutputStream inside currdir.
 */
package webtool.site;

import com.ellelia.util.AppLogger;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Stack;

import webtool.app.WebtoolConstants;

class ToLocalEngine extends PublishEngine
{
  /**
   * The file most recently opened by any of the beginTransfer methods.
   */
  File lastFile;
  File currdir;
  Stack dirs = new Stack();

  ToLocalEngine(WebSite site, SpecificTarget aTarget)
  {
    super(site, aTarget);
    currdir = null;
  }

  void enter(WebDirectory dir, TargetInfo info)
    throws InterruptedException, IOException
  {
    File targetDir = null;

    if (info != null && info.getAltDir() != null)
    {
      WebDirectory parent = dir.getParent();

      File test = new File(info.getAltDir());

      // Absolute alternate paths are used as given. Relative ones are resolved against the local
      // directory for children of the WebRoot, and against currdir otherwise.
      if (test.isAbsolute())
        targetDir = test;
      else
      {
        if (parent instanceof WebRoot) // part of the root directory
          targetDir = new File(target.getLocalDirectory(), info.getAltDir());
        else
          targetDir = new File(currdir, info.getAltDir());
      }
    }
    else
    {
      // Before the first enter, currdir is null, so the directory is placed under the target's
      // local directory.
      if (currdir == null)
        targetDir = new File(target.getLocalDirectory(), dir.getName());
      else
        targetDir = new File(currdir, dir.getName());
    }

    if (!targetDir.exists())
    {
      // A failed create only shows a message; the engine still enters the directory, and opening a
      // file inside it then fails with an IOException.
      if (!targetDir.mkdirs())
        AppLogger.showMessage(WebtoolConstants.get("unable.to.create.compound10", targetDir.getPath()));
    }

    dirs.push(currdir);
    currdir = targetDir;
  }

  void exit()
    throws InterruptedException, IOException
  {
    currdir = (File) dirs.pop();
  }

  private File getTargetFile(DynamicItem item, int numberDynamic)
  {
    return new File(currdir,
                    item.getItem() + "-dynamic-" + numberDynamic + item.composeExtension());
  }

  File getTargetFile(StaticItem item, TargetInfo info)
  {
    File file;
    if (info != null && info.getAltDir() != null)
    {
      File test = new File(info.getAltDir());
      if (test.isAbsolute())
      {
        file = test;
      }
      else
      {
        file = new File(currdir, info.getAltDir());
      }
    }
    else
    {
      String strName = item.getName();
      // Empty names and names starting with '?' are written as the parent directory's default page
      // name.
      if (strName.length() == 0 || strName.charAt(0) == '?')
      {
        WebDirectory wd = item.getParent();
        file = new File(currdir, wd.createDefaultPageName());
      }
      else
      {
        file = new File(currdir, item.getName());
      }
    }

    return file;
  }

  OutputStream beginTransfer(DynamicItem item, int numberDynamic)
      throws IOException, InterruptedException
  {
    File file = getTargetFile(item, numberDynamic);
    lastFile = file;

    // Deleted first so that the new file replaces it; the result of delete is ignored.
    if (file.exists())
      file.delete();
    try
    {
      return new FileOutputStream(file);
    }
    catch (FileNotFoundException e)
    {
      // FileNotFoundException is turned into an IOException whose message names the path.
      throw new IOException(WebtoolConstants.get("unable.to.open.compound4", file.getPath()));
    }
  }

  OutputStream beginTransfer(StaticItem item, TargetInfo info)
      throws IOException, InterruptedException
  {
    File file = getTargetFile(item, info);
    lastFile = file;

    if (file.exists())
      file.delete();
    try
    {
      return new FileOutputStream(file);
    }
    catch (FileNotFoundException e)
    {
      throw new IOException(WebtoolConstants.get("unable.to.open.compound4", file.getPath()));
    }
  }

  OutputStream beginTransfer(String strFileName)
      throws IOException, InterruptedException
  {
    File file = new File(currdir, strFileName);
    lastFile = file;

    if (file.exists())
      file.delete();
    try
    {
      return new FileOutputStream(file);
    }
    catch (FileNotFoundException e)
    {
      throw new IOException(WebtoolConstants.get("unable.to.open.compound4", file.getPath()));
    }
  }

  boolean exists(StaticItem item, TargetInfo info)
  {
    return getTargetFile(item, info).exists();
  }

  boolean exists(DynamicItem item, int numberDynamic)
  {
    return getTargetFile(item, numberDynamic).exists();
  }
}
