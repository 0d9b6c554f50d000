/*
 * Link error for a URL whose host could not be reached. Besides the inherited menu items it offers
 * a change-URL auto-fix dialog and a "change to" entry for the currently selected static page. It
 * also accepts a dropped static item as the replacement target. createTextEdit turns the chosen
 * fix into an edit that replaces the URL text in the page. Saving writes version 3, then the
 * LinkError data, then the URL; older records are read through LinkError.oldReadExternal.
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
 * A page could not be reached, because its host could not be reached.
 * 
 *
 */
public class HostNotReached extends LinkError implements DropSite {

  private static final String STR_CHANGE_URL =
    WebtoolConstants.get("change.url");
  private static final String STR_UNREACHABLE_HOSTS =
    WebtoolConstants.get("unreachable.hosts");

  /** Version 3 reads data using the new <code>LinkError</code> format. */
   private static final byte VERSION = 3;

   /** URL that could not be reached. */
   protected String url;

   /**
    * Serialization constructor; url stays null until readExternal fills it.
    */
   public HostNotReached() {}

   public HostNotReached(
      WebItemReference handle, ErrorContextSourceRange range, long stamp, String url)
   {
      super(handle, range, stamp);
      this.url = url;
   }

   // javadoc inherits
   public String getPrimaryMessage() {
      return WebtoolConstants.get("host.could.not.compound", getURL());
   }

   // javadoc inherits
   public int getID() {
      return HOSTNOTREACHED_ID;
   }

   // javadoc inherits
   public String getURL() {
      return url;
   }

   // javadoc inherits
   public int compareTo(ErrorContext e) {
      if(!(e instanceof HostNotReached)) {
        return getID() - e.getID();
      }
      // Unreachable-host errors are ordered by URL string, which requires a non-null URL.
      return getURL().compareTo(((HostNotReached) e).getURL());
   }

   // javadoc inherits
   public String getHelp() {
      return "hosterr.htm";
   }

   // javadoc inherits
   public boolean addMenu(JPopupMenu menu) {
     super.addMenu(menu);
      // The fix items appear only for fixable errors that are not obsolete; otherwise only the
      // superclass items are added. The method returns true either way.
      if (!this.isObsolete() && this.isFixable()) {
        JMenuItem item = new JMenuItem(STR_CHANGE_URL);
        item.addActionListener(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            new AutoFixDialog(HostNotReached.this,
              new AutoFixOptions(url));
          }
        });
        item.setEnabled(!App.isAppLocked());
        menu.add(item);

        // If the selection is a ToolUsable wrapping a Usable, the wrapped object is used, so a
        // page selected inside a tool still counts.
        Usable t = App.getApp().getSelectedUsable();
        if (t == null) {
           // With nothing selected, only the change-URL item is added.
           return true;
        } else if (t instanceof ToolUsable) {
          Object specific = ((ToolUsable)t).getSpecific();
          if (specific instanceof Usable) {
             t = (Usable)specific;
          }
        }

        // Held in a final variable so the listener can capture the selection.
        final Object o = t;
        // Directories are excluded; only a non-directory static item is offered as the new link
        // target.
        if ((o instanceof StaticItem) && !(o instanceof WebDirectory)) {
           final StaticItem item2 = (StaticItem)o;
           item =
             new JMenuItem(
               WebtoolConstants.get("change.to.compound", item2.getRelativePath()));
           item.addActionListener(new ActionListener() {
              public void actionPerformed(ActionEvent e) {
                new AutoFixDialog(HostNotReached.this,
                                  new AutoFixOptions(o, true));
              }
           });
           item.setEnabled(!App.isAppLocked());
           menu.add(item);
        }
     }
     return true;
   }

   /*
   * (non-Javadoc)
   * @see
   * com.ellelia.gui.DropSite#acceptsDrop(java.awt.Point, java.lang.Object)
   */
   public boolean acceptsDrop(Point p, Object obj) {
      // A drop is accepted only for a ToolUsable that wraps a StaticItem.
      if (obj instanceof ToolUsable) {
         Object obj2 = ((ToolUsable)obj).getSpecific();
         if (obj2 instanceof StaticItem) return true;
      }
      return false;
   }

   /**
   * Method acceptDrop.
   * @param p
   * @param obj
   */
   public void acceptDrop(Point p, Object obj) {
      if (obj instanceof ToolUsable) {
         Object item = ((ToolUsable)obj).getSpecific();
         // Also requires isFixable, which acceptsDrop does not check, so an accepted drop can open
         // no dialog.
         if ((item instanceof StaticItem) && isFixable()) {
            new AutoFixDialog(HostNotReached.this,
               new AutoFixOptions(item, true));
         }
      }
   }
   
   // javadoc inherits
   public String getLabel() {
      return STR_UNREACHABLE_HOSTS;
   }

   /*
    * (non-Javadoc)
    * @see webtool.errview.ErrorContext#getSpecificSuppressions()
    */
   public JRadioButton[] getSpecificSuppressions() {
      // Index 0 suppresses references to this URL. Index 1 suppresses all unreachable hosts, which
      // HostNotReachedSuppression handles as type 1.
      JRadioButton[] b = new JRadioButton[2];
      b[0] = new JRadioButton(WebtoolConstants.get("all.references.to.compound", getURL()));
      b[0].setMnemonic('r');
      b[1] = new JRadioButton(WebtoolConstants.get("all.compound", getLabel()));
      return b;
   }

   /*
    * (non-Javadoc)
    * @see webtool.errview.ErrorContext#createSuppression(int)
    */
   public Suppression createSuppression(int type) {
      return new HostNotReachedSuppression(this, type);
   }

  /**
   * Method createTextEdit.
   * @param obj
   * @return TextEdit
   */
  public TextEdit createTextEdit(AutoFixOptions obj) {
    String str = null;
    // The replacement is the URL the user typed, or the link to the chosen static item. That link
    // is relative from this page when requested, otherwise it comes from getURL(6). It stays null
    // if the page has no web item.
    if (obj.askURL()) {
      str = obj.getNewURL();
    } else {
        StaticItem item = (StaticItem)obj.getFix();
        if (obj.isRelative()) {
          WebItem webItem = this.page.getWebItem();
          if (webItem != null) {
            StaticItem myPage = webItem.getItem();
            str = myPage.getRelativeLink(item);
          }
        } else {
          str = item.getURL(6);
        }
    }
    // The replaced span starts at getStart()+getOffset()-1 and runs url.length() characters. For
    // example, start 10, offset 5 and a 20-character URL give 14 to 34.
    return
      new PartialTextEdit(
        getStart()+getOffset()-1, getStart()+getOffset()+url.length()-1,
        str);
  }

   /*
    * (non-Javadoc)
    * 
    * @see
    * webtool.errview.ErrorContext#readExternal(webtool.errview.ErrorContextLoader, com.ellelia.util.SerializationInput)
    */
   protected void readExternal(ErrorContextLoader loader, SerializationInput in)
      throws IOException, ClassNotFoundException
   {
      byte version = in.readByteVersion();
      if (version < 1 || version > VERSION) {
         throw new UnsupportedVersion(version);
      }
      // Versions 1 and 2 predate LinkError's version byte and are read through oldReadExternal,
      // which skips that byte.
      if (version < VERSION) {
         super.oldReadExternal(loader, in);
      } else {
         super.readExternal(loader, in);
      }
      // Versions 2 and 3 read the URL through the loader, while version 1 reads it with
      // FileUtil.readUTF under the "url" name.
      switch (version) {
      case 3:
      case 2:
         url = loader.readUTF(in);
         break;
      case 1:
         url = FileUtil.readUTF(in, "url");
         break;
      default:
         throw new UnsupportedVersion(version);
      }
   }

   /*
    * (non-Javadoc)
    * @see webtool.errview.ErrorContext#writeExternal(com.ellelia.util.SerializationOutput, com.ellelia.file.StrCacheWriter)
    */
   protected void writeExternal(SerializationOutput out, StrCacheWriter scw) throws IOException {
      out.writeByteVersion(VERSION);
      super.writeExternal(out, scw);
      scw.write(out, url);
   }

  /* (non-Javadoc)
   * @see webtool.errview.ErrorContext#copyFrom(webtool.errview.ErrorContext)
   */
  public void copyFrom(ErrorContext error) {
    // Copies only the URL; the cast requires error to be a HostNotReached.
    url = ((HostNotReached)error).url;
  }
  
}
