/*
 * Stores a form action URL relative to the site it belongs to, so the value follows that site even
 * when the site's ID differs between projects. resolveSite splits a full URL into a site ID and a
 * path below the site root. getValue joins them back using whatever site the open project has
 * under that ID. writeExternal saves the joined full URL, so reading re-resolves it against the
 * project open at read time.
 */
package webtool.form;

import com.ellelia.tool.BatchContext;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.StringUtil;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;

import webtool.app.WebtoolApp;
import webtool.data.TestValue;
import webtool.project.WebProject;
import webtool.site.WebSite;

/**
 * A <code>FixedActionTestValue</code> object represents an action
 * to be posted to a form
 *
 */
public class FixedActionTestValue extends TestValue {

  private static final int VERSION = 2;
  /**
   * ID of the owning site in the current project; it stays 0 unless resolveSite finds a site or a
   * version 1 stream supplies one.
   */
  private int siteId;
  private String action;

  /**
   * Unserialization constructor
   */
  public FixedActionTestValue() {
  }

  public FixedActionTestValue(String action) {
    this.action = action;
    resolveSite();
  }
  
  /**
   * A malformed URL, no open project or no matching site leaves action and siteId as they were, so
   * the full URL is kept unchanged.
   */
  private void resolveSite(){
    try{
      URL url = new URL(action);
      //This will tell us which site originally included this action
      WebProject proj = WebtoolApp.getWebtoolApp().getProject();
      if (proj!=null){
        WebSite site = proj.lookup(url);
        if (site!=null){
          siteId = site.getSiteID();
          String oldActionRoot = site.getRoot().getURL();
          if (action.length()>oldActionRoot.length())
           action = action.substring(oldActionRoot.length());
          else
           action = "";
        }
      }
    }catch(MalformedURLException e){
      //do nothing
    }
  }

  public boolean matches(TestValue other) {
    if (!(other instanceof FixedActionTestValue))
      return false;
    FixedActionTestValue otherValue = (FixedActionTestValue) other;
    // Compares the site IDs and the rebuilt full URLs, not the stored relative paths.
    return (siteId==otherValue.siteId && StringUtil.equals(getValue(),otherValue.getValue()));
  }

  public String getValue() {
    WebSite site = getSite();
    if (site!=null)
      return site.getRoot().getURL() + action;
    else
      return action;
  }

  public String getValue(BatchContext cx) {
    return getValue();
  }

  /**
   * @return the site to which this action points
   */
  public WebSite getSite(){
    WebProject proj = WebtoolApp.getWebtoolApp().getProject();
    return (proj==null)?null:proj.lookup(siteId);
  }


  protected void readExternal(SerializationInput osi, String nl)
      throws IOException, ClassNotFoundException {
    int fileVersion = osi.readByteVersion();
    if ((fileVersion < 1) || (fileVersion > VERSION))
      throw new UnsupportedVersion(fileVersion);
    super.readExternal(osi,nl);
    switch(fileVersion) {
      case 1:
      case 2:
        //Only version 1 stored the site ID; later versions store the full action
        //URL and resolve the site ID from it
        if (fileVersion < 2)
          siteId = osi.readInt("siteId");
        action = osi.readUTF("action");
        resolveSite();
        break;
      default:
        throw new UnsupportedVersion(fileVersion);
    }
  }

  protected void writeExternal(SerializationOutput oso, String nl)
      throws IOException {
    oso.writeByteVersion(VERSION);
    super.writeExternal(oso,nl);
    oso.writeUTF(getValue(),"action");
  }

}
