/*
 * Builds the attribute search tab and tests web items against it. The constructor makes one check
 * box per site icon from the application preferences, three to a row, above Select all and Clear
 * all buttons. The icons and boxes arrays are filled together and share indexes, so box i belongs
 * to icon i. FindTool creates one panel per dialog and calls report for each item it walks, adding
 * the returned counts to its total.
 */
package webtool.gui;

import com.ellelia.spellcheck.WordDictionary;
import com.ellelia.textedit.TextEditManager;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;

import webtool.app.SiteIconInfo;
import webtool.app.WebtoolApp;
import webtool.app.WebtoolConstants;
import webtool.errview.ErrorView;
import webtool.locale.WebLocale;
import webtool.site.AuxTargetInfo;
import webtool.site.AuxVector;
import webtool.site.TargetInfo;
import webtool.site.TargetLocation;
import webtool.site.WebItem;
import webtool.site.WebSite;

class FindIconPanel extends JPanel {

  private static final String STR_SELECT_ALL = WebtoolConstants.get("select.all");
  private static final String STR_CLEAR_ALL = WebtoolConstants.get("clear.all");
  private static final String STR_NO_PASSWORD = WebtoolConstants.get("you.do.not.have3");
  private static final String STR_ROBOTS_FORBIDDEN = WebtoolConstants.get("robots.are.forbidden.from");
  private static final String STR_POST = WebtoolConstants.get("post2");
  private static final String STR_PRE = WebtoolConstants.get("pre");
  private static final String STR_PRE_POST = WebtoolConstants.get("pre.post");
  
  /**
   * Site icon descriptors from the preferences; each index matches the check box at the same index
   * in boxes.
   */
  SiteIconInfo[] icons;
  JCheckBox[] boxes;
  
  FindIconPanel(WebtoolApp app) {
    super(new GridBagLayout());
    GridBagLayout bag = (GridBagLayout)getLayout();
    GridBagConstraints c = new GridBagConstraints();
    c.insets.left = 2;
    c.insets.right = 2;
    c.insets.top = 2;
    c.insets.bottom = 2;
    c.anchor = GridBagConstraints.WEST;

    // Starts at -1 so the first increment in the loop puts the first box in column 0.
    c.gridx = -1;
    c.gridy = 0;
    
    icons = app.getWebtoolPreferences().getSiteIconInfo();
    boxes = new JCheckBox[icons.length];
    for (int i = 0; i < icons.length; i++) {
      c.gridx += 1;
      // Wraps after column 2, giving three columns: with five icons, boxes 0 to 2 fill row 0 and
      // boxes 3 and 4 take columns 0 and 1 of row 1.
      if (c.gridx > 2) {
        c.gridx = 0;
        c.gridy += 1;
      }
      boxes[i] = new JCheckBox(icons[i].getText());
      bag.setConstraints(boxes[i], c);
      add(boxes[i]);
    }

    JButton sa = new JButton(STR_SELECT_ALL);
    sa.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        setAll(true);
      }
    });
    JButton ca = new JButton(STR_CLEAR_ALL);
    ca.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        setAll(false);
      }
    });

    JPanel buttons = new JPanel();
    buttons.add(sa);
    buttons.add(ca);
    
    // The button row goes on the row after the last box row and spans all three columns; with no
    // icons gridy becomes 1 and row 0 stays empty.
    c.gridx = 0;
    c.gridy += 1;
    c.gridwidth = 3;
    c.anchor = GridBagConstraints.CENTER;
    bag.setConstraints(buttons, c);
    add(buttons);
    
  }
  
  /**
   * Checks or clears every attribute box; both buttons call this.
   */
  void setAll(boolean b) {
    for (int i = 0; i < icons.length; i++)
      boxes[i].setSelected(b);
  }
  
  /**
   * Reports a FindLocation to win for each checked attribute the item has and returns how many
   * were reported, 0 when none apply. Each tag has its own test. Most tags add at most one result,
   * while toolblock and SkipInfo can add several for one item.
   */
  int report(ErrorView win, WebItem item) {
    int hits = 0;
    WebSite site = item.getSite();
    for (int i = 0; i < icons.length; i++) {
      if (boxes[i].isSelected()) {
        String tag = icons[i].getTag();
        if (tag == "redirect") {
          if (item.isRedirect()) {
            FindLocation loc = new FindLocation(item, 0, 
              WebtoolConstants.get("contains.redirect.to.compound", item.getRedirect()));
            loc.setIcon(icons[i].getIcon());
            win.report(loc);
            hits++;
          }
        } else if (tag == "restricted") {
          if (item.isRestricted()) {
            FindLocation loc;
            // Restriction code 0 reports STR_NO_PASSWORD and code 1 reports STR_ROBOTS_FORBIDDEN;
            // any other code leaves loc null, so nothing is reported and no hit is counted.
            switch(item.getRestriction()) {
              case 0:
                loc = new FindLocation(item, 0, STR_NO_PASSWORD);
                break;
              case 1:
                loc = new FindLocation(item, 0, STR_ROBOTS_FORBIDDEN);
                break;
              default:
                loc = null;
                break;
            }
            if (loc != null) {
              loc.setIcon(icons[i].getIcon());
              win.report(loc);
              hits++;
            }
          }
        } else if (tag == "locale") {
          Object od = item.getData("locale");
          if (od != null) {
            FindLocation loc;
            if (od instanceof WebLocale) {
              WebLocale locale = (WebLocale)od;
              Icon icon = locale.getIcon();
              // A locale without its own icon falls back to the attribute's icon.
              if (icon == null) icon = icons[i].getIcon();
              loc = new FindLocation(item, 0,
                WebtoolConstants.get("contains.compound", icons[i].getText(), locale.getName()));
              loc.setIcon(icon);
            } else {
              loc = new FindLocation(item, 0, 
                WebtoolConstants.get("contains.compound2", icons[i].getText()));
              loc.setIcon(icons[i].getIcon());
            }
            win.report(loc);
            hits++;
          }
        } else if (tag == "dictionary") {
          Object od = item.getData("dictionary");
          // The stored data is cast to WordDictionary, so this tag expects that type; an empty
          // dictionary counts the same as none.
          if ((od != null) && (((WordDictionary)od).size() > 0)) {
            FindLocation loc = new FindLocation(item, 0, 
              WebtoolConstants.get("contains.compound2", icons[i].getText()));
            loc.setIcon(icons[i].getIcon());
            win.report(loc);
            hits++;
          }
        } else if (tag == "textedits") {
          Object od = item.getData("textedits");
          // Same rule as the dictionary tag: the data must be a TextEditManager, and an empty one
          // is not reported.
          if ((od != null) && (((TextEditManager)od).size() > 0)) {
            FindLocation loc = new FindLocation(item, 0, 
              WebtoolConstants.get("contains.compound2", icons[i].getText()));
            loc.setIcon(icons[i].getIcon());
            win.report(loc);
            hits++;
          }
        } else if (tag == "toolblock") {
          AuxVector obj = (AuxVector)item.getData("toolblock");
          if (obj != null) {
            // One result and one hit per name in the vector, so an item with three entries adds 3
            // to the total.
            Iterator it = obj.iterator();
            while (it.hasNext()) {
              String name = (String)it.next();
              FindLocation loc = new FindLocation(item, 0, 
                WebtoolConstants.get("contains.compound", icons[i].getText(), name));
              loc.setIcon(icons[i].getIcon());
              win.report(loc);
              hits++;
            }
          }
        } else if (tag == "prepublish") {
          Object obj = item.getData("prepublish");
          // Post-publish steps are looked up only for the site's current target, through the
          // item's per-target info.
          AuxTargetInfo auxInfo = (AuxTargetInfo)item.getData("targets");
          Vector post = null;
          if (auxInfo != null) {
            TargetInfo info = auxInfo.getTarget(item.getSite().getTarget());
            if (info != null) post = info.getPostPublish();
          }
          // Pre-publish data alone gives STR_PRE, post-publish steps alone give STR_POST, and both
          // give STR_PRE_POST; with neither, nothing is reported.
          if ((obj != null) || (post != null)) {
            String desc;
            if (obj == null) {
              desc = STR_POST;
            } else if (post == null) {
              desc = STR_PRE;
            } else {
              desc = STR_PRE_POST;
            }
            FindLocation loc = new FindLocation(item, 0, 
              WebtoolConstants.get("contains.compound3", desc, icons[i].getText()));
            loc.setIcon(icons[i].getIcon());
            win.report(loc);
            hits++;
          }
        } else if (tag == "RenameInfo") {
          AuxTargetInfo info = (AuxTargetInfo)item.getData("targets");
          if (info != null && info.hasAltDirInfo()) {
            FindLocation loc = new FindLocation(item, 0,
              WebtoolConstants.get("contains.compound", icons[i].getText(),
                info.getAltDirSummary()));
            loc.setIcon(icons[i].getIcon());
            win.report(loc);
            hits++;
          }
        } else if (tag == "SkipInfo") {
          AuxTargetInfo auxinfo = (AuxTargetInfo)item.getData("targets");
          if (auxinfo != null) {
            // Walks every target recorded for the item. Each target marked skip whose ID still
            // resolves to a site location adds one result, named after that location.
            Iterator it = auxinfo.iterator();
            while (it.hasNext()) {
              TargetInfo info = (TargetInfo)it.next();
              if (info.getSkip()) {
                TargetLocation tl = site.getTarget(info.getID());
                if (tl != null) {
 
                  FindLocation loc = new FindLocation(item, 0,
                    WebtoolConstants.get("contains.compound", icons[i].getText(),
                      tl.getName()));
                  loc.setIcon(icons[i].getIcon());
                  win.report(loc);
                  hits++;
                }
              }
            }
          }
        } else {
          // Any other tag counts as present when the item has non-null data stored under that same
          // tag name.
          if (item.getData(tag) != null) {
            FindLocation loc = new FindLocation(item, 0, 
              WebtoolConstants.get("contains.compound2", icons[i].getText()));
            loc.setIcon(icons[i].getIcon());
            win.report(loc);
            hits++;
          }
        }
      }
    }
    return hits;
  }

}
