/*
 * Renders each site or path tree node as a left-aligned panel that wraps the superclass's label,
 * then sets the label's icon, regression dot, text colour, font, padding and borders from the
 * node's type. The node is first unwrapped into a WebItem, a BrowserItem or a DataSource, and a
 * dot colour is worked out along the way when PathTree.showRegressions is on and bubbles are not
 * skipped. The static PathTree flags and the error view's selected errors are read on every call.
 * Rendering also has side effects: it sets node borders, clears path nodes and grows the tree's
 * row height.
 */
package webtool.gui;

import com.ellelia.app.App;
import com.ellelia.data.DataSource;
import com.ellelia.gui.ComponentProvider;
import com.ellelia.gui.ExpandableCellRenderer;
import com.ellelia.gui.ExpandableTree;
import com.ellelia.gui.IconUtil;
import com.ellelia.gui.ResultWindow;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Insets;
import java.awt.SystemColor;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTree;
import javax.swing.SwingConstants;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.LineBorder;
import javax.swing.tree.DefaultMutableTreeNode;

import webtool.app.WebtoolApp;
import webtool.errview.ErrorContext;
import webtool.errview.ErrorView;
import webtool.mime.MIMEManager;
import webtool.monkey.MonkeyItem;
import webtool.path.BrowserItem;
import webtool.path.BrowserItemAdaptor;
import webtool.path.PathItem;
import webtool.path.PathItemAdaptor;
import webtool.path.PathTree;
import webtool.path.ProjectPathAdaptor;
import webtool.path.SelectablePathTree;
import webtool.path.gui.Mark;
import webtool.project.gui.DataSourceAdaptor;
import webtool.project.gui.WebProjectAdaptor;
import webtool.site.ScriptItem;
import webtool.site.WebDirectory;
import webtool.site.WebItem;
import webtool.site.WebItemHandle;
import webtool.site.WebItemReference;
import webtool.site.gui.WebItemAdaptor;
import webtool.tool.RegressionInfo;
import webtool.tool.StatusConstants;

/**
 * This class serves as a cell renderer for SiteTrees.
 *
 */
public class SiteTreeCellRenderer
  extends ExpandableCellRenderer
  implements StatusConstants
{
  private static final String NL_WEBITEM      = "webitem";
  private static final String NL_WEBDIR_EXP   = "expand";
  private static final String NL_WEBDIR       = "collapse";
  private static final String NL_WEBREDIRECT  = "webredirect";
  private static final String NL_OPENED       = "opened";
  private static final String NL_CLOSED       = "closed";

  /**
   * Icons are looked up once, when the class loads, by the names above and shared by every
   * renderer instance.
   */
  private static final Icon webitemIcon           = App.getAppIcon(NL_WEBITEM);
  private static final Icon expandedWebdirIcon    = App.getAppIcon(NL_WEBDIR_EXP);
  private static final Icon collapsedWebdirIcon   = App.getAppIcon(NL_WEBDIR);
  private static final Icon webRedirectIcon       = App.getAppIcon(NL_WEBREDIRECT);
  private static final Icon openedItemIcon        = App.getAppIcon(NL_OPENED);
  private static final Icon closedItemIcon        = App.getAppIcon(NL_CLOSED);

  /**
   * When true, no dot colour is computed, so dotColor stays null and no regression dot is drawn.
   */
  private boolean skipBubbles = false;

  public SiteTreeCellRenderer()
  {
  }

  /**
   * A renderer built with a provider starts with bubbles skipped; skipBubbles(false) turns the
   * dots back on.
   */
  public SiteTreeCellRenderer(ComponentProvider provider)
  {
    setProvider(provider);
    skipBubbles = true;
  }

  public void skipBubbles(boolean b)
  {
    skipBubbles = b;
  }

  /**
   * Returns a fresh panel each call, so extra pieces (a gap filler or an open/closed indicator)
   * can follow the label without changing the shared label from the superclass.
   */
  public Component getTreeCellRendererComponent(JTree tree, Object value, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus)
  {
    Color dotColor = null;
    boolean halfDot = false;
    WebItem item = null;
    BrowserItem bi = null;
    DataSource source = null;
    if (value instanceof WebItemAdaptor) {
      item = ((WebItemAdaptor)value).getItem();
    } else if (value instanceof PathItemAdaptor) {
      item = ((PathItemAdaptor)value).getItem();
      // A path item with no regression info gets a gray half dot, which is drawn as a hollow
      // circle instead of a filled dot.
      if (!skipBubbles && PathTree.showRegressions) {
        RegressionInfo info = RegressionInfo.getInfo(item,false);
        if (info == null) {
          halfDot = true;
          dotColor = Color.gray;
        } else {
          dotColor = info.getColor();
        }
      }
    } else if (value instanceof BrowserItemAdaptor) {
      bi = ((BrowserItemAdaptor)value).getItem();
      if (!skipBubbles && PathTree.showRegressions && bi != null) {
        PathItem key = bi.getKeyItem();
        // A non-expandable browser item with a key item takes its dot from the key item alone; any
        // other browser item combines the info of all its path items.
        if (key != null && !bi.isExpandable()) {
          RegressionInfo info = RegressionInfo.getInfo(key,false);
          if (info == null) {
            dotColor = Color.gray;
            halfDot = true;
          } else {
            dotColor = info.getColor();
          }
        } else {
          PathItem[] items = bi.getPathItems();
          if (items == null || items.length == 0) {
            dotColor = Color.gray;
            halfDot = true;
          } else {
            int nYellow = 0;
            int nRed = 0;
            int nGreen = 0;
            int nGray = 0;
            for (int i=0; i<items.length; i++) {
              RegressionInfo ri = RegressionInfo.getInfo(items[i],false);
              if (ri != null) {
                // Statuses 1, 2 and 3 are counted as green, red and yellow, and any other status
                // as gray; items with no info are not counted at all.
                switch (ri.getStatus()) {
                  case 1:
                    nGreen++;
                    break;
                  case 2:
                    nRed++;
                    break;
                  case 3:
                    nYellow++;
                    break;
                  default:
                    nGray++;
                    break;
                }
              }
            }
            // Precedence is yellow, then red, then gray, then green. One red and three green items
            // give red; if none of the items has info, the result is a gray half dot.
            if (nYellow > 0) {
              dotColor = Color.yellow;
            } else if (nRed > 0) {
              dotColor = Color.red;
            } else if (nGray > 0) {
              dotColor = Color.gray;
            } else if (nGreen > 0) {
              dotColor = Color.green;
            } else {
              dotColor = Color.gray;
              halfDot = true;
            }
          }
        }
      }
    } else if (value instanceof DataSourceAdaptor) {
      source = ((DataSourceAdaptor)value).getSource();
    } else if (value instanceof DefaultMutableTreeNode) {
      // Plain tree nodes carry the item as their user object; a DataSource is not looked for here.
      Object o = ((DefaultMutableTreeNode)value).getUserObject();
      if (o instanceof WebItem) {
        item = (WebItem)o;
      } else if (o instanceof BrowserItem) {
        bi = (BrowserItem)o;
      }
    }

    // Get a handle to the super's renderer.
    JLabel label = (JLabel)super.getTreeCellRendererComponent(tree, value, sel, expanded, leaf, row, hasFocus);

    // Create a container panel.
    JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
    panel.add(label);

    // Set the renderer's background color.
    label.setOpaque(true);
    // Path item rows use SystemColor.info so they stand out as their own column; the panel gets
    // the same colour so the gap around the label matches.
    setBackground(tree, label, sel, value instanceof PathItemAdaptor);
    setBackground(tree, panel, sel, value instanceof PathItemAdaptor);

    // Determine the icon for the node.
    Icon labelIcon = null;
    if (item == null) {
      if (value instanceof DataSourceAdaptor) {
        // Only a DataSourceAdaptor with a null source gets a folder icon; with a non-null source
        // the icon stays null.
        if (source == null) {
          if (expanded) {
            labelIcon = expandedWebdirIcon;
          } else {
            labelIcon = collapsedWebdirIcon;
          }
        }
      } else if (bi != null) {
        String iconName = bi.getIconName();
        if (tree instanceof SelectablePathTree) {
          Mark treeMark = ((SelectablePathTree)tree).getMark();
          // If the tree has an active mark and this item stores data under the mark's name, the
          // mark's suffix is appended to the icon name, selecting a marked variant of the icon.
          if (treeMark != null && bi.getData(treeMark.getName()) != null) {
            Mark mark = (Mark)bi.getData(treeMark.getName());
            iconName = iconName + mark.suffix();
          }
        }
        labelIcon = App.getAppIcon(iconName);
      } else if (leaf) {
        labelIcon = webitemIcon;
      } else if (expanded) {
        labelIcon = expandedWebdirIcon;
      } else {
        labelIcon = collapsedWebdirIcon;
      }
    } else if (item instanceof WebDirectory) {
      if (expanded) {
        labelIcon = expandedWebdirIcon;
      } else {
        labelIcon = collapsedWebdirIcon;
      }
    } else if (item.isRedirect()) {
      labelIcon = webRedirectIcon;
    } else {
      labelIcon = MIMEManager.getIcon(item.getMIMEType());
    }
    // If this is a path item, and this type of object is "missing,"
    // then draw the icon disabled.
    if (item instanceof PathItem && item.getData("MISSING") != null && labelIcon instanceof ImageIcon) {
      labelIcon = IconUtil.disable((ImageIcon)labelIcon);
    }

    // draw the "regression dot" in the comment slot.
    if (PathTree.showRegressions && labelIcon instanceof ImageIcon && dotColor != null) {
      // This colour matches what setBackground gives the row, so the dot's surround blends into
      // it.
      Color bg = sel ? SystemColor.textHighlight : (value instanceof PathItemAdaptor ? SystemColor.info : tree.getBackground());
      // Fat mode draws the dot or circle onto the item's icon; otherwise the icon is replaced by a
      // bare dot or circle, with 9 passed as the size.
      if (PathTree.showFatRegressions) {
        if (halfDot) {
          labelIcon = IconUtil.circledImage(9,dotColor,bg,(ImageIcon)labelIcon);
        } else {
          labelIcon = IconUtil.dottedImage(9,dotColor,bg,true,(ImageIcon)labelIcon);
        }
      } else {
        if (halfDot) {
          labelIcon = new ImageIcon(IconUtil.getCircle(9,dotColor,bg));
        } else {
          labelIcon = new ImageIcon(IconUtil.getDot(9,dotColor,bg,true));
        }
      }
    }
    label.setIcon(labelIcon);

    // Check if this is missing linked object, and set the
    // label to be grey if so.
    // Check if this is a script item, and set the label
    // to be red if so.
    // Otherwise, use the default text color.
    if (item != null && item instanceof ScriptItem) {
      if (sel) {
        label.setForeground(new Color(255,192,192));  // Light Salmon
      } else {
        label.setForeground(new Color(128,0,0));      // Dark Red
      }
    } else if (item instanceof PathItem && item.getData("MISSING") != null) {
      if (sel) {
        label.setForeground(SystemColor.textInactiveText.brighter());
      } else {
        label.setForeground(SystemColor.textInactiveText);
      }
    } else if (sel) {
      label.setForeground(SystemColor.textHighlightText);
    } else {
      label.setForeground(SystemColor.textText);
    }

    // Set the font of the node.
    // If this is a directory or a tree node corresponding to
    // a Path, DataSource, or WebProject, make the font bold.
    // If this is a redirect node or an intermediate pathItem, make the
    // font italic.
    if (item instanceof WebDirectory ||
        value instanceof ProjectPathAdaptor ||
        value instanceof WebProjectAdaptor ||
        value instanceof DataSourceAdaptor && source == null) {
      label.setFont(tree.getFont().deriveFont(Font.BOLD));
    } else if ((item != null && item.isRedirect()) ||
               (item instanceof PathItem && ((PathItem)item).isIntermediate())) {
      label.setFont(tree.getFont().deriveFont(Font.ITALIC));
    } else {
      label.setFont(tree.getFont().deriveFont(Font.PLAIN));
    }

    // Set the padding of the node.
    if (tree instanceof ExpandableTree) {
      // The top padding is one pixel larger than the other three sides.
      int w = ((ExpandableTree)tree).getBorderWidth();
      panel.setBorder(new EmptyBorder(w+1,w,w,w));
    }

    // If this node corresponds to a PathItem,
    // then add a gap panel at the end in the path item color,
    // to fill up the rest of the "column" allocated to pathItems.
    if (value instanceof PathItemAdaptor && tree instanceof ExpandableTree) {
      PathItemAdaptor node = (PathItemAdaptor)value;
      // The parent is cast to BrowserItemAdaptor, so a path item node must sit under a browser
      // item node.
      int maxWidth = ((BrowserItemAdaptor)node.getParent()).getMaxWidth(provider, tree.getFontMetrics(tree.getFont()));
      JPanel gap = new JPanel();
      // The gap fills out the path item column. For example, with maxWidth 120 and this node's
      // width 80, the gap is 6+120-80 = 46 wide and 16 high.
      gap.setPreferredSize(new Dimension(6+maxWidth-node.getWidth(provider, label.getFontMetrics(label.getFont())), 16));
      setBackground(tree, gap, sel, true);
      panel.add(gap);
      node.setNodeBorder(((ExpandableTree)tree).getBorderWidth(),panel);
    }

    // For expandable BrowserItem nodes showing path items,
    // add an opened/closed indicator icon.
    else if (bi != null && bi.isExpandable() && tree instanceof PathTree && ((PathTree)tree).showPathItems() && value instanceof BrowserItemAdaptor) {
      // Adds a 16x16 icon showing whether this browser node is expanded, aligned to the right of
      // its slot.
      JLabel l = new JLabel();
      if (((BrowserItemAdaptor)value).isExpanded()) {
        l.setIcon(openedItemIcon);
      } else {
        l.setIcon(closedItemIcon);
      }
      l.setPreferredSize(new Dimension(16,16));
      l.setHorizontalAlignment(SwingConstants.RIGHT);
      l.setBackground(tree.getBackground());
      panel.add(l);
    }

    // If this is a BrowserItemAdaptor which is not expandable,
    // clear its path nodes.
    else if (bi != null && !bi.isExpandable() && value instanceof BrowserItemAdaptor) {
      // Clears any path nodes left on a browser node that can no longer expand, since no path
      // items are shown under it.
      BrowserItemAdaptor node = (BrowserItemAdaptor)value;
      if (node.getPathNodes() != null) {
        node.setPathNodes(null);
      }
    }

    if (value instanceof WebItemAdaptor) {
      // Gives a one-pixel empty border, the same size as the red LineBorder used below, so
      // highlighting a node does not shift its text.
      label.setBorder(new EmptyBorder(1,1,1,1));
    }

    // If this is the selected error context's referring page, add a border.
    if (value instanceof WebItemAdaptor || value instanceof PathItemAdaptor) {
      // Reads the console's current result window; the highlight applies only when that window is
      // an ErrorView.
      ResultWindow w = WebtoolApp.getWebtoolApp().getWebtoolConsole().getResultWindow();
      if (w instanceof ErrorView) {
        Vector selected = ((ErrorView)w).getSelectedErrors();
        if (selected != null) {
          for (Iterator it = selected.iterator(); it.hasNext(); ) {
            ErrorContext error = (ErrorContext)it.next();
            WebItemReference ref = error.getReferringPage();
            // A handle is turned into its web item and a MonkeyItem into its closest item, so the
            // identity check below compares real WebItems.
            if (ref instanceof WebItemHandle) {
              ref = ((WebItemHandle)ref).getWebItem();
            } else if (ref instanceof MonkeyItem) {
              ref = ((MonkeyItem)ref).getClosestItem();
            }
            if (ref != null && item == ref) {
              if (value instanceof PathItemAdaptor) {
                // Every inset is shrunk by one so that, with the one-pixel red line, the panel's
                // total insets and size stay the same. This cast expects the panel to already have
                // a CompoundBorder.
                CompoundBorder b = (CompoundBorder)panel.getBorder();
                Insets i = b.getBorderInsets(panel);
                EmptyBorder innerBorder = new EmptyBorder(i.top - 1,i.left - 1,i.bottom - 1,i.right - 1);
                panel.setBorder(new CompoundBorder(new LineBorder(Color.red),innerBorder));
              } else {
                label.setBorder(new LineBorder(Color.red));
              }
              // Stops at the first matching error, since one red border is enough.
              break;
            }
          }
        }
      }
    }
    // The row height only ever grows to fit the tallest panel rendered; it is never reduced here.
    if (tree.getRowHeight() < panel.getPreferredSize().height) {
      tree.setRowHeight(panel.getPreferredSize().height);
    }
    return panel;
  }

  /**
   * Shared colour rule: the highlight colour when selected, SystemColor.info for path items,
   * otherwise the tree's background.
   */
  protected void setBackground(JTree tree, Component comp, boolean sel, boolean isPathItem)
  {
    comp.setBackground(sel ? SystemColor.textHighlight : (isPathItem ? SystemColor.info : tree.getBackground()));
  }
}
