/*
 * Uploads an edited temp file back to the FTP location of the static item it was made for, then
 * releases the temp file from its manager. checkin opens the temp file and connects with the
 * source Location's host, user and password. It then changes to the Location's FTP directory and
 * stores the stream under the item's relative path. Failures to open or transfer are logged and
 * shown to the user, and the temp file stays registered.
 */
package webtool.tfm;

import com.ellelia.net.FTPConnection;
import com.ellelia.util.AppLogger;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import webtool.app.WebtoolConstants;
import webtool.site.Location;
import webtool.site.StaticItem;

public class FTPTempFileUpdater implements TempFileUpdater
{
	StaticItem siUpdate;
	TempFile tfUpdate;

FTPTempFileUpdater (StaticItem set_siUpdate, TempFile set_tfUpdate)
{
  siUpdate = set_siUpdate;
  tfUpdate = set_tfUpdate;
}

public void checkin()
{
  Location locSource = siUpdate.getSource();

  File fileUpdate = tfUpdate.getFile();
  if (fileUpdate != null)
  {
    InputStream ins;
    try
      {
        ins = new FileInputStream (fileUpdate);
      }
    catch (FileNotFoundException filenfex)
      {
        AppLogger.logException (filenfex);
        AppLogger.showMessage (WebtoolConstants.get ("changes.to.file.compound", siUpdate.getName()), 0);
        return;
      }
    FTPConnection ftpc = new FTPConnection (locSource.getFTPHost());
    ftpc.setUser (locSource.getFTPUser());
    ftpc.setPassword (locSource.getFTPPassword());
    try
      {
        ftpc.connect();
        ftpc.chdir (locSource.getFTPDirectory());
		// Runs only after connect and chdir succeed. Any failure goes to the catch, whose return
		// skips the remove below once the finally block has closed the stream and the connection.
		ftpc.put (ins, siUpdate.getRelativePath());
      }
    catch (Exception ex)
    {
      AppLogger.logException (ex);
      AppLogger.showMessage (WebtoolConstants.get ("changes.to.file.compound2", siUpdate.getName()), 0);
      return;
    }
    finally
    {
      try { ins.close(); } catch (IOException e) { AppLogger.logException(e); }
      try { ftpc.disconnect(); } catch (IOException e) { AppLogger.logException(e); } catch (InterruptedException e) { AppLogger.logException(e); }
    }

    // The changes were checked in; release the temp file from the manager.
    tfUpdate.remove();
  }
  else
  {
    // The file to check in cannot be found; report an error.
    AppLogger.showMessage (WebtoolConstants.get ("changes.to.file.compound", siUpdate.getName()), 0);
  }
}


}
