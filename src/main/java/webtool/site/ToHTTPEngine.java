package webtool.site;

import com.ellelia.net.URLConnectionHandle;
import com.ellelia.util.AppLogger;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;

/**
 * Publishes by sending each file as an HTTP PUT. The response is checked only in endTransfer.
 */
class ToHTTPEngine extends PublishEngine
{
  private static final String METHOD_PUT = "PUT";

  URLConnectionHandle handle;
  StaticItem item;
  private String transferName;

  ToHTTPEngine(WebSite site, SpecificTarget target)
  {
    super(site, target);
  }

  OutputStream beginTransfer(DynamicItem item, int numberDynamic)
    throws IOException, InterruptedException
  {
    Location location = item.getItem().getLocation(6);
    // If there is no valid http target.  Return null stream.
    if (!location.hasHTTPConnection())
    {
      return null;
    }
    String strURL = location.getURL().toString();
    // For example, ".../d/page.html" becomes ".../d/" before the dynamic name is appended; a URL
    // with no slash is kept as is.
    int index = strURL.lastIndexOf('/');

    // This URL will either
    // - have a slash at the end, which means it is a directory, or
    // - not be a directory.  In this case, we need to override the
    //   last part of it.
    if (index >= 0 && index != (strURL.length() - 1))
    {
      strURL = strURL.substring(0, index);
      strURL = strURL + '/';
    }

    String name = item.getItem() + "-dynamic-" + numberDynamic + item.composeExtension();
    name = name.replace('\\', '/');
    strURL += name;
    transferName = name;
    URL url = new URL(strURL);

    handle = item.getSite().openConnection(url);

    handle.setRequestMethod(METHOD_PUT);
    handle.setDoOutput(true);
    return handle.getOutputStream();
  }

  OutputStream beginTransfer(StaticItem anItem, TargetInfo info)
    throws IOException, InterruptedException
  {
    URL url = getTargetURL(anItem, info);
    if (url == null)
      return null;
    // Relies on getTargetURL having just stored anItem in the item field.
    handle = item.getSite().openConnection(url);
    transferName = item.getName();
    handle.setRequestMethod(METHOD_PUT);
    handle.setDoOutput(true);
    return handle.getOutputStream();
  }

  URL getTargetURL(StaticItem anItem, TargetInfo info)
    throws IOException
  {
    item = anItem;

    String name;

    String strName = item.getName();
    // The item is renamed only long enough to compute its URL, then the name is put back. The '?'
    // branch restores its original name as well.
    if (info != null && info.getAltDir() != null)
    {
      String realName = item.getName();
      item.setName(info.getAltDir());
      name = item.getURL(6);
      item.setName(realName);
    }
    else if (strName.length() == 0 || strName.charAt(0) == '?')
    {
      WebDirectory wd = item.getParent();
      item.setName(wd.createDefaultPageName());
      name = item.getURL(6);
      item.setName(strName);
    }
    else
    {
      name = item.getURL(6);
    }

    return (name == null) ? null : new URL(name);
  }

  /**
   * Named files cannot be sent over HTTP; callers get null.
   */
  OutputStream beginTransfer(String strFileName)
    throws IOException, InterruptedException
  {
    return null;
  }

  void endTransfer(OutputStream out)
    throws IOException, InterruptedException
  {
    out.close();
    // Error status codes are reported to the user rather than thrown, so publishing continues.
    if (handle.getResponseCode() >= 400)
      AppLogger.showMessage(transferName + ": " + handle.getResponseCode());
  }

  /**
   * Always reports the file as present.
   */
  boolean exists(StaticItem item, TargetInfo info)
  {
    return true;
  }
}
