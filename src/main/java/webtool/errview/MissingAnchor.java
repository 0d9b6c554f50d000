/*
 * Reports a link whose URL fragment names an anchor that the target page does not have. It holds
 * the target page reference, the raw URL text and, optionally, candidate anchor names offered as
 * replacements. The message wording depends on whether the link points to the same page and
 * whether the fragment is empty. For fixable static pages, the popup menu can remove the fragment
 * with a text edit or replace it through AutoFixDialog.quickFix. Serialization stores a presence
 * flag and handle for the target, followed by the URL; anchors are never saved, so after reading
 * they are null and no change-anchor submenu appears.
 */
package webtool.errview;

import com.ellelia.app.App;
import com.ellelia.file.FileUtil;
import com.ellelia.file.StrCacheWriter;
import com.ellelia.textedit.PartialTextEdit;
import com.ellelia.textedit.TextEdit;
import com.ellelia.util.AppLogger;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.StringUtil;
import com.ellelia.util.UnsupportedVersion;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.IOException;
import java.util.Vector;

import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRadioButton;

import webtool.app.WebtoolConstants;
import webtool.site.StaticItem;
import webtool.site.WebItem;
import webtool.site.WebItemHandle;
import webtool.site.WebItemReference;
import webtool.suppress.Suppression;

public class MissingAnchor extends LinkError {

  private static final String STR_INTERNAL_ANCHOR_WITH = WebtoolConstants
      .get("internal.anchor.with.no");
  private static final String STR_REMOVE_ANCHOR = WebtoolConstants.get("remove.anchor");
  private static final String STR_CHANGE_ANCHOR = WebtoolConstants.get("change.anchor");
  private static final String STR_BAD_ANCHORS = WebtoolConstants.get("bad.anchors");
  private static final String STR_UNABLE_FIND_IN = WebtoolConstants.get("unable.to.find.in");

  private static final byte VERSION = 4;

  protected WebItemReference target;
  /**
   * Candidate anchor names as Strings; when null or empty, the change-anchor submenu is omitted,
   * and this field is not written by writeExternal.
   */
  protected Vector/* (String) */anchors;
  /**
   * Raw URL text from the link; the text edit ranges add positions in this string to getStart()
   * plus getOffset().
   */
  protected String url;

  public MissingAnchor() {}

  public MissingAnchor(WebItemReference page, ErrorContextSourceRange range, long stamp, String url,
      WebItemReference target, Vector/* (String) */anchors) {
    super(page, range, stamp);
    // A live WebItem target is stored as a handle created from it rather than as the item itself.
    if (target instanceof WebItem) {
      target = WebItemHandle.create((WebItem) target);
    }
    this.target = target;
    this.anchors = anchors;
    this.url = url;
  }

  public String getPrimaryMessage() {
    // if internal (on same page)
    if (page.matches(target)) {
      if (url.length() == 0)
        return STR_INTERNAL_ANCHOR_WITH;
      else
        return WebtoolConstants.get("missing.internal.anchor.compound", url);
    } else {

      // The '#' being the last character means the fragment is empty, as in "page.html#", where
      // the length is 10 and '#' is at 9; an empty URL also takes this branch because -1 equals 0
      // - 1.
      int offset = url.lastIndexOf('#');

      // if there is no anchor following external page
      if (offset == url.length() - 1) {

        return WebtoolConstants.get("external.anchor.with.compound", url);
      }

      return WebtoolConstants.get("missing.external.anchor.compound", url);
    }
  }

  public boolean addMenu(JPopupMenu menu) {
    super.addMenu(menu);


    // Fix items appear only for an error that is not obsolete, is fixable and sits on a StaticItem
    // page.
    if (!isObsolete()) {
      if (isFixable()) {
        WebItem wi = page.getWebItem();
        if (wi instanceof StaticItem) {

          // The test requires '#' after position 0, so a URL that starts with '#' gets no remove
          // item.
          if (url.lastIndexOf('#') > 0) {
            JMenuItem item = new JMenuItem(STR_REMOVE_ANCHOR);
            item.addActionListener(new ActionListener() {
              public void actionPerformed(ActionEvent e) {
                // With getStart() + getOffset() at 100 and url "a.html#x", ct is 6 and the edit
                // covers 105 to 107.
                int ct = url.lastIndexOf('#');

                // include the '#' character, ignore trailing quote
                PartialTextEdit edit = new PartialTextEdit(getStart() + getOffset() + ct - 1,
                    getStart() + getOffset() + url.length() - 1);
                // The page item is fetched again when the item is clicked; if it is null, no edit
                // is added, but the error is still removed from win.
                StaticItem webitem = ((StaticItem) page.getWebItem());
                if (webitem != null)
                  webitem.addTextEdit(edit, timestamp);
                win.remove(MissingAnchor.this);
              }
            });
            item.setEnabled(!App.isAppLocked());
            menu.add(item);
          }

          if (anchors != null && anchors.size() > 0) {
            JMenu anchorMenu = new JMenu(STR_CHANGE_ANCHOR);
            // Each menu item keeps its own final anchor string so that the listener uses the name
            // that was clicked.
            for (int i = 0; i < anchors.size(); i++) {
              final String anchor = (String) anchors.elementAt(i);
              JMenuItem item = new JMenuItem(anchor);
              item.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                  AutoFixDialog.quickFix(MissingAnchor.this, new AutoFixOptions(anchor));
                }
              });
              item.setEnabled(!App.isAppLocked());
              anchorMenu.add(item);
            }
            menu.add(anchorMenu);
            return true;
          }
        }
      }
    }

    // addMenu returns true on every path.
    return true;
  }

  public int getID() {
    return MISSINGANCHOR_ID;
  }

  public String getURL() {
    return url;
  }

  public WebItemReference getTargetPage() {
    return target;
  }

  /**
   * "a.html#top" gives "top", "a.html#" gives "", and a URL with no '#' is returned whole.
   */
  public String getAnchor() {
    int c = url.lastIndexOf('#');
    if (c < 0)
      return url;
    return url.substring(c + 1);
  }

  public int compareTo(ErrorContext e) {
    if (!(e instanceof MissingAnchor)) {
      return getID() - e.getID();
    } else {
      MissingAnchor ma = (MissingAnchor) e;
      // The targets are compared by identity; different reference objects are ordered by their
      // display strings, and the same object falls back to comparing anchors.
      if (ma.target != target) {
        return StringUtil.compareTo(target.displayString(), ma.target.displayString(), false);
      }
      return getAnchor().compareTo(ma.getAnchor());
    }
  }

  public String getHelp() {
    return "badancho.htm";
  }

  public String getLabel() {
    return STR_BAD_ANCHORS;
  }

  public JRadioButton[] getSpecificSuppressions() {
    // Index 0 yields a type-0 suppression matched on target and anchor, and index 1 a type-1
    // suppression that MissingAnchorSuppression applies to every missing anchor.
    JRadioButton[] buttons = new JRadioButton[2];
    buttons[0] = new JRadioButton(WebtoolConstants.get("all.references.anchor.compound",
        getTargetPage().displayString(), getAnchor()));
    buttons[0].setMnemonic('r');
    buttons[1] = new JRadioButton(WebtoolConstants.get("all.compound", getLabel()));
    return buttons;
  }

  public Suppression createSuppression(int type) {
    return new MissingAnchorSuppression(this, type);
  }

  public TextEdit createTextEdit(AutoFixOptions obj) {
    // With no '#' in the URL, a message is shown and null is returned; otherwise, with a base of
    // 100 and url "a.html#x", the new URL replaces 106 to 107.
    int ct = url.lastIndexOf('#');
    if (ct < 0) {
      AppLogger.showMessage(STR_UNABLE_FIND_IN);
      return null;
    }
    // ignore trailing quote
    return new PartialTextEdit(getStart() + getOffset() + ct, getStart() + getOffset() + url.length()
        - 1,
        obj.getNewURL());
  }

  protected void readExternal(ErrorContextLoader loader, SerializationInput in)
      throws IOException, ClassNotFoundException {
    byte version = in.readByteVersion();
    if (version >= 1 && version <= VERSION) {
      // Versions before 4 read the superclass data through oldReadExternal.
      if (version < 4) {
        super.oldReadExternal(loader, in);
      } else {
        super.readExternal(loader, in);
      }
      switch (version) {
        case 1:
          // Version 1 stored the target by name, and the handle is rebuilt from that name.
          String targetName = in.readUTF("target");
          target = WebItemHandle.create(targetName);

          url = FileUtil.readUTF(in, "url");
          anchors = null;
          break;
        case 2:
          // From version 2 on, a flag tells whether a handle follows; version 2 reads the URL
          // through FileUtil, while versions 3 and 4 read it through the loader's string cache.
          boolean target_exists = in.readBoolean("target");
          if (!target_exists) {
            target = null;
          } else {
            target = WebItemHandle.readFrom(in, loader.getStrCacheReader());
          }
          url = FileUtil.readUTF(in, "url");
          anchors = null;
          break;
        case 3:
        case 4:
          target_exists = in.readBoolean("target");
          if (!target_exists) {
            target = null;
          } else {
            target = WebItemHandle.readFrom(in, loader.getStrCacheReader());
          }
          url = loader.readUTF(in);
          anchors = null;
          break;
        default:
          throw new UnsupportedVersion(version);
      }
    } else
      throw new UnsupportedVersion(version);
  }

  protected void writeExternal(SerializationOutput out, StrCacheWriter strCacheWriter)
      throws IOException {
    out.writeByteVersion(VERSION);
    super.writeExternal(out, strCacheWriter);

    // The flag is written first so that the reader knows whether a handle follows, matching the
    // case 3 and 4 read path.
    if (target == null) {
      out.writeBoolean(false, "target");
    } else {
      out.writeBoolean(true, "target");
      target.writeHandle(out, strCacheWriter);
    }

    strCacheWriter.write(out, url);
  }

  /**
   * The anchors Vector is shared by assignment, not copied, so both errors refer to the same list.
   */
  public void copyFrom(ErrorContext error) {
    target = ((MissingAnchor) error).target;
    anchors = ((MissingAnchor) error).anchors;
    url = ((MissingAnchor) error).url;
  }
}
