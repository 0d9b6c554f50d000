/*
 * Represents a link error for a URL that points outside the site tree, and offers ways to repair
 * or suppress it. A popup-menu choice or dropping a site item onto the error opens an
 * AutoFixDialog with AutoFixOptions. createTextEdit then converts the chosen options into a
 * replacement of the original link text. Suppressions are built by PageBeyondSiteTreeSuppression.
 * The url field is the only state this class adds: it is set by the constructor, readExternal or
 * copyFrom, and it drives the message, the ordering and the edit span.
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

public class PageBeyondSiteTree extends LinkError
                                implements DropSite {
  private static final String STR_CHANGE_URL = WebtoolConstants.get("change.url");
  private static final String STR_PAGES_BEYOND_SITE = WebtoolConstants.get("pages.beyond.site.tree");

  public PageBeyondSiteTree() {}

  /**
   * The url is the link text exactly as written in the page, and its length later fixes how many
   * characters createTextEdit replaces.
   */
  public PageBeyondSiteTree(WebItemReference page, ErrorContextSourceRange range, long offset, String url) {
    super(page, range, offset);
    this.url = url;
  }

  public String getPrimaryMessage() {
    return WebtoolConstants.get("page.beyond.site.compound", getURL());
  }

  public int getID() {
    return PAGEBEYONDSITETREE_ID;
  }

  public String getURL() {
    return url;
  }

  /**
   * Errors of a different kind are ordered by the difference of their IDs. Two PageBeyondSiteTree
   * errors are ordered by case-sensitive lexicographic comparison of their URLs.
   */
  public int compareTo(ErrorContext e) {
    if (!(e instanceof PageBeyondSiteTree))
      return getID() - e.getID();
    return getURL().compareTo(((PageBeyondSiteTree)e).getURL());
  }

  public String getHelp() {
    return "beyond.htm";
  }

  /**
   * Always returns true. The repair items are added only for errors that are not obsolete and are
   * fixable, and they are disabled while the app is locked.
   */
  public boolean addMenu(JPopupMenu menu) {
    super.addMenu(menu);
    if (!isObsolete() && isFixable()) {
      JMenuItem item = new JMenuItem(STR_CHANGE_URL);
      item.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          new AutoFixDialog(PageBeyondSiteTree.this, new AutoFixOptions(url));
        }
      });
      item.setEnabled(!App.isAppLocked());
      menu.add(item);
      // Without a selection, only the generic "change URL" item appears. A ToolUsable wrapper is
      // replaced by its specific object when that object is a Usable.
      Usable t = App.getApp().getSelectedUsable();
      if (t == null) return true;
      if (t instanceof ToolUsable) {
        Object o = ((ToolUsable)t).getSpecific();
        if (o instanceof Usable) {
          t = (Usable)o;
        }
      }
      Object o = t;
      if (o instanceof StaticItem) {
        // Directories are skipped, so "change to" only offers a non-directory StaticItem. o is
        // assigned once, which lets the anonymous listener capture it.
        if (!(o instanceof WebDirectory)) {
          item = new JMenuItem(WebtoolConstants.get("change.to.compound",
                                                    ((StaticItem)o).getRelativePath()));
          item.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
              new AutoFixDialog(PageBeyondSiteTree.this, new AutoFixOptions(o, true));
            }
          });
          item.setEnabled(!App.isAppLocked());
          menu.add(item);
        }
      }
    }
    return true;
  }

  /**
   * Accepts any ToolUsable wrapping a StaticItem, directories included, without checking
   * isFixable; acceptDrop checks fixability before opening the dialog.
   */
  public boolean acceptsDrop(Point p, Object obj) {
    if (obj instanceof ToolUsable &&
        ((ToolUsable)obj).getSpecific() instanceof StaticItem) {
      return true;
    } else {
      return false;
    }
  }

  public void acceptDrop(Point p, Object obj) {
    if (obj instanceof ToolUsable) {
      Object item = ((ToolUsable)obj).getSpecific();
      if (item instanceof StaticItem && isFixable()) {
        new AutoFixDialog(this, new AutoFixOptions(item, true));
      }
    }
  }

  public String getLabel() {
    return STR_PAGES_BEYOND_SITE;
  }

  public JRadioButton[] getSpecificSuppressions() {
    JRadioButton[] b = new JRadioButton[2];
    b[0] = new JRadioButton(WebtoolConstants.get("all.references.to.compound", getURL()));
    b[0].setMnemonic('r');
    b[1] = new JRadioButton(WebtoolConstants.get("all.compound", getLabel()));
    return b;
  }

  public Suppression createSuppression(int type) {
    return new PageBeyondSiteTreeSuppression(this, type);
  }

  /**
   * askURL selects the typed URL as is. Otherwise the fix is cast to StaticItem and linked either
   * relative to the referring page or by its getURL form. When the referring page has no WebItem,
   * str remains null and the edit is still built.
   */
  public TextEdit createTextEdit(AutoFixOptions obj) {
    String str = null;
    if (obj.askURL()) {
      str = obj.getNewURL();
    } else {
      StaticItem item = (StaticItem)obj.getFix();
      if (obj.isRelative()) {
        WebItem webItem = page.getWebItem();
        if (webItem != null) {
          StaticItem myPage = webItem.getItem();
          str = myPage.getRelativeLink(item);
        }
      } else {
        str = item.getURL(6);
      }
    }
    // The replaced span always has length url.length(). For example, getStart() 40, getOffset() 2
    // and url "/a.htm" (6 characters) give the range 41 to 47.
    return new PartialTextEdit(getStart() + getOffset() - 1,
                               getStart() + getOffset() + url.length() - 1,
                               str);
  }

  protected void readExternal(ErrorContextLoader loader, SerializationInput in)
     throws IOException, ClassNotFoundException {
    // Versions 1 and 2 go through the superclass's old layout. Version 1 reads url via FileUtil,
    // while versions 2 and 3 read it via the loader's string reader, which pairs with scw.write
    // below.
    byte version = in.readByteVersion();
    if (version < 1 || version > 3)
      throw new UnsupportedVersion(version);
    if (version < 3)
      super.oldReadExternal(loader, in);
    else
      super.readExternal(loader, in);
    switch (version) {
      case 1: url = FileUtil.readUTF(in, "url"); break;
      case 2: case 3:
              url = loader.readUTF(in); break;
      default: throw new UnsupportedVersion(version);
    }
  }

  protected void writeExternal(SerializationOutput out, StrCacheWriter scw)
     throws IOException {
    // Always writes version 3, so saved errors reload through super.readExternal and
    // loader.readUTF.
    out.writeByteVersion(VERSION);
    super.writeExternal(out, scw);
    scw.write(out, url);
  }

  /**
   * Copies only url, and the unchecked cast means the argument must be a PageBeyondSiteTree or a
   * ClassCastException is thrown.
   */
  public void copyFrom(ErrorContext error) {
    url = ((PageBeyondSiteTree)error).url;    
  }

  private static final byte VERSION = 3;
  protected String url;
}
