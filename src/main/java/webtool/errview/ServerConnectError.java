/*
 * Reports a link whose target URL could not be reached, and sorts these errors by URL within their
 * own class. Popup menu items and drag-and-drop of a static site item both open an AutoFixDialog.
 * createTextEdit then builds the edit that replaces the URL text in the referring page. The error
 * offers two suppression choices through ServerConnectErrorSuppression. The url field round-trips
 * through a versioned save format, where version 3 uses the superclass's current reader, older
 * versions use oldReadExternal, and version 1 stored the URL as plain UTF.
 */
package webtool.errview;

import com.ellelia.app.App;
import com.ellelia.file.FileUtil;
import com.ellelia.file.StrCacheWriter;
import com.ellelia.gui.DropSite;
import com.ellelia.textedit.PartialTextEdit;
import com.ellelia.textedit.TextEdit;
import com.ellelia.tool.ToolUsable;
import com.ellelia.tool.Usable;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;

import webtool.app.WebtoolConstants;
import webtool.site.StaticItem;
import webtool.site.WebDirectory;
import webtool.site.WebItem;
import webtool.site.WebItemReference;
import webtool.suppress.Suppression;

/**
 * This is an error specific to an unavailable url that appears
 * to have been linked off of another page.
 */
public class ServerConnectError extends LinkError implements DropSite {
  private static final String STR_CHANGE_URL = WebtoolConstants.get("change.url");
  private static final String STR_SERVER_CONNECTION_ERRORS =
    WebtoolConstants.get("server.connection.errors");

  /**
   * Current save-format version; readExternal accepts 1 through 3.
   */
  private static final byte VERSION = 3;

  /**
   * Unreachable URL exactly as it appears in the source text; its length sets the span that
   * createTextEdit replaces.
   */
  protected String url;

  public ServerConnectError() {}

  public ServerConnectError(WebItemReference ref, ErrorContextSourceRange range, long stamp,
                            String url) {
    super(ref, range, stamp);
    this.url = url;
  }

  @Override
  public String getPrimaryMessage() {
    return WebtoolConstants.get("server.connection.error.compound", getURL());
  }

  /**
   * This method returns the ID assigned to this error type.
   */
  public int getID() {
    return SERVERCONNECTERROR_ID;
  }

  /**
   * This method returns the URL this error is associated with.
   */
  public String getURL() {
    return url;
  }

  /**
   * This method compares this object to another.  ServerConnectErrors
   * are grouped together by class, so they are sorted by URL.
   *
   * @param e ErrorContext the error to compare to
   * @return int positive if this error is greater, negative if it is lesser
   */
  public int compareTo(ErrorContext e) {
    // Other error classes order by ID difference; within this class the URL alone decides, using
    // String.compareTo.
    if (!(e instanceof ServerConnectError)) {
      return getID() - e.getID();
    }
    return getURL().compareTo(((ServerConnectError) e).getURL());
  }

  public String getHelp() {
    return "serverr.htm";
  }

  public boolean addMenu(JPopupMenu menu) {
    super.addMenu(menu);
    // Fix entries appear only for live, fixable errors, and they are disabled while the
    // application is locked.
    if (!isObsolete() && isFixable()) {
      JMenuItem item = new JMenuItem(STR_CHANGE_URL);
      item.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          new AutoFixDialog(ServerConnectError.this,
                            new AutoFixOptions(url));
        }
      });
      item.setEnabled(!App.isAppLocked());
      menu.add(item);
      // With no selected usable, only the "change URL" entry is offered.
      Usable t=App.getApp().getSelectedUsable();
      if(t==null)
        return true;
      // A ToolUsable is unwrapped to the usable it carries, so a selected site item can be offered
      // as the new target.
      if(t instanceof ToolUsable){
          Object o = ((ToolUsable)t).getSpecific();
          if(o instanceof Usable)
            t = (Usable)o;
      }
      Object o = t;
      // Directories are excluded; only a static file can replace the link, and its relative path
      // labels the menu item.
      if(o instanceof StaticItem && !(o instanceof WebDirectory)){
        item = new JMenuItem(WebtoolConstants.get("change.to.compound", ((StaticItem)o).getRelativePath()));
        item.addActionListener(new ActionListener() {public void
            actionPerformed(ActionEvent e) {
              new AutoFixDialog(
                  ServerConnectError.this, new AutoFixOptions(o, true));
            }});
        item.setEnabled(!App.isAppLocked());
        menu.add(item);
      }
    }
    return true;
  }

  /**
   * Only a ToolUsable carrying a StaticItem is accepted; acceptDrop also requires isFixable before
   * opening the dialog.
   */
  public boolean acceptsDrop(Point p, Object obj) {
    if (obj instanceof ToolUsable) {
      if(((ToolUsable)obj).getSpecific() instanceof StaticItem)
        return true;
    }
    return false;
  }

  public void acceptDrop(Point p, Object obj) {

    if (obj instanceof ToolUsable) {
      Object item = ((ToolUsable)obj).getSpecific();
      if ((item instanceof StaticItem) && isFixable()) {
        new AutoFixDialog(this, new AutoFixOptions(item, true));
      }
    }
  }

  public String getLabel() {
    return STR_SERVER_CONNECTION_ERRORS;
  }

  public JRadioButton[] getSpecificSuppressions() {
    // Two options are offered: suppress every reference to this URL (mnemonic 'r'), or suppress
    // all errors of this label.
    JRadioButton[] b = new JRadioButton[2];
    b[0] = new JRadioButton(WebtoolConstants.get("all.references.to.compound", getURL()));
    b[0].setMnemonic('r');
    b[1] = new JRadioButton(WebtoolConstants.get("all.compound",
                                               getLabel()));

    return b;
  }

  public Suppression createSuppression(int type) {
    return new ServerConnectErrorSuppression(this, type);
  }

  public TextEdit createTextEdit(AutoFixOptions obj) {
    String str=null;
    // A typed URL is used as given; otherwise the fix is a StaticItem, linked relative to the
    // referring page or by its absolute URL.
    if(obj.askURL()){
      str = obj.getNewURL();
    }else{
      StaticItem item = (StaticItem)obj.getFix();
      if(obj.isRelative()){
        WebItem webItem = page.getWebItem();
        // If the page has no web item, str stays null.
        if(webItem!=null){
          StaticItem myPage = webItem.getItem();
          str = myPage.getRelativeLink(item);
        }
      }else
        str = item.getURL(6);
    }
    // The edit covers the URL's characters: with getStart()=100, getOffset()=5 and url "a.htm",
    // the span is 104 to 109.
    return new PartialTextEdit(getStart()+getOffset()-1,
                               getStart()+getOffset()+url.length()-1, str);
  }

  /**
   * Reads this error in from a saved file.
   * @param loader ErrorContextLoader
   * @param in SerializationInput
   * @throws IOException
   * @throws ClassNotFoundException
   */
  protected void readExternal(ErrorContextLoader loader, SerializationInput in)
      throws IOException,
      ClassNotFoundException {
    byte version = in.readByteVersion();
    if (version < 1 || version > VERSION)
      throw new UnsupportedVersion(version);

    // Files written before version 3 must be read with the superclass's old reader, because the
    // superclass fields are laid out differently.
    if (version < 3)
      super.oldReadExternal(loader, in);
    else
      super.readExternal(loader, in);

    switch (version) {
      case 1:
        url = FileUtil.readUTF(in, "url");
        break;
      case 2:
      case VERSION:
        // Versions 2 and 3 read the URL through the loader, which matches the string-cache write
        // in writeExternal.
        url = loader.readUTF(in);
        break;
      default:
        throw new UnsupportedVersion(version);
    }
  }

  /**
   * Writes this error to a save file.
   * @param out SerializationOutput
   * @param scw StrCacheWriter
   * @throws IOException
   */
  protected void writeExternal(SerializationOutput out, StrCacheWriter scw)
      throws
      IOException {
    out.writeByteVersion(VERSION);
    super.writeExternal(out, scw);
    // The URL is written through the string cache, after the version byte and superclass fields.
    scw.write(out,url);
  }

  public void copyFrom(ErrorContext error) {
    // Copies only the URL; the argument must be a ServerConnectError.
    this.url = ( (ServerConnectError) error).url;
  }
}
