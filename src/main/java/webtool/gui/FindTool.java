/*
 * Runs the find dialog over a project or a single directory. One tab searches item names with a
 * regular expression and MIME type filters, and the other hands attribute tests to FindIconPanel.
 * The Find button and the name field share one listener. It closes the dialog, clears and shows
 * the find result window, walks the items and reports the match count. A count of -1 marks a
 * search abandoned because the pattern would not compile.
 */
package webtool.gui;

import com.ellelia.gui.Console;
import com.ellelia.gui.ModalDialog;
import com.ellelia.gui.ResultWindow;
import com.ellelia.gui.ResultWindowUser;
import com.ellelia.gui.TextFieldPanel;
import com.ellelia.regex.BadRegExException;
import com.ellelia.regex.RegularExpression;
import com.ellelia.util.AppLogger;
import com.ellelia.util.UnreachableCodeException;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.border.EtchedBorder;

import webtool.app.WebtoolApp;
import webtool.app.WebtoolConstants;
import webtool.errview.FindView;
import webtool.mime.MIMEManager;
import webtool.mime.MIMEType;
import webtool.project.WebProject;
import webtool.site.AuxDataVector;
import webtool.site.DynamicItem;
import webtool.site.ScriptItem;
import webtool.site.StaticItem;
import webtool.site.WebDirectory;
import webtool.site.WebItem;
import webtool.site.WebRoot;
import webtool.site.WebSite;

public class FindTool extends ModalDialog implements ResultWindowUser {
  
  private static final String STR_FIND_RESULTS = WebtoolConstants.get("find.results");
  private static final String STR_NAME = WebtoolConstants.get("name2");
  private static final String STR_NEGATE_SEARCH_EXPRESSION =
    WebtoolConstants.get("negate.search.expression");
  private static final String STR_IGNORE_CASE = WebtoolConstants.get("ignore.case");
  private static final String STR_DIRECTORY = WebtoolConstants.get("directory");
  private static final String STR_SELECT_ALL = WebtoolConstants.get("select.all");
  private static final String STR_CLEAR_ALL = WebtoolConstants.get("clear.all");
  private static final String STR_FIND_ON_SITE = WebtoolConstants.get("find.on.site");
  private static final String STR_FIND_IN_PROJECT = WebtoolConstants.get("find.in.project");
  private static final String STR_BY_NAME = WebtoolConstants.get("by.name");
  private static final String STR_BY_ATTRIBUTE = WebtoolConstants.get("by.attribute");
  private static final String STR_FIND = WebtoolConstants.get("find");
  private static final String STR_CANCEL = WebtoolConstants.get("cancel");
  private static final String NL_CENTER = "Center";
  private static final String NL_EAST = "East";

  private static final String FINDTOOL = STR_FIND_RESULTS;

  WebtoolApp app;

  JTabbedPane tabs;
  JPanel nameTab;
  FindIconPanel iconTab;
  
  TextFieldPanel nameField;
  JCheckBox negateName;
  JCheckBox ignoreCase;
  JCheckBox matchDirectory;

  ActionListener findListener;
  
  /**
   * Holds only the MIME type boxes, not matchDirectory, so Select all and Clear all leave the
   * directory box alone; getNameTab appends to it, so it runs once per dialog.
   */
  Vector checkBoxes = new Vector();

  /**
   * Builds the name tab; findListener must already be set, because the name field registers it
   * here.
   */
  JPanel getNameTab() {
    JPanel panel = new JPanel(new GridBagLayout());
    GridBagLayout bag = (GridBagLayout)panel.getLayout();
    GridBagConstraints c = new GridBagConstraints();
    c.insets.left = 2;
    c.insets.right = 2;
    c.insets.top = 2;
    c.insets.bottom = 2;

    c.gridx = 0;
    c.gridy = 0;
    c.weightx = 1;
    c.fill = GridBagConstraints.HORIZONTAL;
    nameField = new TextFieldPanel(STR_NAME, "");
    nameField.setMnemonic('n');
    nameField.addActionListener(findListener);
    bag.setConstraints(nameField, c);
    panel.add(nameField);

    c.gridy += 1;
    JPanel p = new JPanel();
    negateName = new JCheckBox(STR_NEGATE_SEARCH_EXPRESSION);
    negateName.setMnemonic('s');
    p.add(negateName);
    ignoreCase = new JCheckBox(STR_IGNORE_CASE);
    ignoreCase.setMnemonic('i');
    p.add(ignoreCase);
    bag.setConstraints(p, c);
    panel.add(p);

    c.gridy += 1;
    c.fill = GridBagConstraints.BOTH;
    c.weighty = 1;
    JPanel sub = new JPanel();
    BoxLayout box = new BoxLayout(sub, BoxLayout.Y_AXIS);
    sub.setLayout(box);
    sub.setBorder(new EtchedBorder());
    MIMEManager mime = WebtoolApp.getWebtoolApp().getMIME();
    // Adds one box per MIME type whose string is non-null and is neither the UNTESTED nor the
    // FAILED marker, all checked at first. Items whose type has one of those strings have no box,
    // so they never match a name search.
    for (int i = 0; i < mime.size(); i++) {
      String s = mime.getTypes().elementAt(i).toString();
      if ((s != null) &&
          (!s.equals(DynamicItem.UNTESTED.toString())) &&
          (!s.equals(DynamicItem.FAILED.toString()))) {
        JCheckBox match = new JCheckBox(s);
        match.setSelected(true);
        sub.add(match);
        checkBoxes.addElement(match);
      }
    }
    matchDirectory = new JCheckBox(STR_DIRECTORY);
    matchDirectory.setSelected(true);
    sub.add(matchDirectory);
    
    JScrollPane scroll = new JScrollPane(sub);
    // Fixes the list area's preferred size at 200 by 200, however many types there are.
    scroll.getViewport().setPreferredSize(new Dimension(200, 200));
    bag.setConstraints(scroll, c);
    panel.add(scroll);
    
    c.gridy += 1;
    c.fill = GridBagConstraints.BOTH;
    c.weighty = 0;
    JPanel buttons = new JPanel();
    JButton sa = new JButton(STR_SELECT_ALL);
    sa.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        Iterator it = checkBoxes.iterator();
        while (it.hasNext())
          ((JCheckBox)it.next()).setSelected(true);
      }
    });
    JButton ca = new JButton(STR_CLEAR_ALL);
    ca.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        Iterator it = checkBoxes.iterator();
        while (it.hasNext()) 
          ((JCheckBox)it.next()).setSelected(false);
      }
    });
    buttons.add(sa);
    buttons.add(ca);
    bag.setConstraints(buttons, c);
    panel.add(buttons);
    
    return panel;
  }

  FindTool(WebtoolApp anApp, final WebProject project, final WebDirectory dir) {
    // The title depends on the scope searched. With no project, dir must be non-null and is named
    // in the title. With a project, a WebRoot dir gives the site title and anything else,
    // including the null dir passed by search(app, project), gives the project title.
    super(((project == null) ?
      WebtoolConstants.get("find.in.compound", dir.displayString()) :
      (((dir instanceof WebRoot) ? STR_FIND_ON_SITE : STR_FIND_IN_PROJECT))),
        "stree2.htm");
    app = anApp;

    // Created before getNameTab runs, so the name field registers this listener rather than null.
    findListener = new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        // Closes the dialog first, then clears and shows the find result window before any results
        // are reported into it.
        close();
        FindView win =
          (FindView)app.getWebtoolConsole().getResultWindow(FindTool.this, true);
        win.clear();
        app.getWebtoolConsole().showResults(win);
        int hits;
        if (project != null) {
          hits = doFind(project, win);
        } else {
          hits = doFind(dir, win);
        }
        // A negative count means the search was abandoned and already explained, so no count is
        // shown. Exactly 1 gets the singular message, and any other count, including 0, gets the
        // plural one.
        if (hits >= 0) {
          if (hits == 1) {
            AppLogger.showMessage(
              WebtoolConstants.get("search.found.match.compound",
                Integer.toString(hits)));
          } else {
            AppLogger.showMessage(
              WebtoolConstants.get("search.found.matches.compound",
                Integer.toString(hits)));
          }
        }
      }
    };

    tabs = new JTabbedPane(JTabbedPane.TOP);

    nameTab = getNameTab();
    tabs.addTab(STR_BY_NAME, nameTab);

    iconTab = new FindIconPanel(app);
    tabs.addTab(STR_BY_ATTRIBUTE, iconTab);
    
    getContentPane().add(NL_CENTER, tabs);

    JPanel right = new JPanel(new GridBagLayout());
    GridBagLayout bag = (GridBagLayout)right.getLayout();
    GridBagConstraints c = new GridBagConstraints();
    c.insets.left = 2;
    c.insets.right = 2;
    c.insets.top = 2;
    c.insets.bottom = 2;

    c.gridx = 0;
    c.gridy = 0;
    c.fill = GridBagConstraints.HORIZONTAL;
    JButton find = new JButton(STR_FIND);
    find.addActionListener(findListener);
    find.setMnemonic('F');
    bag.setConstraints(find, c);
    right.add(find);

    JButton done = new JButton(STR_CANCEL);
    done.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) { close(); }
    });
    c.gridy += 1;
    bag.setConstraints(done, c);
    right.add(done);

    getContentPane().add(NL_EAST, right);
    
    doit();
  }
  
  public static void search(WebtoolApp app, WebProject project) {
    new FindTool(app, project, null);
  }

  public static void search(WebtoolApp app, WebDirectory item) {
    new FindTool(app, null, item);
  }

  
  // implement ResultWindowUser
  
  public Object getResultWindowID() { return FINDTOOL; }
  
  /**
   * Supplies the FindView that receives the search results.
   */
  public ResultWindow createResultWindow(Console console) {
    return new FindView(true);
  }
  
  
  /**
   * Searches the root of each site in the project, skipping sites with no root, and sums the hits.
   * The first negative result stops the walk and returns -1, so a bad pattern is reported once
   * rather than once per site.
   */
  int doFind(WebProject project, FindView win) {
    int hits = 0;
    Iterator it = project.getSites();
    while (it.hasNext()) {
      WebSite site = (WebSite)it.next();
      WebRoot root = site.getRoot();
      if (root != null) {
        int h = doFind(root, win);
        if (h < 0) return -1;
        hits += h;
      }
    }
    return hits;
  }
  
  /**
   * Searches every element of dir using whichever tab is showing and returns the number of results
   * reported, or -1 when the name pattern does not compile. Each element is cast to StaticItem,
   * and its script arguments, if any, are searched as separate ScriptItems.
   */
  int doFind(WebDirectory dir, FindView win) {
    int nHits = 0;

    Component c = tabs.getSelectedComponent();
    if (c == nameTab) {
      
      win.setColumnLayout(1);
      
      String txt = nameField.getText();
      boolean negate = negateName.isSelected();
      // The pattern is compiled once per directory with the ignore-case setting and reused for
      // every item.
      RegularExpression pattern = RegularExpression.create();
      try {
        pattern.setPattern(txt, ignoreCase.isSelected());
      } catch (BadRegExException e) {
        AppLogger.showMessage(
          WebtoolConstants.get("bad.regular.expression.compound", txt, e.getMessage()),
          0);
        return -1;
      }
  
      Enumeration e = dir.allElements();
      while (e.hasMoreElements()) {
        StaticItem item = (StaticItem)e.nextElement();
        if (matchItem(item, pattern, txt, win, negate)) nHits++;
        AuxDataVector data = item.getScriptArgs();
        if (data != null) {
          Iterator it = data.iterator();
          while (it.hasNext()) {
            if (matchItem((ScriptItem)it.next(), pattern, txt, win, negate)) nHits++;
          }
        }
      }

    } else if (c == iconTab) {

      win.setColumnLayout(1);
      
      Enumeration e = dir.allElements();
      while (e.hasMoreElements()) {
        StaticItem item = (StaticItem)e.nextElement();
        nHits += iconTab.report(win, item);
          
        AuxDataVector data = item.getScriptArgs();
        if (data != null) {
          Iterator it = data.iterator();
          while (it.hasNext()) {
            nHits += iconTab.report(win, (ScriptItem)it.next());
          }
        }
      }

    } else {
      // Only the two tabs exist, so any other selection is treated as unreachable.
      throw new UnreachableCodeException();
    }

    return nHits;
  }
  
  /**
   * Reports the item and returns true when it passes both the name test and the type filters. An
   * empty search text passes every name without consulting the pattern. Otherwise the search
   * result must differ from negate, so with negate set only names the pattern does not find pass.
   * Example: text "index" with negate set accepts "about.html", because the search gives false,
   * which differs from true.
   */
  private boolean matchItem(WebItem item, RegularExpression pattern, String txt, FindView win, boolean negate) {
    if ((txt.length() == 0) || (pattern.search(item.getName()) != negate)) {
      // Redirected and restricted items never count as name matches, whatever the filters say.
      if (item.isRedirect() || item.isRestricted()) return false;
      if (!(item instanceof WebDirectory)) {
        MIMEType type = item.getMIMEType();
        // An item with no MIME type is filtered as CONTENT_UNKNOWN, so it passes only if a box
        // with that type's text exists and is checked.
        if (type == null) type = MIMEType.CONTENT_UNKNOWN;
        boolean found = false;
        Iterator it = checkBoxes.iterator();
        while (it.hasNext()) {
          JCheckBox match = (JCheckBox)it.next();
          if (match.getText().equals(type.toString()) && match.isSelected()) {
            found = true;
            break;
          }
        }
        if (!found) return false;
      } else if (!matchDirectory.isSelected()) {
        return false;
      }
      // The message wording depends on the item kind and on negate, and it quotes the search text.
      if (item instanceof WebDirectory) {
        if (negate) {
          win.report(new FindLocation(item, 0,
            WebtoolConstants.get("directory.doesnt.match.compound", txt)));
        } else {
          win.report(new FindLocation(item, 0, 
            WebtoolConstants.get("directory.matches.compound", txt)));
        }
      } else {
        if (negate) {
          win.report(new FindLocation(item, 0,
            WebtoolConstants.get("page.doesnt.match.compound", txt)));
        } else {
          win.report(new FindLocation(item, 0,
            WebtoolConstants.get("page.matches.compound", txt)));
        }
      }
      return true;
    }
    return false;
  }

}
