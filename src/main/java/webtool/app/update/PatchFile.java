package webtool.app.update;

import com.ellelia.app.App;
import com.ellelia.file.FileUtil;
import com.ellelia.util.AppLogger;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

import webtool.app.WebtoolApp;

public class PatchFile {

  protected String from, to;

  public PatchFile(String from, String to) {
    this.from = from;
    this.to = to;
  }

  public String getFrom() {
    return from;
  }

  public String getTo() {
    return to;
  }

  /**
   * Downloads the actual file, backing up any existing local copy first.
   *
   * @param url     either absolute update site mirror URL (including update.xml) or just the directory part (if patch xml was loaded WITHOUT mirror prefix)
   * @param connectTimeout connection timeout
   * @param readTimeout    read timeout
   */
  public synchronized void download(String url, int connectTimeout, int readTimeout) throws IOException {
    // compose the url...
    String partialUrlString;
    if (from.indexOf("://") > 0 && from.indexOf("://") < 10) {
      // we got absolute: just use this...
      partialUrlString = from;
    } else {
      // cut the descriptor file name if provided...
      if(url.endsWith(".xml")) {
        url = url.substring(0, url.lastIndexOf('/') + 1);
      }
      partialUrlString = url + from;
    }
    URL remoteURL = new URL(partialUrlString);

    if (WebtoolApp.getWebtoolAppPreferences() == null) {
      AppLogger.firewall("Failed to get WebtoolAppPreferences");
      return;
    }
    UpdatePreferences prefs = WebtoolApp.getWebtoolAppPreferences().getUpdatesPreferences();
    if (prefs == null) {
      AppLogger.firewall("No UpdatePreferences");
      return;
    }
    File local = resolveUnderInstallRoot(to);
    InputStream stream = UpdateUtil.openStream(remoteURL, prefs, connectTimeout, readTimeout);
    OutputStream fileOutputStream;
    try {
      if (local.exists()) {
        // prepare backup folder
        File backup = new File(App.getInstallRoot() + File.separator + "update_backup");
        if (!backup.exists()) backup.mkdir();
        // copy file
        FileUtil.copy(local, new File(backup, local.getName()));
      }
      local.createNewFile();
      fileOutputStream = new FileOutputStream(local);
    } catch (IOException e) {
      stream.close();
      throw e;
    }
    OutputStream bufferedFileOutputStream = new BufferedOutputStream(fileOutputStream);
    byte[] buffer = new byte[1024];
    int read;
    try {
      while ((read = stream.read(buffer)) != -1) {
        bufferedFileOutputStream.write(buffer, 0, read);
      }
    }
    finally {
      try {
        bufferedFileOutputStream.close();
      }
      finally {
        fileOutputStream.close();
        stream.close();
      }
    }
  }

  /**
   * deletes the file indicated by "to" attribute
   */
  public void delete() throws IOException {
    File file = resolveUnderInstallRoot(to);
    file.delete();
  }

  private static File resolveUnderInstallRoot(String path) throws IOException {
    File base = new File(App.getInstallRoot() + File.separator).getCanonicalFile();
    File file = new File(App.getInstallRoot() + File.separator + path);
    String basePath = base.getPath();
    if (!basePath.endsWith(File.separator)) {
      basePath += File.separator;
    }
    if (!file.getCanonicalPath().startsWith(basePath)) {
      throw new IOException("Patch file target is outside the install root: " + path);
    }
    return file;
  }
}
