/*
 * Rebuilds a path context for display in the renderer, with messages turned off. Windows whose
 * item is a path item get their HTML data indexed and stored, plus the URL of the window's temp
 * file as disposable data, and iframe tags are pointed at local temp files.
 */
package webtool.path;

import com.ellelia.file.FileUtil;
import com.ellelia.html.BeginAnchor;
import com.ellelia.html.HTMLData;
import com.ellelia.util.StringUtil;

import java.io.File;

import webtool.browser.BrowserContainer;
import webtool.site.WebItem;

/***
 * Reconstructs a context that may be submitted or displayed in the renderer.
 * @noextend This class is not intended to be extended by clients.
 */
public class RendererContextReconstructor extends PathContextReconstructor {
  protected static final String NL_RENDERER_TMP_FILE = "RendererTmpFile";
  private static final String NL_SRC_FILE = " src='file://";

  protected void updateWindowItem(BrowserContainer win, HTMLData data) {
    WebItem item = (WebItem)win.getData("BWITEM");
    if (item instanceof PathItem) {
      PathItem pi = (PathItem)item;
      pi.indexAndStoreHTMLData(data);

      File tmp = win.getTempFile();
      if (tmp != null) {
        String tmpFilePath = FileUtil.toURLString(tmp);
        pi.putDisposableData(NL_RENDERER_TMP_FILE, tmpFilePath);
      }
    }
  }

  protected boolean showMessages() {
    return false;
  }

  protected void updateFrame(BeginAnchor frame, File tmpFile) {
    String body = frame.getBody();
    int idx = StringUtil.indexOfIgnoreCase(body, "iframe");
    if (idx > -1) {
      idx += "iframe".length();
      String url = createTempFileUrl(tmpFile);
      body = body.substring(0, idx) + NL_SRC_FILE + url + "'" + body.substring(idx);
      frame.setBody(body);
    }
    else {
      super.updateFrame(frame, tmpFile);
    }
  }

  protected boolean isForRendering() {
    return true;
  }
}
