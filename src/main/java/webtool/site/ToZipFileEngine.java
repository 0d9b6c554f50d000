/*
 * Publishes a whole site into one zip archive named at construction. Each beginTransfer starts a
 * deflated entry and returns the shared ZipOutputStream itself, so callers must not close that
 * stream; endTransfer closes only the entry. disconnect closes the archive and sets zos to null,
 * after which isOk is false and beginTransfer throws IOException. Both exists methods always
 * return false, so every item is written.
 */
package webtool.site;

import com.ellelia.util.AppLogger;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

class ToZipFileEngine extends PublishEngine
{
  ZipOutputStream zos = null;

  ToZipFileEngine(WebSite site, SpecificTarget target, String zipfile)
    throws IOException
  {
    super(site, target);
    zos = new ZipOutputStream(new FileOutputStream(zipfile));
  }

  OutputStream beginTransfer(DynamicItem item, int numberDynamic)
    throws IOException, InterruptedException
  {
    if (zos == null)
      throw new IOException();

    //do not check if the target file exists; the entry lies in its page's folder, as publish.log names it
    String target = item.getItem().getRelativePath().substring(2) + "-dynamic-" + numberDynamic + item.composeExtension();
    // Zip entry names use '/' separators. The first two characters of the relative path were
    // dropped before the suffix was added.
    target = target.replace('\\', '/');

    ZipEntry ze = new ZipEntry(target);
    ze.setMethod(ZipOutputStream.DEFLATED);
    // putNextEntry closes any entry still open, and throws ZipException for a name already added
    // to this archive.
    zos.putNextEntry(ze);
    return zos;
  }

  OutputStream beginTransfer(StaticItem item, TargetInfo info)
    throws IOException, InterruptedException
  {
    if (zos == null)
      throw new IOException();

    //do not check if the target file exists
    String strName = item.getName();

    if (info != null && info.getAltDir() != null)
    {
      // The item is renamed only to compute its relative path, and gets its own name back right
      // after.
      item.setName(info.getAltDir());
    }
    else if (strName.length() == 0 || strName.charAt(0) == '?')
    {
      WebDirectory wd = item.getParent();
      item.setName(wd.createDefaultPageName());
    }

    String target = item.getRelativePath();
    item.setName(strName);

    ZipEntry ze = new ZipEntry(target);
    ze.setMethod(ZipOutputStream.DEFLATED);
    zos.putNextEntry(ze);
    return zos;
  }

  OutputStream beginTransfer(String strFileName)
    throws IOException, InterruptedException
  {
    if (zos == null)
      throw new IOException();

    String target = new String(strFileName);
    target = target.replace('\\', '/');

    ZipEntry ze = new ZipEntry(target);

    ze.setMethod(ZipOutputStream.DEFLATED);
    zos.putNextEntry(ze);
    return zos;
  }

  void endTransfer(OutputStream unused)
    throws IOException, InterruptedException
  {
    zos.closeEntry();
  }

  void disconnect() throws InterruptedException
  {
    if (zos != null)
    {
      try
      {
        zos.close();
      }
      catch (IOException e)
      {
        AppLogger.logException(e);
      }
      zos = null;
    }
  }

  boolean isOk()
  {
    if (zos != null)
    {
      return true;
    }
    return false;
  }

  boolean exists(DynamicItem item, int numberDynamic)
  {
    return false;
  }

  boolean exists(StaticItem item, TargetInfo info)
  {
    return false;
  }
}
