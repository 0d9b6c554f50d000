/*
 * Builds a preferences page where the user edits the tool bar's buttons with two lists: the
 * available entries on the left and the chosen entries, in order, on the right. The constructor
 * first collects candidate entries. It takes one ToolBarInfo per action-set item, one per tool not
 * already matched, and a location entry outside the rule wizard, then sorts them by name. It then
 * fills the right list from the saved configuration's class names. updateAll rebuilds the left
 * list after every add, remove or tool change. apply writes the right list's key classes back into
 * the preferences and refreshes the console's tool bar icons.
 */
package webtool.gui;

import com.ellelia.gui.IconListCellRenderer;
import com.ellelia.gui.PreferencesPanel;
import com.ellelia.gui.ToolChangeListener;
import com.ellelia.tool.ActionSet;
import com.ellelia.tool.Tool;
import com.ellelia.tool.ToolDescriptor;
import com.ellelia.util.AppLogger;
import com.ellelia.util.SortableVector;
import com.ellelia.util.Sorter;
import com.ellelia.util.Util;
import com.ellelia.util.VectorUtil;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.Action;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.ListSelectionModel;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import webtool.app.WebtoolApp;
import webtool.app.WebtoolConstants;

public class ToolBarConfigurationPanel extends PreferencesPanel implements ToolChangeListener
    {
    private static final String STR_FILE_URL_ENTRY = WebtoolConstants.get("file.url.entry");
    private static final String STR_AVAILABLE_TOOLBAR_BUTTONS = WebtoolConstants.get("available.toolbar.buttons");
    private static final String STR_MOVE_UP = WebtoolConstants.get("move.up");
    private static final String STR_MOVE_DOWN = WebtoolConstants.get("move.down");
    private static final String STR_ADD = WebtoolConstants.get("add");
    private static final String STR_REMOVE = WebtoolConstants.get("remove2");
    private static final String STR_CURRENT_TOOLBAR_BUTTONS = WebtoolConstants.get("current.toolbar.buttons");
    
    private static final String NL_BAD_TOOL_BAR_ITEM = "Bad ToolBar item: ";
    private static final String NL_NORTH = "North";
    private static final String NL_CENTER = "Center";
    private static final String NL_JAVAX_SWING_JSEPARATOR = "javax.swing.JSeparator";
    private static final String NL_SEPARATOR = "separator";
    private static final String NL_MISSING_INFO = "Missing info: ";
    
    /**
     * Backing model of the left list; updateAll clears and refills it, so anything put here
     * directly is lost on the next call.
     */
    DefaultListModel optionsModel;
    /**
     * Ordered model of the right list; this order is exactly what apply saves.
     */
    DefaultListModel toolbarModel;
    JList options;
    JList toolbar;
    JButton add;
    JButton remove;

    JButton up;
    JButton down;
    
    /**
     * Every candidate entry, kept sorted case-insensitively by display name; addedTool relies on
     * that order to choose an insert position.
     */
    Vector actions;
    
    /**
     * Configuration read from preferences at construction; it seeds the right list and its
     * multiButtons map decides removals in removedTool.
     */
    private ToolBarConfiguration oldButtons;

    public ToolBarConfigurationPanel()
        {
        super(new GridBagLayout());
        WebtoolApp app = WebtoolApp.getWebtoolApp();
        ActionSet as = app.getToolBarItems();
        oldButtons = app.getWebtoolPreferences().getToolBarConfiguration();
        actions = new Vector();
        for (Iterator it = as.iterator(); it.hasNext(); )
            {
            Action a = (Action)it.next();
            // create returns null for a plain action with neither short description nor name, or
            // for a tool action whose tool is not allowed on the tool bar; such items are logged
            // and skipped.
            ToolBarInfo info = ToolBarInfo.create(a);
            if (info != null)
                actions.add(info);
            else
                AppLogger.firewall(NL_BAD_TOOL_BAR_ITEM + Util.debugString(a));
            }

        for (Iterator it = app.getTools(); it.hasNext(); )
            {
            Tool tool = (Tool)it.next();
            // A tool gets its own entry only when no entry gathered so far is keyed by exactly its
            // class, so a tool already reached through its ToolAction is not listed twice.
            int i = 0;
            for (; i < actions.size(); i++)
                {
                ToolBarInfo tbi = (ToolBarInfo)actions.elementAt(i);
                if (tbi.matches(tool))
                    break;
                }
            // i reaches the size only when the inner loop ended without a match.
            if (i >= actions.size())
                {
                ToolBarInfo info = ToolBarInfo.create(tool);
                if (info != null)
                    actions.add(info);
                }
            }

        if (!WebtoolApp.isRuleWizard())
            {
            ToolBarInfo info = new ToolBarInfo(LocationEntry.class, null, STR_FILE_URL_ENTRY);
            actions.add(info);
            }

        // Case-insensitive name order, e.g. "add", "Back", "copy"; plain compareTo would put
        // "Back" first because uppercase sorts before lowercase.
        VectorUtil.sort(actions, new Sorter()
                {
                public int compare(Object o1, Object o2)
                    {
                    return o1.toString().compareToIgnoreCase(o2.toString());
                    }
                });

        // One constraints object serves all three columns; setConstraints stores a copy, so
        // changing fields between cells does not affect cells already placed.
        GridBagLayout bag = (GridBagLayout)this.getLayout();
        GridBagConstraints constraints = new GridBagConstraints();
        constraints.insets = new Insets(2, 2, 2, 2);
        constraints.gridx = 0;
        constraints.gridy = 0;
        constraints.weightx = 1.0;
        constraints.weighty = 1.0;
        constraints.fill = GridBagConstraints.BOTH;
        optionsModel = new DefaultListModel();
        this.options = new JList(optionsModel);
        options.setCellRenderer(new IconListCellRenderer());
        JScrollPane leftPanel = new JScrollPane(options);
        options.addListSelectionListener(new ListSelectionListener()
            {
            public void valueChanged(ListSelectionEvent e)
                {
                // Intermediate events while the selection is still changing are ignored; Add is
                // enabled only when exactly one available entry is selected, which the Add handler
                // relies on.
                if (e.getValueIsAdjusting())
                    return;
                if (options.getSelectedIndices().length == 1)
                    {
                    add.setEnabled(true);
                    }
                else
                    add.setEnabled(false);
                }
            });
        options.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        JPanel leftPanel1 = new JPanel(new BorderLayout());
        leftPanel1.add(NL_NORTH, new JLabel(STR_AVAILABLE_TOOLBAR_BUTTONS));
        leftPanel1.add(NL_CENTER, leftPanel);
        bag.setConstraints(leftPanel1, constraints);
        this.add(leftPanel1);

        up = new JButton(STR_MOVE_UP);
        up.setMnemonic('u');
        up.addActionListener(new ActionListener()
            {
            public void actionPerformed(ActionEvent e)
                {
                // Up is enabled only when the selected index is above 0, so i - 1 is a valid index
                // here.
                int i = toolbar.getSelectedIndex();
                Object a = toolbarModel.elementAt(i - 1);
                Object b = toolbarModel.elementAt(i);
                toolbarModel.setElementAt(b, i - 1);
                toolbarModel.setElementAt(a, i);
                // Reselecting the moved entry keeps it selected and lets the selection listener
                // recompute the buttons; e.g. with index 3 selected, entries 2 and 3 swap and
                // index 2 becomes selected.
                toolbar.setSelectedIndex(i - 1);
                toolbar.ensureIndexIsVisible(i - 1);
                }
            });
        up.setEnabled(false);
        
        down = new JButton(STR_MOVE_DOWN);
        down.setMnemonic('d');
        down.addActionListener(new ActionListener()
            {
            public void actionPerformed(ActionEvent e)
                {
                // Down is enabled only when the selection is not the last row, so i + 1 is valid.
                int i = toolbar.getSelectedIndex();
                Object a = toolbarModel.elementAt(i);
                Object b = toolbarModel.elementAt(i + 1);
                toolbarModel.setElementAt(b, i);
                toolbarModel.setElementAt(a, i + 1);
                toolbar.setSelectedIndex(i + 1);
                toolbar.ensureIndexIsVisible(i + 1);
                }
            });
        down.setEnabled(false);
        
        this.add = new JButton(STR_ADD);
        this.add.setMnemonic('a');
        this.add.addActionListener(new ActionListener()
            {
            public void actionPerformed(ActionEvent e)
                {
                int i = options.getSelectedIndex();
                ToolBarInfo tbi = (ToolBarInfo)optionsModel.elementAt(i);
                // The new entry goes right after the current tool bar selection, or at the end
                // when nothing is selected; e.g. selection at 2 puts it at 3 and selects it.
                i = toolbar.getSelectedIndex();
                if (i < 0)
                    {
                    toolbarModel.addElement(tbi);
                    i = toolbarModel.size() - 1;
                    }
                else
                    {
                    toolbarModel.insertElementAt(tbi, i + 1);
                    i++;
                    }
                toolbar.setSelectedIndex(i);
                toolbar.ensureIndexIsVisible(i);
                // Removes the added entry from the available list; the separator is appended
                // afresh each time, so it can be placed on the tool bar any number of times.
                updateAll();
                }
            });
        add.setEnabled(false);
        
        remove = new JButton(STR_REMOVE);
        remove.setMnemonic('r');
        remove.addActionListener(new ActionListener()
            {
            public void actionPerformed(ActionEvent e)
                {
                // Remove is enabled only with exactly one selection, so i is a valid index.
                int i = toolbar.getSelectedIndex();
                ToolBarInfo info = (ToolBarInfo)toolbarModel.getElementAt(i);
                toolbarModel.removeElementAt(i);
                updateAll();
                // indexOf uses ToolBarInfo.equals (key class and name), so the removed entry is
                // found in the rebuilt list; a removed separator selects the separator at the end
                // of the list.
                i = optionsModel.indexOf(info);
                if (i >= 0)
                    {
                    options.setSelectedIndex(i);
                    options.ensureIndexIsVisible(i);
                    }
                }
            });
        remove.setEnabled(false);
        
        // Four stacked buttons with 5 pixels of vertical gap; this middle column neither stretches
        // nor fills.
        JPanel bPanel = new JPanel(new GridLayout(4, 1, 0, 5));
        bPanel.add(add);
        bPanel.add(remove);
        bPanel.add(up);
        bPanel.add(down);
        constraints.gridx = 1;
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        constraints.fill = GridBagConstraints.NONE;
        bag.setConstraints(bPanel, constraints);
        this.add(bPanel);

        constraints.gridx = 2;
        constraints.weightx = 1.0;
        constraints.weighty = 1.0;
        constraints.fill = GridBagConstraints.BOTH;
        toolbarModel = new DefaultListModel();
        
        // Each saved entry is a class name. The separator's name becomes a new separator entry;
        // any other name takes the first gathered entry whose key class has that name; names with
        // no match are silently dropped.
        for (Iterator it = oldButtons.iterator(); it.hasNext(); )
            {
            String name = (String)it.next();
            if (name.equals(NL_JAVAX_SWING_JSEPARATOR))
                {
                toolbarModel.addElement(new ToolBarInfo(JSeparator.class, null, NL_SEPARATOR));
                }
            else
                {
                int i = 0;
                for (; i < actions.size(); i++)
                    {
                    ToolBarInfo tbi = (ToolBarInfo)actions.elementAt(i);
                    if (tbi.matches(name))
                        {
                        toolbarModel.addElement(tbi);
                        break;
                        }
                    }
                }
            }
        // The button handlers above read this field only when clicked, so creating the list after
        // them is fine.
        toolbar = new JList(toolbarModel);
        toolbar.setCellRenderer(new IconListCellRenderer());
        JScrollPane rightPanel = new JScrollPane(toolbar);
        toolbar.addListSelectionListener(new ListSelectionListener()
            {
            public void valueChanged(ListSelectionEvent e)
                {
                if (e.getValueIsAdjusting())
                    return;
                if (toolbar.getSelectedIndices().length == 1)
                    {
                    int i = toolbar.getSelectedIndex();
                    // E.g. with five entries, selecting index 0 disables Up, and selecting index 4
                    // disables Down.
                    up.setEnabled(i > 0);
                    down.setEnabled(i < toolbarModel.size() - 1);
                    remove.setEnabled(true);
                    }
                else
                    {
                    up.setEnabled(false);
                    down.setEnabled(false);
                    remove.setEnabled(false);
                    }
                }
            });
        toolbar.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        JPanel rightPanel1 = new JPanel(new BorderLayout());
        rightPanel1.add(NL_NORTH, new JLabel(STR_CURRENT_TOOLBAR_BUTTONS));
        rightPanel1.add(NL_CENTER, rightPanel);
        bag.setConstraints(rightPanel1, constraints);
        this.add(rightPanel1);
        // Must run after toolbarModel is filled, otherwise every saved entry would also show as
        // available.
        updateAll();
        }

    /**
     * Each gathered entry is checked against every tool bar row, so the cost grows with the
     * product of both list sizes; a separator entry is always added last.
     */
    void updateAll()
        {
        optionsModel.clear();
        for (Iterator it = actions.iterator(); it.hasNext(); )
            {
            ToolBarInfo tbi = (ToolBarInfo)it.next();
            boolean isSelected = false;
            for (int j = 0; j < toolbarModel.size(); j++)
                {
                // equals compares key class and name but ignores the icon.
                if (tbi.equals(toolbarModel.elementAt(j)))
                    {
                    isSelected = true;
                    break;
                    }
                }
            if (!isSelected)
                optionsModel.addElement(tbi);
            }
        optionsModel.addElement(new ToolBarInfo(JSeparator.class, null, NL_SEPARATOR));
        }

    /**
     * The stored configuration is cleared and refilled from the right list in display order; a
     * separator stores JSeparator.class.
     */
    public void apply()
        {
        WebtoolApp app = WebtoolApp.getWebtoolApp();
        ToolBarConfiguration tools = app.getWebtoolPreferences().getToolBarConfiguration();
        tools.clear();
        for (Enumeration e = toolbarModel.elements(); e.hasMoreElements(); )
            {
            ToolBarInfo tbi = (ToolBarInfo)e.nextElement();
            tools.add(tbi.getKeyClass());
            }

        // With no console yet there is no tool bar to refresh; the preferences are still updated.
        if (app.getWebtoolConsole() != null)
            {
            app.getWebtoolConsole().getToolBar().iconsChanged();
            }

        }

    /**
     * Exact, case-sensitive match on the display name; when nothing matches, the miss is logged
     * and null is returned.
     */
    public ToolBarInfo getToolBarInfo(String name)
        {
        for (Iterator it = actions.iterator(); it.hasNext(); )
            {
            ToolBarInfo tbi = (ToolBarInfo)it.next();
            if (tbi.toString().equals(name))
                return tbi;
            }
        AppLogger.firewall(NL_MISSING_INFO + name);
        return null;
        }

    /**
     * Returns false; the two lists already sit in their own scroll panes.
     */
    public boolean embedInScrollPane()
        {
        return false;
        }

    public void addedTool(Tool t)
        {
        // Tools not allowed on the tool bar, or whose descriptor has zero tool bar constraints,
        // give null and are ignored.
        ToolBarInfo info = ToolBarInfo.create(t);
        if (info == null)
            return;
        // find uses the same comparator as the constructor's sort. Its result is treated as the
        // insert position: when that position is past the end or holds a different entry, the new
        // entry is inserted there, keeping actions sorted.
        int i = SortableVector.find(actions, new Sorter()
                {
                public int compare(Object o1, Object o2)
                    {
                    return o1.toString().compareToIgnoreCase(o2.toString());
                    }
                }, info);
        if (i >= actions.size() || !info.equals(actions.elementAt(i)))
            {
            actions.insertElementAt(info, i);
            updateAll();
            }
        }
    
    public void removedTool(Tool t)
        {
        ToolBarInfo info = ToolBarInfo.create(t);
        if (info == null)
            return;
        // Only entries keyed by a Tool subclass are handled; an entry keyed by a descriptor's
        // described class that is not a Tool is left alone.
        if (Tool.class.isAssignableFrom(info.getKeyClass()))
            {
            for (int i = 0; i < actions.size(); i++)
                {
                ToolBarInfo tbi = (ToolBarInfo)actions.elementAt(i);
                if (info.equals(tbi))
                    {
                    actions.removeElementAt(i);
                    ToolDescriptor d = t.getDescriptor();
                    boolean delete = true;
                    if (d != null)
                        {
                        // For a tool with a descriptor, its tool bar button is removed only when
                        // the saved multiButtons list under the descriptor's name holds exactly
                        // one item; with no list or several items the button stays. Tools without
                        // a descriptor always lose theirs.
                        Vector ts = (Vector)oldButtons.multiButtons.get(d.toString());
                        delete = ts != null && ts.size() == 1;
                        }
                    if (delete)
                        {
                        // i is reused for the tool bar index; the return below stops the outer
                        // loop from continuing with it.
                        i = toolbarModel.indexOf(tbi);
                        if (i >= 0)
                            toolbarModel.removeElementAt(i);
                        }
                    updateAll();    
                    return;
                    }
                }
            }
        }
    
    public void removedToolDescriptor(ToolDescriptor d)
        {
        // Built with no icon, but equals ignores the icon, so it still matches the entry created
        // with one. The first equal entry is removed from both lists unconditionally.
        ToolBarInfo info = ToolBarInfo.create(d, null);
        if (info == null)
            return;
        for (int i = 0; i < actions.size(); i++)
            {
            ToolBarInfo tbi = (ToolBarInfo)actions.elementAt(i);
            if (info.equals(tbi))
                {
                actions.removeElementAt(i);
                i = toolbarModel.indexOf(tbi);
                if (i >= 0)
                    toolbarModel.removeElementAt(i);
                updateAll();    
                return;
                }
            }
        }

    }
