/*
 * Lets the user pick which tools to list against a StaticItem's "toolblock" data, using two
 * side-by-side lists: tools that may be chosen on the left, chosen tool names on the right. The
 * constructor fills both list models from the application's tool set and the item's saved
 * AuxVector. It wires double-clicks and the Add and Remove buttons to move entries between the
 * models, with each insertion point computed by VectorUtil.getInsertLocation using this panel's
 * compare. Nothing is written to the item until apply is called, which stores the chosen names
 * back or clears the data. lock and unlock enable or disable the whole panel and its parts.
 */
package webtool.site.gui;

import com.ellelia.app.Lockable;
import com.ellelia.gui.IconListCellRenderer;
import com.ellelia.tool.Tool;
import com.ellelia.tool.ToolUsable;
import com.ellelia.util.Sorter;
import com.ellelia.util.VectorUtil;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

import webtool.app.WebtoolApp;
import webtool.app.WebtoolConstants;
import webtool.site.AuxVector;
import webtool.site.StaticItem;
import webtool.site.WebDirectory;
import webtool.tool.CommandLineWebtool;
import webtool.tool.WebTool;

class ToolBlockPanel extends JPanel
  implements Sorter, Lockable
{
  private static final String STR_TOOLS =
    WebtoolConstants.get("tools");
  private static final String STR_EXCLUDE =
    WebtoolConstants.get("exclude");
  private static final String STR_ADD =
    WebtoolConstants.get("add");
  private static final String STR_REMOVE =
    WebtoolConstants.get("remove2");
  /**
   * Icon key given to saved names that match no listed tool, so such names still show in the
   * chosen list and can be moved back.
   */
  private static final String NL_DEFAULT_TOOL = "DefaultTool";

  private JLabel toolsLabel;
  private JLabel excludeLabel;
  private JList allTools;
  private JList excludeThese;
  private JScrollPane excludeThesePane;
  private JScrollPane allToolsPane;
  private JButton addButton;
  private JButton removeButton;
  private DefaultListModel availableTools;
  /**
   * Model behind the right-hand list; the toString values of its entries are what apply saves.
   */
  private DefaultListModel selectedFilters; 
  /**
   * Whether the item held toolblock data when the panel was built; apply uses it to decide when
   * the item's icon state has changed.
   */
  boolean hadData;

  StaticItem item;

  ToolBlockPanel(StaticItem anItem)
  {
    super(new GridBagLayout());

    item = anItem;

    GridBagLayout bag = (GridBagLayout)getLayout();

    GridBagConstraints c = new GridBagConstraints();
    c.insets.left = 2;
    c.insets.right = 2;
    c.insets.top = 2;
    c.insets.bottom = 2;

    // Saved tool names for this item, or null when none are stored.
    AuxVector av = 
      (AuxVector)item.getData("toolblock");
  
    availableTools = new DefaultListModel();
    selectedFilters = new DefaultListModel();

    Iterator it =
      WebtoolApp.getWebtoolApp().getTools(true);
    while (it.hasNext()) 
    {
      Tool tool = (Tool)it.next();
      if (tool instanceof WebTool ||
          tool instanceof webtool.tool.CommandLineWebtool)
      {
        // A directory or an item with nested items lists every tool of these two kinds. Otherwise
        // a tool is listed only if it accepts the item or its name was already saved, so saved
        // choices stay visible even for tools that would now reject the item.
        if (item instanceof WebDirectory ||
            item.hasNestedItems() ||
            tool.accepts((ToolUsable)item) ||
            (av!= null && av.contains(tool.getName())))
        {
          availableTools.addElement(
            new IconProvidingString(tool));
        }
      }
    }

    hadData = false;
    if (av != null)
    {
      hadData = true;
      // Each saved name is moved out of the left model into the right one. A name matching no
      // listed tool gets a placeholder entry with the default icon instead.
      it = av.iterator();
      while (it.hasNext())
      {
        String name = (String)it.next();
        boolean added = false;
        for (int i = 0;i < availableTools.size(); i++)
        {
          IconProvidingString ips =
            (IconProvidingString)availableTools.elementAt(i);
          if (ips.toString().equals(name))
          {
            int x =
              VectorUtil.getInsertLocation(selectedFilters,this,ips);
            selectedFilters.insertElementAt(ips,x);
            availableTools.removeElement(ips);
            added = true;
            break;
          }
        }
        if (!added)
        {
          IconProvidingString ips =
            new IconProvidingString(name,NL_DEFAULT_TOOL);
          int x = 
            VectorUtil.getInsertLocation(selectedFilters,this,ips);
          selectedFilters.insertElementAt(ips,x);
        }
      }
    }

    // Grid layout: column 0 holds the tool list, column 2 the chosen list and column 1 the
    // buttons; row 0 holds the two labels.
    c.gridx = 0;
    c.gridy = 0;
    c.anchor = c.WEST;
    c.weightx = 0;
    toolsLabel = new JLabel(STR_TOOLS);
    bag.setConstraints(toolsLabel,c);
    add(toolsLabel);

    c.gridx = 2;
    excludeLabel = new JLabel(STR_EXCLUDE);
    bag.setConstraints(excludeLabel,c);
    add(excludeLabel);

    c.gridx = 0;
    c.gridy = 1;
    // Both lists span rows 1 and 2 so that the two buttons, one in each of those rows, sit beside
    // them.
    c.gridheight = 2;
    c.fill = c.BOTH;
    c.weightx = 1.0;

    allTools = new JList(availableTools);
    allTools.setCellRenderer(new IconListCellRenderer());
    // A double-click moves one entry to the chosen list, then selects and scrolls to its new
    // position there; locationToIndex gives -1 when the list is empty, which the index check
    // skips.
    allTools.addMouseListener(new MouseAdapter()
    {
      public void mouseClicked(MouseEvent e)
      {
        if(e.getClickCount() == 2) 
        {
          int index = allTools.locationToIndex(e.getPoint());
          if(index >= 0) 
          {
            IconProvidingString tool = 
              (IconProvidingString)availableTools.elementAt(index);
            availableTools.removeElementAt(index);
            int x = 
              VectorUtil.getInsertLocation(selectedFilters,
                                           ToolBlockPanel.this,
                                           tool);
            selectedFilters.insertElementAt(tool,x);
            excludeThese.setSelectedIndex(x);
            excludeThese.ensureIndexIsVisible(x);
          } 
        } 
      }
    } );
    // Add is enabled only while the left list has a selection; adjusting events are ignored until
    // the selection settles.
    allTools.addListSelectionListener(new ListSelectionListener()
    {
      public void valueChanged(ListSelectionEvent event)
      {
        if(!event.getValueIsAdjusting())
        {
          Object[] list = allTools.getSelectedValues();
          addButton.setEnabled(list.length > 0);
        }
      }
    } );

    allToolsPane = new JScrollPane(allTools);
    bag.setConstraints(allToolsPane,c);
    add(allToolsPane);

    c.gridx = 2;

    excludeThese = new JList(selectedFilters);
    excludeThese.setCellRenderer(new IconListCellRenderer());
    excludeThese.addMouseListener(new MouseAdapter()
    {
      public void mouseClicked(MouseEvent e)
      {
        if(e.getClickCount() == 2) 
        {
          int index = excludeThese.locationToIndex(e.getPoint());
          if(index >= 0) 
          {
            IconProvidingString tool = 
              (IconProvidingString)selectedFilters.elementAt(index);
            selectedFilters.removeElement(tool);
            int x = 
              VectorUtil.getInsertLocation(availableTools,
                                           ToolBlockPanel.this,
                                           tool);
            availableTools.insertElementAt(tool,x);
            allTools.setSelectedIndex(x);
            allTools.ensureIndexIsVisible(x);
          } 
        } 
      }
    } );
    excludeThese.addListSelectionListener(new ListSelectionListener()
    {
      public void valueChanged(ListSelectionEvent event)
      {
        if(!event.getValueIsAdjusting())
        {
          Object[] list = excludeThese.getSelectedValues();
          removeButton.setEnabled(list.length > 0);
        }
      }
    } );

    excludeThesePane = new JScrollPane(excludeThese);
    bag.setConstraints(excludeThesePane,c);
    add(excludeThesePane);

    addButton = new JButton(STR_ADD);
    addButton.setMnemonic('A');
    addButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        // Selected entries are collected before any is removed, because removing from the model
        // shifts the indices that isSelectedIndex tests.
        Vector all = new Vector();
        for (int i = 0; i < availableTools.size(); i++)
        {
          if (allTools.isSelectedIndex(i))
          {
            all.add(availableTools.elementAt(i));
          }
        }
        Iterator it = all.iterator();
        // Clearing the right list's selection first means only the last moved entry ends up
        // selected, since each setSelectedIndex replaces the selection.
        excludeThese.setSelectedIndex(-1);
        while (it.hasNext())
        {
          IconProvidingString tool =
            (IconProvidingString)it.next();

          availableTools.removeElement(tool);
          int x = 
            VectorUtil.getInsertLocation(selectedFilters,
                                         ToolBlockPanel.this,
                                         tool);
          selectedFilters.insertElementAt(tool,x);
          excludeThese.setSelectedIndex(x);
          excludeThese.ensureIndexIsVisible(x);
        }
      }
    } );
    addButton.setEnabled(false);

    c.gridx = 1;
    c.gridy = 1;
    c.weightx = 0;
    // Add anchored SOUTH in row 1 and Remove anchored NORTH in row 2, with both rows taking the
    // extra height, keeps the two buttons together in the middle of the lists' height.
    c.anchor = c.SOUTH;
    c.weighty = 1;
    c.fill = c.HORIZONTAL;
    c.gridheight = 1;
    bag.setConstraints(addButton,c);
    add(addButton);

    removeButton = new JButton(STR_REMOVE);
    removeButton.setMnemonic('R');
    removeButton.addActionListener(new ActionListener()
    {
      public void actionPerformed(ActionEvent e)
      {
        // Mirror of the Add action: collect the selected entries first, then move each one back to
        // the left list.
        Vector all = new Vector();
        for (int i = 0; i < selectedFilters.size(); i++)
        {
          if (excludeThese.isSelectedIndex(i))
          {
            all.add(selectedFilters.elementAt(i));
          }
        }
        allTools.setSelectedIndex(-1);
        Iterator it = all.iterator();
        while (it.hasNext())
        {
          IconProvidingString tool =
            (IconProvidingString)it.next();

          selectedFilters.removeElement(tool);
          int x = 
            VectorUtil.getInsertLocation(availableTools,
                                         ToolBlockPanel.this,
                                         tool);
          availableTools.insertElementAt(tool,x);
          allTools.setSelectedIndex(x);
          allTools.ensureIndexIsVisible(x);
        }
      }
    } );
    removeButton.setEnabled(false);

    c.gridy = 2;
    c.anchor = c.NORTH;
    bag.setConstraints(removeButton,c);
    add(removeButton);
  }

  void apply()
  {
    // A non-empty chosen list is always stored, but the icon state is signalled only when the item
    // goes from having no data to having some. An empty list clears the stored data and signals
    // only if data existed.
    if (selectedFilters.size() != 0)
    {
      AuxVector data = new AuxVector();
      for (int i = 0; i < selectedFilters.size(); i++)
      {
        // Only display names are stored, so a placeholder entry is saved again under its name.
        data.add(selectedFilters.elementAt(i).toString());
      }
      item.putData("toolblock",data);
      if(!hadData)
      {
        item.iconStateChanged();
      }
    }
    else if (hadData)
    {
      item.clearData("toolblock");
      item.iconStateChanged();
    }
  }

  /**
   * Case-insensitive order on display text, used for every insertion; for example "alpha" sorts
   * before "Beta", whereas a plain compareTo would put "Beta" first.
   */
  public int compare(Object a, Object b)
  {
    return a.toString().compareToIgnoreCase(b.toString());
  }

  public void lock()
  { setEnabled(false); }

  public void unlock()
  { setEnabled(true); }

  /**
   * Re-enabling does not simply enable the buttons. Each button follows whether its list has a
   * selection, matching the selection listeners.
   */
  public void setEnabled(boolean b)
  {
    super.setEnabled(b);
    toolsLabel.setEnabled(b);
    excludeLabel.setEnabled(b);
    allTools.setEnabled(b);
    excludeThese.setEnabled(b);
    if(b)
    {
      Object[] list = allTools.getSelectedValues();
      addButton.setEnabled(list.length > 0);
      list = excludeThese.getSelectedValues();
      removeButton.setEnabled(list.length > 0);
    }
    else
    {
      addButton.setEnabled(false);
      removeButton.setEnabled(false);
    }
  }
}
