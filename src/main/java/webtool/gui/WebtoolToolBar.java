/*
 * Builds and maintains the console's tool bar from the saved tool bar configuration. Each
 * configuration key becomes a separator, the location entry, an application action, or a button
 * for the tools of that class, and several configurable tools of one class are merged into one
 * multi-tool button. The application, tool and multi-tool actions behind the buttons are collected
 * in the actions list, which lock, unlock and updateProjectActions walk to switch them on and off.
 * Each button gets hover and press borders, status bar text, drop support and a context menu built
 * by doPopup. getPreferredSize and getPreferredLocationEntryWidth size the bar as rows that wrap.
 */
package webtool.gui;

import com.ellelia.app.App;
import com.ellelia.app.Lockable;
import com.ellelia.dnd.DropSiteConverter;
import com.ellelia.gui.BatchExecutor;
import com.ellelia.gui.DropSite;
import com.ellelia.gui.DroppableToolBar;
import com.ellelia.gui.PopupUtil;
import com.ellelia.gui.SpecificPopupMenuProvider;
import com.ellelia.gui.ToolControl;
import com.ellelia.tool.ActionSet;
import com.ellelia.tool.FileUsable;
import com.ellelia.tool.MultiToolAction;
import com.ellelia.tool.Tool;
import com.ellelia.tool.ToolAction;
import com.ellelia.tool.ToolDescriptor;
import com.ellelia.tool.UniqueToolNameProvider;
import com.ellelia.tool.Usable;
import com.ellelia.tool.UsableUtil;
import com.ellelia.util.AppFeatureProvider;
import com.ellelia.util.AppLogger;
import com.ellelia.util.Sorter;
import com.ellelia.util.VectorUtil;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.SystemColor;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.MatteBorder;
import javax.swing.text.JTextComponent;

import webtool.app.Communicator;
import webtool.app.StopAction;
import webtool.app.WebtoolApp;
import webtool.app.WebtoolConstants;
import webtool.editor.Edit;
import webtool.tool.LoadTestAction;
import webtool.tool.WebTool;

public final class WebtoolToolBar extends DroppableToolBar implements Lockable {

  private static final String STR_CONFIGURE = WebtoolConstants.get("configure3");

  private static final String NL_OS_NAME = "os.name"; //$NON-NLS-1$
  private static final String NL_MAC_OS = "Mac OS"; //$NON-NLS-1$
  /**
   * Configuration key that addButtons turns into a separator instead of a button.
   */
  private static final String NL_JAVAX_SWING_JSEPARATOR = "javax.swing.JSeparator"; //$NON-NLS-1$

  /**
   * Class-name prefixes that addButtons uses to tell the two LoadTestAction kinds apart when
   * deciding whether to merge them into one MultiLoadTest button.
   */
  private static final String NL_WEBTOOL_MONKEY = "webtool.monkey"; //$NON-NLS-1$
  private static final String NL_WEBTOOL_LOADTEST = "webtool.loadtest"; //$NON-NLS-1$

  private WebtoolApp    app;
  private LocationEntry location;
  private ActionListener locationEntryListener;
  private FocusListener locationFocusListener;

  private WebtoolConsole console;

  /**
   * Actions behind the buttons built by addButtons, including the separate ToolActions of tools
   * merged into a MultiToolAction; it is cleared at the start of each addButtons run.
   */
  private Vector actions = new Vector();

  /**
   * Plain 2-pixel padding for a button at rest, matching the 2 pixels per side of entered and
   * pressed (a 1-pixel dark outline plus a 1-pixel bevel), so swapping borders never changes a
   * button's size.
   */
  private Border exited = new EmptyBorder(2, 2, 2, 2);
  /**
   * Raised bevel with the light edge top-left and the shadow bottom-right, shown while the pointer
   * is over an enabled button.
   */
  private Border entered = new CompoundBorder (
          new MatteBorder(1, 1, 1, 1, SystemColor.controlDkShadow),
          new CompoundBorder(
              new MatteBorder(0, 0, 1, 1, SystemColor.controlShadow),
              new MatteBorder(1, 1, 0, 0, SystemColor.controlLtHighlight)
          ));
  /**
   * Sunken bevel, the entered border with its shadow and highlight sides swapped, set while an
   * enabled button is pressed.
   */
  private Border pressed = new CompoundBorder(
          new MatteBorder(1, 1, 1, 1, SystemColor.controlDkShadow),
          new CompoundBorder(
              new MatteBorder(1, 1, 0, 0, SystemColor.controlShadow),
              new MatteBorder(0, 0, 1, 1, SystemColor.controlLtHighlight)
          ));

  /**
   * The location entry, app and console are set up before rebuild(false) runs, since addButtons,
   * addLocationEntry and the button listeners read them; the left-aligned FlowLayout with no gaps
   * is installed afterwards.
   */
  WebtoolToolBar(WebtoolConsole console, int orientation) {
    super(null, orientation);
    this.location = new LocationEntry(this);

    this.app = console.getApp();
    this.console = console;

    setOpaque(false);

    rebuild(false);
    // Always use left alignment
    setLayout(new FlowLayout(FlowLayout.LEFT,0,0));
  }

  /**
   * A MultiToolAction with one tool gets that tool's menu plus a New item; one with several tools
   * gets a Configure item, a submenu per tool, then a New item; a plain ToolAction gets only its
   * tool's menu. Other components, other actions and an empty MultiToolAction show nothing. Tools
   * implementing SpecificPopupMenuProvider add their own items after the shared ones.
   */
  public void doPopup(MouseEvent e) {
    Component c = e.getComponent();
    if (c instanceof JButton) {
      Action action = ((JButton)c).getAction();
      if (action instanceof MultiToolAction) {
        MultiToolAction mta = (MultiToolAction) action;
        if (mta.size() == 1) {
          Tool tool = mta.elementAt(0);
          JPopupMenu menu = new JPopupMenu();
          menu = WebTool.getPopupMenu(tool, menu);
          if (tool instanceof SpecificPopupMenuProvider) {
            ((SpecificPopupMenuProvider)tool).addSpecificPopupMenuItems(menu);
          }
          addNewToolMenuItem(menu, mta.getDescriptor());
          PopupUtil.show(menu, c, e.getX(), e.getY());
        } else if (mta.size() > 1) {
          Iterator it = mta.iterator();
          JPopupMenu menu = new JPopupMenu();
          addConfigureGroupMenuItem(menu, mta.getDescriptor());
          while (it.hasNext()) {
            Tool tool = (Tool)it.next();
            JMenu submenu = new JMenu(tool.getName());
            WebTool.getPopupMenu(tool, submenu);
            if (tool instanceof SpecificPopupMenuProvider) {
              ((SpecificPopupMenuProvider)tool).addSpecificPopupMenuItems(submenu);
            }
            menu.add(submenu);
          }
          addNewToolMenuItem(menu, mta.getDescriptor());
          PopupUtil.show(menu, c, e.getX(), e.getY());
        }
      } else if (action instanceof ToolAction) {
        Tool tool = ((ToolAction)action).getTool();
        JPopupMenu menu = WebTool.getPopupMenu(tool, new JPopupMenu());
        if (tool instanceof SpecificPopupMenuProvider) {
          ((SpecificPopupMenuProvider)tool).addSpecificPopupMenuItems(menu);
        }
        PopupUtil.show(menu, c, e.getX(), e.getY());
      }
    }
  }

  /**
   * On Mac OS the action is first wrapped in ConditionalToolAction or ConditionalAction, and the
   * button is made by the superclass from that wrapper. The button then gets the rest border, a
   * mouse listener for borders, popups and status text, and drop support.
   */
  protected synchronized JButton addButton(Action action) {
    JButton button = null;

    // Wrap the action only on Mac OS
    if (System.getProperty(NL_OS_NAME).startsWith(NL_MAC_OS)) {
      if (action instanceof ToolAction) {
        button = super.addButton(new ConditionalToolAction((ToolAction)action));
      } else {
        button = super.addButton(new ConditionalAction(action));
      }
    } else {
      button = super.addButton(action);
    }

    button.setOpaque(false);


    button.setBorder(exited);
    button.addMouseListener(new MouseAdapter() {
      // Last button seen by a press, enter or exit event; mouseReleased relies on the preceding
      // mousePressed having set it.
      JButton b;

      public void mouseReleased(MouseEvent e) {
        if (b.isEnabled()) {
          // isPopupTrigger is checked in both mousePressed and mouseReleased because platforms
          // differ in which of the two events reports the popup gesture.
          if (e.isPopupTrigger())
          doPopup(e);
        }
      }

      public void mousePressed(MouseEvent e) {
        b = (JButton)e.getComponent();
        if (b.isEnabled()) {
          b.setBorder(pressed);
          if (e.isPopupTrigger()) {
            doPopup(e);
          }
        }
      }

      public void mouseEntered(MouseEvent e) {
        b = (JButton)e.getComponent();
        if (b.isEnabled()) {
          b.setBorder(entered);
          b.updateUI();
        }
        // Status text is set even for a disabled button; mouseExited clears the same name text and
        // resets the border without checking isEnabled.
        console.setStatusBarText(action.getValue(Action.NAME).toString());
      }

      public void mouseExited(MouseEvent e) {
        b = (JButton)e.getComponent();
        b.setBorder(exited);
        console.removeStatusBarText(action.getValue(Action.NAME).toString());
      }
    });
    // A ToolAction registers its tool for drops, while a MultiToolAction is itself the drop site
    // and is told its button; other actions get no drop support.
    if (action instanceof ToolAction) {
      Tool tool = ((ToolAction)action).getTool();
      DropSiteConverter.capture(button, tool);
    } else if (action instanceof MultiToolAction){
      DropSiteConverter.capture(button,(DropSite) action );
      ((MultiToolAction)action).setButton(button);
    }
    return button;
  }

  /**
   * The new tool is created from the descriptor, parented in the Webtool preferences, named
   * uniquely from the descriptor text and configured before its control dialog opens. It is added
   * to the app, and the bar rebuilt, only from the dialog's callback.
   */
  void addNewToolMenuItem(JPopupMenu menu, final ToolDescriptor descriptor) {
    JMenuItem item = new JMenuItem(WebtoolConstants.get("new.compound", descriptor));
    item.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        final Tool newTool = descriptor.createTool();
        newTool.setParentBranch(app.getWebtoolPreferences());
        UniqueToolNameProvider utnp = AppFeatureProvider.getAppFeature(UniqueToolNameProvider.class);
        String name = utnp.getUniqueName(descriptor.toString(), newTool);
        newTool.setName(name);
        newTool.configure(App.getApp());
        ToolControl control = newTool.getNewControl();
        control.showDialog(new ActionListener() {
          public void actionPerformed(ActionEvent e) {
            WebtoolApp app = WebtoolApp.getWebtoolApp();
            app.addTool(newTool);
            rebuild(true);
          }
        });
      }
    });
    menu.add(item);
  }

  /**
   * Opens a MultiToolDialog over all complete tools in the preferences for this descriptor, with
   * this tool bar passed in.
   */
  protected void addConfigureGroupMenuItem(JPopupMenu menu, final ToolDescriptor descriptor) {
    JMenuItem item = new JMenuItem(STR_CONFIGURE);
    item.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        new MultiToolDialog(app.getWebtoolPreferences().getCompleteTools(), descriptor, WebtoolToolBar.this);
      }
    });
    menu.add(item);
  }

  /**
   * Keys are handled in configuration order and tried in turn as a separator, as the location
   * entry (skipped when isRuleWizard is true), as an application tool bar item whose ToolBarInfo
   * matches, and last as a tool class name. A key that matches nothing adds no button.
   */
  protected void addButtons() {
    // Cleared first so that only actions of the current build remain in the list.
    actions.clear();
    ToolBarConfiguration config = app.getWebtoolPreferences().getToolBarConfiguration();
    Iterator it = config.iterator();
    while (it.hasNext()) {
      String key = (String)it.next();
      if (key.equals(NL_JAVAX_SWING_JSEPARATOR)) {
        // Separator height is the bar's current preferred height, taken from super so the wrapping
        // calculation in getPreferredSize is bypassed.
        addSeparator(new Dimension(10, (int)super.getPreferredSize().getHeight()));
      } else if (!WebtoolApp.isRuleWizard() && (key.equals(LocationEntry.class.getName()) || key.equals(JComboBox.class.getName()))) {
        addLocationEntry();
      } else {
        ActionSet otherActions = app.getToolBarItems();
        int i = 0;
        // Only the first matching application item is used; the index reaching otherActions.size()
        // afterwards means nothing matched.
        for ( ; i < otherActions.size(); i++) {
          Action action = otherActions.elementAt(i);
          ToolBarInfo tbi = ToolBarInfo.create(action);
          if ((tbi != null) && tbi.matches(key)) {
            addButton(action);
            actions.add(action);
            break;
          }
        }
        if (i == otherActions.size()) {
          // Every tool whose exact class name equals the key gets its own ToolAction, recorded in
          // actions even if it ends up inside a multi-tool button.
          Vector add = new Vector();
          Iterator it2 = app.getTools();
          while (it2.hasNext()) {
            Tool tool = (Tool)it2.next();
            if (tool.getClass().getName().equals(key)) {
              Action action = new ToolAction(tool);
              actions.add(action);
              add.add(action);
            }
          }
          if (add.size() == 0) {
            continue; // do nothing
          } else if (add.size() > 1) {
            // With more than one tool, config.compareTools sets the order in which the tools are
            // later added to the MultiToolAction.
            VectorUtil.sort(add, new Sorter() {
              public int compare(Object a, Object b) {
                if ((a instanceof ToolAction) || (b instanceof ToolAction)) {
                  return config.compareTools(((ToolAction)a).getTool(), ((ToolAction)b).getTool());
                } else {
                  AppLogger.firewall("");
                  return a.toString().compareToIgnoreCase(b.toString());
                }
              }
            });
          }
          MultiToolAction ma = null;
          // If both MONKEY and LoadTest are present, combine them into a multi-LoadTest button
          Action test, site;
          site = test = null;
          // Remembers LoadTestActions by class-name prefix, and puts each non-singleton tool into
          // one MultiToolAction created for the descriptor of the first such tool; singletons stay
          // out of it.
          for (int i1 = 0; i1 < add.size(); i1++) {
            Action action = (Action) add.elementAt(i1);
            if (action instanceof LoadTestAction) {
              String name = action.getClass().getName();
              if (name.startsWith(NL_WEBTOOL_MONKEY)) {
                site = action;
              } else if (name.startsWith(NL_WEBTOOL_LOADTEST)) {
                test = action;
              }

            }
            if (!(action instanceof ToolAction) || ((ToolAction)action).getTool().isSingleton()) {
              continue;
            }
            Tool tool = ((ToolAction)action).getTool();
            ToolDescriptor d = tool.getDescriptor();
            if (ma == null) {
              ma = new MultiToolAction(d);
              actions.add(ma);
            }
            ma.add(tool);
          }
          // Both load test kinds present give one MultiLoadTest; otherwise any non-singleton tool
          // gives the MultiToolAction; otherwise the first tool action stands alone. Example: two
          // non-singleton tools of the key class and no load tests give one button holding both.
          // The MultiLoadTest itself is not added to actions.
          if (site != null && test != null) {
            addButton(new MultiLoadTest(site, test));
          } else if (ma != null) {
            addButton(ma);
          } else {
            addButton((Action)add.elementAt(0));
          }
        }
      }
    }
    // Project execution tools start disabled after a build unless isMelriRix is true.
    if (!WebtoolApp.isMelriRix()) {
      updateProjectActions(false);
    }
  }

  public LocationEntry getLocationEntry() {
    return location;
  }

  /**
   * The Enter and focus listeners are guarded by null checks, so a rebuild does not register them
   * twice.
   */
  void addLocationEntry() {
    // Listeners go on the combo box's editor component, which receives Enter and focus events.
    Component boxComponent = location.getEditor().getEditorComponent();

    // Register the location entry listener only once
    if (boxComponent instanceof JTextField && locationEntryListener == null) {
      locationEntryListener = new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          // Enter moves the trimmed text to the top of the history without duplicates and trims
          // the list to getMaximumRowCount. Example with history [a, b, c] and a maximum of 3:
          // entering b gives [b, a, c]; entering d gives [d, a, b, c], cut to [d, a, b]. Blank
          // text does nothing.
          String text = location.getEditor().getItem().toString().trim();
          if (text.length() > 0) {
            for (int i = 0; i < location.getItemCount(); i++) {
              if (text.equals(location.getItemAt(i))) {
                location.removeItemAt(i);
                break;
              }
            }
            location.insertItemAt(text, 0);
            while (location.getItemCount() > location.getMaximumRowCount()) {
              location.removeItemAt(location.getItemCount() - 1);
            }
            location.setSelectedIndex(0);
            // Only a usable that is not a directory is opened, and only when an Edit feature is
            // available; it runs through BatchExecutor with the location entry as source and is
            // then passed to Communicator.edit.
            Usable usable = UsableUtil.createUsable(text);
            if (usable != null && (!(usable instanceof FileUsable) || !((FileUsable)usable).isDirectory())) {
              Tool tool = (Edit)AppFeatureProvider.getAppFeature(Edit.class);
              if (tool != null) {
                BatchExecutor.doActionPerformed(tool, location, usable);
                Communicator.edit(usable);
                return;
              }
            }
          }
        }
      };
      ((JTextField)boxComponent).addActionListener(locationEntryListener);
    }

    if (locationFocusListener == null) {
      locationFocusListener = new FocusListener() {

        // Selecting all on focus lets newly typed text replace the current entry.
        public void focusGained(FocusEvent e) {
          Component c = location.getEditor().getEditorComponent();
          if (c instanceof JTextComponent) {
            JTextComponent tc = (JTextComponent)c;
            tc.selectAll();
          }
        }

        public void focusLost(FocusEvent e) {
        }
      };
      boxComponent.addFocusListener(locationFocusListener);
    }

    // The component itself is added on every call, including each rebuild.
    add(location);
  }

  /**
   * Returns the factory default tool bar configuration.
   */
  public static ToolBarConfiguration getDefaultToolBar() {
    // A tool is skipped when an entry in either list already matches it, and a tool for which
    // ToolBarInfo.create returns null gets no entry. Entries whose key class is a Tool subtype go
    // to actions and the rest to plugInActions, so the result lists all Tool keys first, then
    // plug-in keys, each in the order first seen.
    WebtoolApp app = WebtoolApp.getWebtoolApp();

    // Collect one tool bar entry per tool type, keeping tools and plug-in actions apart
    final Vector actions = new Vector();
    final Vector plugInActions = new Vector();
    Iterator it = app.getTools();
    Loop1:
    while (it.hasNext()) {
      Tool tool = (Tool)it.next();
      int i = 0;
      for (; i < actions.size(); i++) {
        ToolBarInfo tbi = (ToolBarInfo)actions.elementAt(i);
        if (tbi.matches(tool)) {
          break;
        }
      }
      if (i == actions.size()) {
        for (i = 0; i < plugInActions.size(); i++) {
          ToolBarInfo tbi = (ToolBarInfo)plugInActions.elementAt(i);
          if (tbi.matches(tool)) {
            // The labelled continue moves on to the next tool, which a plain continue would not,
            // since it would only advance the plug-in search.
            continue Loop1;
          }
        }
        ToolBarInfo info = ToolBarInfo.create(tool);
        if (info != null) {
          if (Tool.class.isAssignableFrom(info.getKeyClass())) {
            actions.add(info);
          } else {
            plugInActions.add(info);
          }
        }
      }
    }

    // Create the default object
    ToolBarConfiguration config = new ToolBarConfiguration();
    //First add all the actions
    for (int i = 0; i < actions.size(); i++) {
      ToolBarInfo info = (ToolBarInfo)actions.elementAt(i);
      config.add(info.getKeyClass());
    }

    //Then add the plug-in actions
    for (int i = 0; i < plugInActions.size(); i++) {
      ToolBarInfo info = (ToolBarInfo)plugInActions.elementAt(i);
      config.add(info.getKeyClass());
    }

    return config;
  }

  /**
   * Once laid out, height comes from simulated wrapping: components flow left to right and start a
   * new row when one would pass the right inset, and each row is as tall as its tallest component.
   * Example: width 100, no border, three 40x20 buttons; the third overflows, giving rows of 20 and
   * 20 and a size of 100x40. Before the first layout the superclass size is returned, clamped to
   * the console width.
   */
  public Dimension getPreferredSize() {
    Dimension d = super.getPreferredSize();
    d.width = Math.min(d.width, console.getWidth());

    int w = getWidth();
    if (w <= 0)
      return d;

    Border b = getBorder();
    Insets in = (b == null) ? new Insets(0,0,0,0) : b.getBorderInsets(this);
    int h = in.top + in.bottom;
    int x = in.left;
    int y = 0;

    for(int i = 0; i < getComponentCount(); i++) {
      d = getComponent(i).getPreferredSize();
      x += d.width;
      if (x > w - in.right) {
        h += y;
        x = in.left + d.width;
        y = d.height;
      } else {
        y = Math.max(y, d.height);
      }
    }
    h += y;

    return new Dimension(w, h);
  }

  /**
   * w0 is the inner width, w the total preferred width with the entry capped at w0, and x the
   * width before the entry. If all fits, the entry gets its width plus the spare: inner 500,
   * buttons 200, entry 150 gives 150 + 300 = 300. If the bar overflows but the entry and what
   * follows fit in w0, the width before it counts as spare too: 300 before, entry 150, 100 after
   * gives 150 + 300 + 500 - 550 = 400. Otherwise 0.
   */
  int getPreferredLocationEntryWidth() {
    Border b = getBorder();
    Insets in = (b == null) ? new Insets(0,0,0,0) : b.getBorderInsets(this);
    int w0 = getWidth() - in.left - in.right;
    int w = 0;
    int x = 0;
    int idx = -1;
    for (int i = 0; i < getComponentCount(); i++) {
      Component c = getComponent(i);
      if (c instanceof LocationEntry) {
        w += Math.min(w0, ((LocationEntry)c).getPreferredWidth());
        idx = i;
      } else {
        int wc = c.getPreferredSize().width;
        w += wc;
        if (idx < 0)
          x += wc;
      }
    }
    if (w > w0 && w - x < w0) {
      return Math.min(w0, location.getPreferredWidth()) + x + w0 - w;
    } else if (w <= w0) {
      return Math.min(w0, location.getPreferredWidth()) + w0 - w;
    } else
      return 0;
  }

  /**
   * Plug-in actions keep their state; every other listed action is disabled, and the location
   * entry with them.
   */
  public void lock() {
    Iterator it = actions.iterator();
    while (it.hasNext()) {
      Action action = (Action)it.next();
      if (!(action instanceof PlugInAction)) {
        action.setEnabled(false);
      }
    }
    if (location != null) {
      location.setEnabled(false);
    }
  }

  /**
   * StopAction is forced off and other non-plug-in actions on; updateProjectActions(true) runs
   * after this blanket enable so project execution tools end up enabled only when their tool
   * isReady.
   */
  public void unlock() {
    Iterator it = actions.iterator();
    while (it.hasNext()) {
      Action action = (Action)it.next();
      if (action instanceof StopAction) {
        action.setEnabled(false);
      } else if (!(action instanceof PlugInAction)) {
        action.setEnabled(true);
      }
    }
    updateProjectActions(true);
    if (location != null) {
      location.setEnabled(true);
    }
  }

  /**
   * Each tool's icon is cleared before the superclass refresh, and project actions are then
   * enabled only if the console has a tests tab.
   */
  public void iconsChanged() {
    Iterator it = app.getTools();
    while (it.hasNext()) {
      Tool tool = (Tool)it.next();
      tool.setIcon(null);
    }
    super.iconsChanged();
    updateProjectActions(console.getTab(TabsInterface.STR_TESTS) != null);
  }

  /**
   * Only plain ToolActions whose tool is a project execution tool change: they are enabled when
   * enabled is true and the tool isReady. MultiToolActions and other actions are left as they are.
   */
  public void updateProjectActions(boolean enabled) {
    Iterator it = actions.iterator();
    while (it.hasNext()) {
      Object obj = it.next();
      if (obj instanceof ToolAction) {
        ToolAction ta = (ToolAction)obj;
        if (ta.getTool() != null && ta.getTool().isProjectExecutionTool()) {
          ta.setEnabled(enabled && ta.getTool().isReady());
        }
      }
    }
  }

  /**
   * Iterates the live actions list, not a copy.
   */
  public Iterator getActionsJUnit() {
    return actions.iterator();
  }
}
