/*
 * A horizontal status bar that shows, from left to right, site location icons, the message area, a
 * panel of pluggable status indicators and a progress panel. The constructor loads icons to size
 * the bar's height, then builds the panels and clickable labels. updateProject later rebuilds the
 * location icons from a WebProject's sites, with tooltips listing each source and target. Clicking
 * a location icon makes it the single selection held in selected, which getSelection reports as a
 * number, and clicking an arrow clears it. The arrow labels open popup menus offering publish and,
 * for sites with several targets, a choice of target that runs updateProject again.
 */
package webtool.gui;

import com.ellelia.app.App;
import com.ellelia.gui.Console;
import com.ellelia.gui.GradientListenerExcluder;
import com.ellelia.gui.Hideable;
import com.ellelia.gui.PopupUtil;
import com.ellelia.gui.StatusBar;
import com.ellelia.swing.SwingUtil;
import com.ellelia.util.UnreachableCodeException;

import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

import webtool.app.MelriRixActionManager;
import webtool.app.WebtoolApp;
import webtool.app.WebtoolConstants;
import webtool.project.WebProject;
import webtool.site.Location;
import webtool.site.TargetLocation;
import webtool.site.WebSite;

/**
 * The Web King Lister-style status bar.
 *<p>
 * The status bar has a series of icon labels on the left
 * alone with a text area on its right.  Some of the icon
 * labels are selectable to indicate that the labels' corresponding
 * sources or targets have been selected.
 */
public class WebtoolStatusBar extends StatusBar implements Hideable, GradientListenerExcluder {
  /**
   * Localized strings, fetched once by key from WebtoolConstants when the class loads.
   */
  private static final String STR_PUBLISH = WebtoolConstants.get("publish2");
  private static final String STR_PROJECT_READ_ONLY = WebtoolConstants.get("this.project.is.read");
  private static final String STR_STATUS_BAR = WebtoolConstants.get("status.bar");

  /**
   * Icon names passed to App.getIcon; each plain location icon has a "_selected" partner used by
   * the same LocationIcon.
   */
  private static final String NL_LOCKED = "locked";
  private static final String NL_DISK = "Disk";
  private static final String NL_DISK_SELECTED = "Disk_selected";
  private static final String NL_ZIP = "Zip";
  private static final String NL_ZIP_SELECTED = "Zip_selected";
  private static final String NL_FTP = "FTP";
  private static final String NL_FTP_SELECTED = "FTP_selected";
  private static final String NL_HTTP = "HTTP";
  private static final String NL_HTTP_SELECTED = "HTTP_selected";
  private static final String NL_ARROW = "Arrow";
  private static final String NL_ARROW_MULTI = "ArrowMulti";

  /**
   * The os.name system property is checked against this prefix to decide whether initIconPanels
   * adds a spacer panel.
   */
  private static final String NL_OS_NAME = "os.name";
  private static final String NL_MAC_OS = "Mac OS";

  /**
   * Horizontal and vertical gap in pixels for every FlowLayout panel built here.
   */
  private static final int BORDER = 2;

  protected Icon locked;
  protected Icon disk;
  protected Icon diskSelected;
  protected Icon zip;
  protected Icon zipSelected;
  protected Icon ftp;
  protected Icon ftpSelected;
  protected Icon http;
  protected Icon httpSelected;
  protected Icon arrow;
  protected Icon multiArrow;
  /**
   * Each LocationIcon is built from a plain and a selected icon. The source and target disk, FTP
   * and HTTP icons share the same two Icon objects, and only the target side has a zip icon.
   */
  protected LocationIcon sourceDisk;
  protected LocationIcon sourceFTP;
  protected LocationIcon sourceHTTP;
  protected LocationIcon targetDisk;
  protected LocationIcon targetFTP;
  protected LocationIcon targetHTTP;
  protected LocationIcon targetZip;
  /**
   * updateIconPanel adds only one of the two arrow labels: multiArrowLabel when some site has more
   * than one target, arrowLabel otherwise.
   */
  protected JLabel arrowLabel;
  protected JLabel multiArrowLabel;
  protected JLabel lockedLabel;

  /**
   * Number of items placed in iconPanel by the last update; comparing it with the new count
   * decides whether the whole bar must revalidate.
   */
  private int nIcons;

  /**
   * The one location icon now marked selected, or null; select keeps it exclusive.
   */
  protected LocationIcon selected;

  protected JPanel iconPanel;
  protected JPanel middleIconPanel;
  protected JPanel progressPanel;

  /**
   * Created on the first addIndicator call; while null, updateIndicators adds nothing and
   * removeIndicator returns at once.
   */
  protected Vector otherStatus = null; // our indicators

  // indices into the location tooltip labels
  private static final int S_LOCAL = 0; // source disk locations
  private static final int S_FTP = 1;   // source FTP locations
  private static final int S_HTTP = 2;  // source HTTP locations
  private static final int T_LOCAL = 3; // target disk locations
  private static final int T_FTP = 4;   // target FTP locations
  private static final int T_HTTP = 5;  // target HTTP locations

  /**
   * Creates a WebtoolStatusBar for the specified console.
   */
  public WebtoolStatusBar(Console con) {
    // The FlowLayout given to the superclass is replaced at once by the BoxLayout, so children
    // line up along the X axis in the order initIconPanels adds them.
    super(new FlowLayout());

    setLayout(new BoxLayout(this, BoxLayout.X_AXIS));

    middleIconPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, BORDER, BORDER)); // used for status indicators
    progressPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, BORDER, BORDER)); // used for progress indicator

    // Icons must be loaded before initIconPanels, which builds its labels from the Icon fields;
    // the returned height plus 4 fixes the preferred height, and a width of 0 leaves the width to
    // the layout.
    int maxIconHeight = loadIcons();

    initIconPanels();

    setPreferredSize(new Dimension(0, maxIconHeight + 4));
  }

  /**
         * Loads our icons from the App and returns the
         * maximum icon height.
   */
  private int loadIcons() {
    // Each icon that App returns is kept in its field and its height folded into a running
    // maximum; a null icon is stored as null and skipped. For example, heights 16 and 20 give 20
    // and a bar height of 24, and if no icon loads the bar is 4 high.
    int maxIconHeight = 0;

    App app = App.getApp();

    locked = app.getIcon(NL_LOCKED);
    if (locked != null)
      maxIconHeight = Math.max(maxIconHeight, locked.getIconHeight());

    disk = app.getIcon(NL_DISK);
    if (disk != null)
      maxIconHeight = Math.max(maxIconHeight, disk.getIconHeight());

    diskSelected = app.getIcon(NL_DISK_SELECTED);
    if (diskSelected != null)
      maxIconHeight = Math.max(maxIconHeight, diskSelected.getIconHeight());

    zip = app.getIcon(NL_ZIP);
    if (zip != null)
      maxIconHeight = Math.max(maxIconHeight, zip.getIconHeight());

    zipSelected = app.getIcon(NL_ZIP_SELECTED);
    if (zipSelected != null)
      maxIconHeight = Math.max(maxIconHeight, zipSelected.getIconHeight());

    ftp = app.getIcon(NL_FTP);
    if (ftp != null)
      maxIconHeight = Math.max(maxIconHeight, ftp.getIconHeight());

    ftpSelected = app.getIcon(NL_FTP_SELECTED);
    if (ftpSelected != null)
      maxIconHeight = Math.max(maxIconHeight, ftpSelected.getIconHeight());

    http = app.getIcon(NL_HTTP);
    if (http != null)
      maxIconHeight = Math.max(maxIconHeight, http.getIconHeight());

    httpSelected = app.getIcon(NL_HTTP_SELECTED);
    if (httpSelected != null)
      maxIconHeight = Math.max(maxIconHeight, httpSelected.getIconHeight());

    arrow = app.getIcon(NL_ARROW);
    if (arrow != null)
      maxIconHeight = Math.max(maxIconHeight, arrow.getIconHeight());

    multiArrow = app.getIcon(NL_ARROW_MULTI);
    if (multiArrow != null)
      maxIconHeight = Math.max(maxIconHeight, multiArrow.getIconHeight());

    return maxIconHeight;
  }

  /**
         * Selects or deselects a LocationIcon.
   */
  private void select(LocationIcon label) {
    // The guard makes a repeat click on the selected icon do nothing; otherwise the old icon is
    // deselected before the new one is marked, so at most one icon is selected. Passing null only
    // clears.
    if (selected != label) {
      if (selected != null)
        selected.select(false);

      selected = label;

      if (selected != null)
        selected.select(true);
    }
  }

  private void initIconPanels()
  {
    // The order of these add calls fixes the left-to-right order: location icons, message,
    // indicators, progress.
    iconPanel = new JPanel(new FlowLayout(FlowLayout.CENTER, BORDER, BORDER)); // used for site location icons
    add(iconPanel);
    add(message); // used for messages
    add(middleIconPanel);

    add(progressPanel);

    if (System.getProperty(NL_OS_NAME).startsWith(NL_MAC_OS)) {
      // Note: Creating a JPanel with a fixed size is
      //       one way of creating a horizontal strut that will
      //       display on all platforms, including Mac OS X.
      JPanel gap = new JPanel();
      gap.setPreferredSize(new Dimension(50, 10));
      add(gap);
    }

    //
    // Next, create those icon labels that necessitate
    // mouse listeners or popup actionPanel listeners.
    //
    lockedLabel = new JLabel(locked);

    // The click listeners route to select, making that icon the selection. These labels are
    // created once here, and updateIconPanel only re-adds them as the project changes.
    sourceDisk = new LocationIcon(disk, diskSelected);
    sourceDisk.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        select(sourceDisk);
      }
    });
    sourceFTP = new LocationIcon(ftp, ftpSelected);
    sourceFTP.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        select(sourceFTP);
      }
    });
    sourceHTTP = new LocationIcon(http, httpSelected);
    sourceHTTP.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        select(sourceHTTP);
      }
    });

    // The popup is tried on both press and release because isPopupTrigger is true on different
    // events depending on the platform. No menu appears while App is locked, and a plain click
    // clears the selection.
    arrowLabel = new JLabel(arrow);
    arrowLabel.addMouseListener(new MouseAdapter() {
      private void popup(MouseEvent e) {
        if (App.isAppLocked())
          return;
        // The menu is shown even when addPublishMenuItem adds nothing to it.
        JPopupMenu menu = new JPopupMenu();
        addPublishMenuItem(menu);
        PopupUtil.show(menu, arrowLabel, e.getX(), e.getY());
      }

      public void mouseClicked(MouseEvent e) {
        select(null);
      }

      public void mousePressed(MouseEvent e) {
        if (e.isPopupTrigger())
          popup(e);
      }

      public void mouseReleased(MouseEvent e) {
        if (e.isPopupTrigger())
          popup(e);
      }
    });

    multiArrowLabel = new JLabel(multiArrow);
    multiArrowLabel.addMouseListener(new MouseAdapter() {
      private void popup(MouseEvent e) {
        if (App.isAppLocked())
          return;
        WebtoolApp wapp = WebtoolApp.getWebtoolApp();
        final WebProject project = wapp.getProject();
        JPopupMenu menu = new JPopupMenu();
        addPublishMenuItem(menu);
        // The first pass stops at the first site with more than one target and adds a separator
        // after the publish item, so the target submenus stand apart from it.
        boolean addedMulti = false;
        Iterator it = project.getSites();
        while (it.hasNext()) {
          WebSite site = (WebSite)it.next();
          if (site.getTargets().size() <= 1)
            continue;
          if (menu == null)
            menu = new JPopupMenu();
          else
            menu.addSeparator();
          addedMulti = true;
          break;
        }
        if (addedMulti) {
          it = project.getSites();
          while (it.hasNext()) {
            WebSite site = (WebSite)it.next();
            if (site.getTargets().size() <= 1)
              continue;
            // One submenu per site with several targets and one item per target, with the site's
            // current target disabled. Choosing an item sets that site's target and calls
            // updateProject with reset, which clears the selection and rebuilds the icons and
            // tooltips.
            JMenu m = new JMenu(site.getName());
            for (Enumeration els = site.getTargets().elements(); els.hasMoreElements(); ) {
              final TargetLocation tl = (TargetLocation)els.nextElement();
              // Final copies let the anonymous listener capture this site and target.
              final WebSite s = site;
              JMenuItem item = new JMenuItem(tl.getName());
              item.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent event) {
                  s.setTarget(tl);
                  updateProject(project, true);
                }
              });
              m.add(item);
              if (tl == site.getTarget())
                item.setEnabled(false);
            }
            menu.add(m);
          }
        }
        if (menu != null)
          PopupUtil.show(menu, multiArrowLabel, e.getX(), e.getY());
      }

      public void mouseClicked(MouseEvent e) {
        select(null);
      }

      public void mousePressed(MouseEvent e) {
        if (e.isPopupTrigger())
          popup(e);
      }

      public void mouseReleased(MouseEvent e) {
        if (e.isPopupTrigger())
          popup(e);
      }
    });

    targetDisk = new LocationIcon(disk, diskSelected);
    targetDisk.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        select(targetDisk);
      }
    });
    targetZip = new LocationIcon(zip, zipSelected);
    targetZip.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        select(targetZip);
      }
    });
    targetFTP = new LocationIcon(ftp, ftpSelected);
    targetFTP.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        select(targetFTP);
      }
    });
    targetHTTP = new LocationIcon(http, httpSelected);
    targetHTTP.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        select(targetHTTP);
      }
    });

    selected = null;
    nIcons = 0;
  }

  /**
   * A Publish item is added only when the project reports itself publishable (asked with true) and
   * an action manager exists; otherwise the menu is left unchanged. The item runs the publish
   * action with a null event.
   */
  private void addPublishMenuItem(final JPopupMenu menu) {
    WebtoolApp wapp = WebtoolApp.getWebtoolApp();
    final MelriRixActionManager manager = wapp.getMelriRixActionManager();
    WebProject project = wapp.getProject();
    if (project.isPublishable(true) && manager != null) {
      JMenuItem item = new JMenuItem(STR_PUBLISH);
      item.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          manager.getPublishAction().actionPerformed(null);
        }
      });
      menu.add(item);
    }
  }

  /**
   * Rebuilds iconPanel from scratch and returns true when the number of items changed, telling
   * updateProject to revalidate the whole bar rather than just this panel.
   */
  private boolean updateIconPanel(WebProject project) {
    int n = 0;

    //
    // Add the appropriate icons and labels to
    // the iconPanel.
    //
    iconPanel.removeAll();

    // A null project leaves the panel empty; because n is 0 here, the result is true only if icons
    // were showing before.
    if (project == null) {
      // Revalidate the panel, just in case n > nIcons.
      if (n != nIcons) {
        nIcons = n;
        return true;
      } else {
        return false;
      }
    }

    if (project.isLocked()) {
      n++;
      iconPanel.add(lockedLabel);
      lockedLabel.setToolTipText(STR_PROJECT_READ_ONLY);
    }

    // Six tooltip slots indexed by the S_ and T_ constants. Each starts null and gathers one line
    // per matching site joined by newlines; for example, two local sources at /a and /b give
    // "/a\n/b".
    String[] labels = new String[6];
    for (int i = 0; i < labels.length; i++)
      labels[i] = null;

    // nTargets counts each site's targets beyond its first; nLocals counts sites whose current
    // target is local, and nZips counts those that are also zip.
    int nTargets = 0;
    int nZips = 0;
    int nLocals = 0;

    Iterator it = project.getSites();
    while (it.hasNext()) {
      WebSite site = (WebSite)it.next();

      Location source = site.getSource();

      if (source.isLocal()) {
        if (labels[S_LOCAL] == null)
          labels[S_LOCAL] = source.getLocalDirectory();
        else
          labels[S_LOCAL] += "\n" + source.getLocalDirectory();
      }

      if (source.hasFTPConnection()) {
        if (labels[S_FTP] == null)
          labels[S_FTP] = source.getFTPHost();
        else
          labels[S_FTP] += "\n" + source.getFTPHost();
      }

      if (source.hasHTTPConnection()) {
        if (labels[S_HTTP] == null)
          labels[S_HTTP] = source.getURL().toString();
        else
          labels[S_HTTP] += "\n" + source.getURL();
      }

      // For example, a site with 3 targets adds 2; any total above 0 selects the multi arrow.
      if (site.getTargets().size() > 1)
        nTargets += (site.getTargets().size() - 1);

      Location target = site.getTarget();

      if (target.isLocal()) {
        nLocals++;

        if (target.isZip())
          nZips++;

        if (labels[T_LOCAL] == null)
          labels[T_LOCAL] = target.getLocalDirectory();
        else
          labels[T_LOCAL] += "\n" + target.getLocalDirectory();
      }

      if (target.hasFTPConnection()) {
        if (labels[T_FTP] == null)
          labels[T_FTP] = target.getFTPHost();
        else
          labels[T_FTP] += "\n" + target.getFTPHost();
      }

      if (target.hasHTTPConnection()) {
        if (labels[T_HTTP] == null)
          labels[T_HTTP] = target.getURL().toString();
        else
          labels[T_HTTP] += "\n" + target.getURL();
      }
    }

    // An icon is added only when its slot gathered an entry; if it is left out while selected, the
    // selection is cleared, so getSelection never reports a hidden icon.
    if (labels[S_LOCAL] != null) {
      n++;
      iconPanel.add(sourceDisk);
      sourceDisk.setToolTipText(labels[S_LOCAL]);
    } else if (selected == sourceDisk)
      select(null);

    if (labels[S_FTP] != null) {
      n++;
      iconPanel.add(sourceFTP);
      sourceFTP.setToolTipText(labels[S_FTP]);
    } else if (selected == sourceFTP)
      select(null);

    if (labels[S_HTTP] != null) {
      n++;
      iconPanel.add(sourceHTTP);
      sourceHTTP.setToolTipText(labels[S_HTTP]);
    } else if (selected == sourceHTTP)
      select(null);

    // One arrow is always counted and placed between the source and target icons.
    n++;
    if (nTargets > 0)
      iconPanel.add(multiArrowLabel);
    else
      iconPanel.add(arrowLabel);

    if (labels[T_LOCAL] != null) {
      n++;

      // The zip icon is shown only when every local target is a zip: 2 local targets with 2 zips
      // give the zip icon, 2 with 1 give the disk icon. Both take the T_LOCAL tooltip.
      if (nZips == nLocals) {
        iconPanel.add(targetZip);
        targetZip.setToolTipText(labels[T_LOCAL]);
      } else {
        iconPanel.add(targetDisk);
        targetDisk.setToolTipText(labels[T_LOCAL]);
      }
    } else if (selected == targetDisk || selected == targetZip)
      select(null);

    if (labels[T_FTP] != null) {
      n++;
      iconPanel.add(targetFTP);
      targetFTP.setToolTipText(labels[T_FTP]);
    } else if (selected == targetFTP)
      select(null);

    if (labels[T_HTTP] != null) {
      n++;
      iconPanel.add(targetHTTP);
      targetHTTP.setToolTipText(labels[T_HTTP]);
    } else if (selected == targetHTTP)
      select(null);

    // Revalidate the panel, just in case n > nIcons.
    if (n != nIcons) {
      nIcons = n;
      return true;
    } else {
      return false;
    }
  }

  /**
         * Updates the status bar's appearance given an updated
         * WebProject.  If the reset flag is set,
         * then the status bar also resets its selection.
   **/
  public void updateProject(WebProject project, boolean reset) {
    // The selection is cleared first, so updateIconPanel starts with no selected icon.
    if (reset && selected != null) {
      selected.select(false);
      selected = null;
    }
    // The whole bar is revalidated only when the icon count changed; otherwise only iconPanel is.
    if (updateIconPanel(project))
      revalidate();
    else
      iconPanel.revalidate();
  }

  /**
         * Returns the status bar's index.
         * The index determines the status bar's ordering relative
         * to other status bars.
   **/
  @Override
  public int getIndex() {
    // Always 1 for this status bar.
    return 1;
  }

  /**
         * Returns 0 when nothing is selected, otherwise 1-3 for the
         * source disk/FTP/HTTP icons and 4-6 for the target
         * disk (or zip)/FTP/HTTP icons.
   **/
  public int getSelection() {
    // Compares by identity with the icon fields; a selection matching none of them throws
    // UnreachableCodeException. targetDisk and targetZip both give 4 because updateIconPanel adds
    // at most one of them.
    if (selected == null)
      return 0;
    else if (selected == sourceDisk)
      return 1;
    else if (selected == sourceFTP)
      return 2;
    else if (selected == sourceHTTP)
      return 3;
    else if (selected == targetDisk || selected == targetZip)
      return 4;
    else if (selected == targetFTP)
      return 5;
    else if (selected == targetHTTP)
      return 6;
    else
      throw new UnreachableCodeException();
  }

  /* (non-Javadoc)
   * @see Hideable#disableHideable()
   */
  @Override
    public boolean disableHideable() {
    return false;
  }

  @Override
    public String getName() {
    // Overrides the component name with the localized status bar string.
    return STR_STATUS_BAR;
  }

  public void updateIndicators() {
    // Does nothing until the console exists and is realized; after that the call must come on the
    // Swing thread, which assertSwingThread checks.
    final Console console = App.getAppConsole();
    if (console == null || !console.isRealized()) {
      return;
    }
    SwingUtil.assertSwingThread();
    // The panel is rebuilt from the Vector on each call in stored order, skipping null entries and
    // indicators that are not visible.
    middleIconPanel.removeAll();
    if(otherStatus!=null) {
      for(Enumeration e = otherStatus.elements(); e.hasMoreElements();) {
        StatusIndicator s = (StatusIndicator)e.nextElement();
        if(s!=null && s.isVisible())
          middleIconPanel.add(s.getLabel());
      }
    }
    revalidate();
  }

  public void addIndicator(StatusIndicator indicator, int pos) {
    if(otherStatus==null)
      otherStatus = new Vector();
    // pos is an index into the Vector, not the panel; insertElementAt throws
    // ArrayIndexOutOfBoundsException when pos is greater than the current size.
    otherStatus.insertElementAt(indicator, pos);
    updateIndicators();
  }

  public void addIndicator(StatusIndicator indicator) {
    if(otherStatus==null)
      otherStatus = new Vector();
    // Appends at the end, so the indicator is drawn after all earlier ones.
    otherStatus.addElement(indicator);
    updateIndicators();
  }

  public void removeIndicator(StatusIndicator indicator) {
    if(otherStatus==null)
      return;
    // removeElement drops only the first equal entry; an absent indicator leaves the Vector
    // unchanged, but the panel is still redrawn.
    otherStatus.removeElement(indicator);
    updateIndicators();
  }

  public void showProgress() {
    // Deferred to the Swing event thread, like hideProgress, so adds and removals run in call order.
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        progressPanel.add(progress);
        progressPanel.revalidate();
        revalidate();
      }
    });
  }

  public void hideProgress() {
    SwingUtilities.invokeLater(new Runnable() {
      public void run() {
        // Because this is queued after any pending showProgress, a show followed by a hide leaves
        // the progress panel empty.
        progressPanel.remove(progress);
        progressPanel.revalidate();
        revalidate();
      }
    });
  }
}
