/*
 * Builds the configuration panel for an XML output tool. The panel holds a tree view of the
 * expected XML message, an add/remove/modify button column, and a table of XPaths to extract.
 * While alteration is allowed, a second table of XPaths to alter shares that space as a tab. A row
 * of option checkboxes sits below. addSubpanels drives construction, and initMainPanel must create
 * both tables before the tabbed pane can hold them. Adding and removing rows changes the
 * XMLOutputTool at once, while the checkbox options reach the tool only when apply runs.
 * getSelectedTable decides which table the buttons, double-clicks and edit dialog act on.
 */
package webtool.xml;

import com.ellelia.gui.AddRemoveModifyButtonPanel;
import com.ellelia.gui.ApplyableConfigurationPanel;
import com.ellelia.gui.HelpfulToolControl;
import com.ellelia.gui.OkCancelApplyableDialog;
import com.ellelia.gui.OkListener;
import com.ellelia.util.StringUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

import webtool.app.WebtoolConstants;
import webtool.traffic.Message;
import webtool.traffic.MessageControl;

/**
 * Abstract GUI for setting the fields of an XMLOutputTool
 */
public abstract class XMLOutputToolControl extends HelpfulToolControl
      implements XPathAdder, OkListener
{
  /**
   * The option labels and table headers are all looked up once through WebtoolConstants; the save
   * label is built by passing the expected-XML text into the save.compound entry.
   */
  private static final String STR_SAVE_EXPECTED_XML =
    WebtoolConstants.get("save.compound",
                         WebtoolConstants.get("expected.xml"));
  private static final String STR_CANONICALIZE_XML_OUTPUT =
    WebtoolConstants.get("canonicalize.xml.output");
  private static final String STR_EXPECTED_XML =
    WebtoolConstants.get("expected.xml");
  protected static final String STR_SELECTED_XPATHS =
    WebtoolConstants.get("selected.xpaths");
  protected static final String STR_XPATH_TARGET =
    WebtoolConstants.get("xpath.target");
  protected static final String STR_XPATH_MODE =
    WebtoolConstants.get("xpath.mode");
  protected static final String STR_ALTERATION = WebtoolConstants.get("alteration");
  protected static final String STR_ALLOW_ALTERATION = WebtoolConstants.get("allow.alteration");
  private static final String STR_EXTRACT = WebtoolConstants.get("extract");
  private static final String STR_ALTER = WebtoolConstants.get("alter");
  protected static final String STR_ALTER_VALUE = WebtoolConstants.get("value");
  private static final String STR_MODIFY = WebtoolConstants.get("modify");
  protected static final String STR_EXTRACT_EMPTY_AS = WebtoolConstants.get("extract.empty.as");
  /**
   * Initial value given to every XPath that addRows puts into the alteration table.
   */
  private static final String NL_DEFAULT_ALTER_VALUE = "ALTERED";
  /**
   * Column indexes for the table models; the extract and alter tables number their columns
   * separately, so one index can mean different columns, e.g. 1 is the target in one table and the
   * mode in the other.
   */
  protected static final int XPATH_COLUMN = 0;
  protected static final int TARGET_COLUMN = 1;
  protected static final int EXTRACT_XPATH_MODE_COLUMN = 2;
  protected static final int ALTER_XPATH_MODE_COLUMN = 1;
  protected static final int ALTER_METHOD_COLUMN = 2;
  protected static final int ALTER_VALUE_COLUMN = 3;
  private MessageControl messageControl;
  protected JTable extractTable;
  protected JTable alterTable;
  protected TableModel extractModel;
  protected TableModel alterModel;
  private JScrollPane extractPane;
  private JScrollPane alterPane;
  private JPanel messagePanel;
  private JPanel selectedPanel;
  private JPanel mainPanel;
  protected JPanel itemsPanel;
  private JLabel expectedXML;
  /**
   * Holds the Extract and Alter tabs only while alteration is allowed and is null otherwise, which
   * getSelectedTable reads as the extract table being active.
   */
  private JTabbedPane combinedPane;
  private AddRemoveModifyButtonPanel buttonPanel;
  protected JCheckBox canonicalizeOutputBox;
  protected JCheckBox saveExpectedXMLBox;
  private JCheckBox allowAlterationBox;
  protected JCheckBox extractEmptyElementsBox;
  protected JTextField emptyElementReplacementField;

  public XMLOutputToolControl(XMLOutputTool aTool, String help)
  {
    super(aTool, help);
  }

 /**
  * Create the panel of subcomponents 
  */
  protected void addSubpanels()
  {
    // Places the main panel on the row after the superclass's components using the shared
    // constraints c, then adds the option row below it; updateButtons can run here only because
    // initMainPanel has already built the button panel and tables it reads.
    super.addSubpanels();
    c.gridx = 0;
    c.gridy++;
    initMainPanel();
    c.weightx = 1.0;
    c.weighty = 1.0;
    c.fill = GridBagConstraints.BOTH;
    bag.setConstraints(mainPanel, c);
    add(mainPanel, true);
    nameField.setEnabled(true);
    updateButtons();
    addExtraItems();
  }

 /**
  * Initialize panel for output message and for adding/removing xpaths
  */
  private void initMainPanel()
  {
    // The three children share one grid row: the message panel in column 0 and the selected-XPath
    // panel in column 2 take the spare space with weight 1.0, while the button panel in column 1
    // keeps its natural size.
    GridBagLayout mainLayout = new GridBagLayout();
    mainPanel = new JPanel(mainLayout);
    initMessagePanel();
    c.gridx = 0;
    c.weightx = 1.0;
    c.weighty = 1.0;
    c.gridwidth = 1;
    c.fill = GridBagConstraints.BOTH;
    mainLayout.setConstraints(messagePanel, c);
    mainPanel.add(messagePanel);
    initButtonPanel();
    c.weightx = 0.0;
    c.weighty = 0.0;
    c.gridx = 1;
    c.fill = GridBagConstraints.NONE;
    mainLayout.setConstraints(buttonPanel, c);
    mainPanel.add(buttonPanel);
    // Both tables and their scroll panes must exist before createTabbedPane or the else branch
    // below places them.
    initExtractTable();
    initAlterTable();
    selectedPanel = new JPanel(new BorderLayout());
    // The tool's stored alteration setting picks the first layout; later clicks on the checkbox go
    // through toggleSelectedPanel.
    if (((XMLOutputTool)tool).getAllowAlteration())
    {
      combinedPane = createTabbedPane(selectedPanel);
    }
    else
    {
      selectedPanel.add(extractPane);
    }
    c.weightx = 1.0;
    c.weighty = 1.0;
    c.gridx = 2;
    c.fill = GridBagConstraints.BOTH;
    mainLayout.setConstraints(selectedPanel, c);
    mainPanel.add(selectedPanel);
  }

 /**
  * Sets up panel containing the XML output message
  */
  private void initMessagePanel()
  {
    // Uses its own local constraints, shadowing the inherited c, so this inner layout leaves the
    // outer grid position untouched.
    boolean estimated = false;
    messagePanel = new JPanel(new GridBagLayout());
    GridBagConstraints c = new GridBagConstraints();
    c.insets = new Insets(0, 0, 0, 0);
    c.gridy = 0;
    c.weightx = 1.0;
    c.weighty = 0.0;
    c.fill = GridBagConstraints.BOTH;
    c.anchor = GridBagConstraints.WEST;
    Message msg = ((XMLOutputTool)tool).getXMLMessage();
    // An empty message has no expected XML yet, so ExpectedXMLUtil fills it in; its return value
    // marks the content as estimated, which adds a warning label next to the heading.
    if (StringUtil.equals(msg.getContent(), ""))
    {
      estimated = ExpectedXMLUtil.setContents(msg, getTool());
    }
    msg.setShowTreeOnly(true);
    messageControl = new MessageControl(msg, 0);
    expectedXML = new JLabel(STR_EXPECTED_XML);
    messagePanel.add(expectedXML, c);
    // The heading and any warning sit in row 0; the message control goes in row 1 with weighty 1.0
    // so it takes the vertical space.
    c.gridwidth = GridBagConstraints.REMAINDER;
    if (estimated)
    {
      messagePanel.add(new ExpectedXMLWarningLabel(this), c);
    }
    c.gridy++;
    c.weighty = 1.0;
    messagePanel.add(messageControl, c);
  }

 /**
  * Initialize the add, remove and modify buttons
  */
  private void initButtonPanel()
  {
    // Remove and Modify act on the active table's selected row and do nothing when no row is
    // selected (-1); Add asks the message control to add the XPaths selected in it.
    buttonPanel = new AddRemoveModifyButtonPanel()
    {
      public void onAdd()
      {
        messageControl.addSelectedXPaths();
      }
      public void onRemove()
      {
        int sel = getSelectedTable().getSelectedRow();
        if (sel != -1)
        {
          deleteRow(sel);
        }
      }
      public void onModify()
      {
        int sel = getSelectedTable().getSelectedRow();
        if (sel != -1)
        {
          editSelectedXPaths();
        }
      }
    };
  }

 /**
  * Sets up the table of XPaths to be extracted
  */
  protected final void initExtractTable()
  {
    // The model comes from the subclass through getExtractTableModel; with single selection,
    // getSelectedRow names the one row that remove, modify and the edit dialog act on, and row 0
    // is preselected when the tool already has extract paths so the buttons start enabled.
    extractModel = getExtractTableModel();
    extractTable = new JTable(extractModel);
    ListSelectionModel selectionModel = extractTable.getSelectionModel();
    selectionModel.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    if (((XMLOutputTool)tool).getExtractPathsSize() > 0)
    {
      extractTable.changeSelection(0, 0, false, false);
    }
    // A double-click opens the edit dialog only while the table is enabled, so setEnabled(false)
    // also blocks this route.
    extractTable.addMouseListener(new MouseAdapter()
      {
        public void mouseClicked(MouseEvent me)
        {
          if (extractTable.isEnabled() && (me.getClickCount() == 2))
          {
            editSelectedXPaths();
          }
        }
      });
    // Buttons are refreshed only once a selection gesture ends, not on each intermediate event
    // while the user drags.
    extractTable.getSelectionModel().addListSelectionListener(
      new ListSelectionListener()
      {
        public void valueChanged(ListSelectionEvent event)
        {
          if (!event.getValueIsAdjusting())
          {
            updateButtons();
          }
        }
      });
    extractPane = new JScrollPane(extractTable);
    extractPane.setPreferredSize(new Dimension(300, 200));
  }

 /**
  * Sets up the table of XPaths to be altered in the XML 
  */
  private void initAlterTable()
  {
    // Same setup as the extract table, with rows drawn from the tool's alteration paths.
    alterModel = getAlterTableModel();
    alterTable = new JTable(alterModel);
    ListSelectionModel selectionModel = alterTable.getSelectionModel();
    selectionModel.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    if (((XMLOutputTool)tool).getAlterPathsSize() > 0)
    {
      alterTable.changeSelection(0, 0, false, false);
    }
    alterTable.addMouseListener(new MouseAdapter()
      {
        public void mouseClicked(MouseEvent me)
        {
          if (alterTable.isEnabled() && (me.getClickCount() == 2))
          {
            editSelectedXPaths();
          }
        }
      });
    alterTable.getSelectionModel().addListSelectionListener(
      new ListSelectionListener()
      {
        public void valueChanged(ListSelectionEvent event)
        {
          if (!event.getValueIsAdjusting())
          {
            updateButtons();
          }
        }
      });
    alterPane = new JScrollPane(alterTable); 
    alterPane.setPreferredSize(new Dimension(300, 200));
  }

 /**
  * Creates the model of the extract table
  */
  abstract protected TableModel getExtractTableModel();

 /**
  * Creates a read-only, single-column model listing the XPaths to alter
  */
  protected TableModel getAlterTableModel()
  {
    // Rows are read from the tool on every call, so firing tableChanged after the tool's list
    // changes is enough to refresh the view.
    return new AbstractTableModel()
    {
      public int getColumnCount()
      {
        return 1;
      }

      public int getRowCount()
      {
        return ((XMLOutputTool)tool).getAlterPathsSize();
      }
    
      public Object getValueAt(int row, int col)
      {
        SelectedAlterXPath selectedPath = ((XMLOutputTool)tool).getSelectedAlterXPath(row);
        return selectedPath.getShortXPath(); 
      }

      public String getColumnName(int columnIndex)
      {
        // Only column 0 has a header; any other index gets an empty name.
        String returnVal = "";
        switch (columnIndex)
        {
          case XPATH_COLUMN:
            returnVal = STR_SELECTED_XPATHS;
            break;
          default:
            break;
        }
        return returnVal;
      }

      public boolean isCellEditable(int row, int col)
      {
        return false;
      }
    };
  }

 /**
  * Used so selected panel can toggle between a tabbed list and a non-tabbed list
  */
  private void toggleSelectedPanel()
  {
    // Rebuilds the panel from the checkbox: checked wraps both tables in a new tabbed pane,
    // unchecked puts back only the extract table; the tool's own setting changes only in apply.
    selectedPanel.removeAll();
    if (allowAlterationBox.isSelected())
    {
      combinedPane = createTabbedPane(selectedPanel);  
    }
    else
    {
      // combinedPane is non-null here because the checkbox starts from the same setting that
      // decided whether initMainPanel built the tabs, so it must have been checked before it can
      // be unchecked; emptying the tabs detaches extractPane before it is re-added, and clearing
      // the field makes getSelectedTable fall back to the extract table.
      combinedPane.removeAll();
      combinedPane = null;
      selectedPanel.add(extractPane);
      selectedPanel.revalidate();
      selectedPanel.repaint();
    }
    // The active table may have changed, so the remove and modify state is recomputed.
    updateButtons();
  }

 /**
  * Creates the panel containing the miscellaneous checkboxes
  */
  protected void addExtraItems()
  {
    // Each checkbox starts from the tool's current value; nothing is written back until apply.
    itemsPanel = new JPanel();
    canonicalizeOutputBox = new JCheckBox(STR_CANONICALIZE_XML_OUTPUT,
                                          ((XMLOutputTool)tool).getCanonicalizeOutput());
    saveExpectedXMLBox = new JCheckBox(STR_SAVE_EXPECTED_XML,
                                       ((XMLOutputTool)tool).getSaveExpectedXML());
    allowAlterationBox = new JCheckBox(STR_ALLOW_ALTERATION,
                                       ((XMLOutputTool)tool).getAllowAlteration());
    allowAlterationBox.addActionListener(new ActionListener()
                                         {
                                           public void actionPerformed(ActionEvent event)
                                           {
                                             toggleSelectedPanel();
                                           }
                                         });
    extractEmptyElementsBox = new JCheckBox(STR_EXTRACT_EMPTY_AS,
                                            ((XMLOutputTool)tool).getExtractEmptyElements());
    emptyElementReplacementField =
      new JTextField(((XMLOutputTool)tool).getEmptyElementReplacement(), 20);
    // The replacement text is editable only while extracting empty elements is on, and the
    // listener below keeps the two in step.
    emptyElementReplacementField.setEnabled(extractEmptyElementsBox.isSelected());
    extractEmptyElementsBox.addActionListener(
      new ActionListener()
      {
        public void actionPerformed(ActionEvent event)
        {
          emptyElementReplacementField.setEnabled(extractEmptyElementsBox.isSelected());
        }
      });
    itemsPanel.add(saveExpectedXMLBox);
    itemsPanel.add(canonicalizeOutputBox);
    itemsPanel.add(allowAlterationBox);
    itemsPanel.add(extractEmptyElementsBox);
    itemsPanel.add(emptyElementReplacementField);

    // The option row goes one grid row below the main panel; weightx 0 keeps it from taking
    // horizontal slack.
    c.gridx = 0;
    c.gridy++;
    c.weightx = 0;
    c.gridwidth = 1;
    c.fill = GridBagConstraints.BOTH;
    bag.setConstraints(itemsPanel, c);
    add(itemsPanel, true);
  }

 /**
  * Adds the given XPath to the currently active table
  */
  public final void addRows(String xpath, String name, int mode, int target)
  {
    // Adds to whichever table is active; the tool reports whether the path was accepted, and a
    // refused add leaves the table untouched.
    JTable table = getSelectedTable(); 
    TableModel model = table.getModel();
    boolean success = false;
    if (table == extractTable)
    {
      success = ((XMLOutputTool)tool).addSelectedExtract(new SelectedXPath(xpath, target, mode), name);
    }
    else
    {
      // Alteration entries ignore name, mode and target and start with fixed constructor values
      // and the default alter value.
      success = ((XMLOutputTool)tool).addSelectedAlter(new SelectedAlterXPath(xpath, 1, 0, NL_DEFAULT_ALTER_VALUE));
    }
    // After a successful add the current selection is kept; with none, the last row is selected,
    // e.g. adding to 3 rows with nothing selected selects row 3, the fourth.
    int sel = table.getSelectedRow();
    if (success)
    {
      table.tableChanged(new TableModelEvent(model));
      if (sel == -1)
      {
        // nothing was selected
        sel = model.getRowCount() - 1;
      }
      table.changeSelection(sel, 0, false, false);
    }
  }

 /**
  * Removes the given row from the currently active table
  */
  protected void deleteRow(final int row)
  {
    // Removes from the tool first, then refreshes the active table and keeps the selection at the
    // same index, or moves it to the last row when the removed row was last: with 3 rows, deleting
    // row 2 selects row 1, while deleting row 0 selects the row that moved up into index 0.
    JTable table = getSelectedTable();
    TableModel model = table.getModel();
    int pathsSize = 0;
    XMLOutputTool xmlOutputTool = (XMLOutputTool)tool;
    if (table == extractTable)
    {
      xmlOutputTool.removeExtractPath(row);
      pathsSize = xmlOutputTool.getExtractPathsSize();
    }
    else
    {
      xmlOutputTool.removeAlterPath(row);
      pathsSize = xmlOutputTool.getAlterPathsSize();
    }
    table.tableChanged(new TableModelEvent(model));
    if (row >= pathsSize)
    {
      table.changeSelection(pathsSize - 1, 0, false, false);
    }
    else
    {
      table.changeSelection(row, 0, false, false);
    }
    if (table.getCellEditor() != null)
    {
      // make sure there is no editing going on
      table.getCellEditor().cancelCellEditing();
    }
  }

 /**
  * Stops any cell editing and stores the settings in the tool
  */
  public void apply()
  {
    // Editing is stopped first so a value still in a cell editor reaches the model before settings
    // are stored; the message control then applies its own state, and each checkbox and the
    // replacement text are copied to the tool.
    if (extractTable.getCellEditor() != null)
    {
      extractTable.getCellEditor().stopCellEditing();
    }
    if (alterTable.getCellEditor() != null)
    {
      alterTable.getCellEditor().stopCellEditing();
    }
    messageControl.apply();
    ((XMLOutputTool)tool).setCanonicalizeOutput(canonicalizeOutputBox.isSelected());
    ((XMLOutputTool)tool).setSaveExpectedXML(saveExpectedXMLBox.isSelected());
    ((XMLOutputTool)tool).setAllowAlteration(allowAlterationBox.isSelected());
    ((XMLOutputTool)tool).setExtractEmptyElements(extractEmptyElementsBox.isSelected());
    ((XMLOutputTool)tool).setEmptyElementReplacement(emptyElementReplacementField.getText());
  }

 /**
  * Enables or disables the appropriate subcomponents 
  */
  public void setEnabled(boolean enable)
  {
    // Disabling greys the grid lines, cell text and headers of both tables and turns off every
    // option control.
    super.setEnabled(enable);
    expectedXML.setEnabled(enable);
    messageControl.setEnabled(enable);
    extractTable.setEnabled(enable);
    alterTable.setEnabled(enable);
    extractPane.setEnabled(enable);
    extractPane.getVerticalScrollBar().setEnabled(enable);
    extractPane.getHorizontalScrollBar().setEnabled(enable);
    buttonPanel.setEnabled(enable);
    messageControl.setEnabled(enable);
    Color gridColor = null;
    if (enable)
    {
      gridColor = Color.black;
    }
    else
    {
      gridColor = Color.gray;
    }
    extractTable.setGridColor(gridColor);
    alterTable.setGridColor(gridColor);
    Color textColor = null;
    if (enable)
    {
      textColor = Color.black;
    }
    else
    {
      textColor = Color.gray;
    }
    extractTable.setForeground(gridColor);
    alterTable.setForeground(gridColor);
    extractTable.getTableHeader().setForeground(textColor);
    alterTable.getTableHeader().setForeground(textColor);
    canonicalizeOutputBox.setEnabled(enable);
    saveExpectedXMLBox.setEnabled(enable);
    allowAlterationBox.setEnabled(enable);
    extractEmptyElementsBox.setEnabled(enable);
    // Enabling the panel still leaves the replacement field off unless its checkbox is selected.
    emptyElementReplacementField.setEnabled(enable && extractEmptyElementsBox.isSelected());
    // Only when enabling are the remove and modify buttons recomputed from the current selection.
    if (enable)
    {
      updateButtons();
    }
  }

 /**
  * Returns the currently active table
  */
  private JTable getSelectedTable()
  {
    // The alter table is active only when the tabbed pane exists and its second tab is showing;
    // createTabbedPane adds Extract at index 0 and Alter at index 1, so this index must follow
    // that order.
    JTable ret = extractTable;
    if ((combinedPane != null) && (combinedPane.getSelectedIndex() == 1))
    {
      ret = alterTable;
    }
    return ret;
  }

 /**
  * Enables or disables the remove and modify buttons
  */
  private void updateButtons()
  {
    JTable table = getSelectedTable();
    // No selection disables remove and modify, and a selection in a non-empty table enables both;
    // any other case leaves them as they were.
    if (table.getSelectedRow() == -1)
    {
      buttonPanel.enableRemove(false);
      buttonPanel.enableModify(false);
    }
    else
    {
      if (table.getRowCount() > 0)
      {
        buttonPanel.enableRemove(true);
        buttonPanel.enableModify(true);  
      }
    }
  }

 /**
  * May vary depending on the kind of selected table
  */
  protected Vector getSelectedXPathConfigurations(int row)
  {                                       
    // Returns a one-element Vector holding the tool's extract entry for the row; subclasses can
    // override it to supply a different set.
    Vector ret = new Vector();            
    ret.add(((XMLOutputTool)tool).getSelectedXPath(row));
    return ret;
  }

 /**
  * May vary depending on the kind of selected table
  */
  protected Vector getAlterXPathConfigurations(int row)
  {
    Vector ret = new Vector();
    ret.add(((XMLOutputTool)tool).getSelectedAlterXPath(row));
    return ret;
  }

 /** 
  * Get the xpaths currently selected to pass to the modification routine for display 
  */
  protected final Vector getXPathConfigurations()
  {
    // Picks the extract or alter builder from the active table and passes it that table's
    // selection as it stands when the dialog is built.
    Vector ret = null;
    JTable table = getSelectedTable();
    int row = table.getSelectedRow();
    if (table == extractTable)
    {
      ret = getSelectedXPathConfigurations(row); 
    }
    else
    {
      ret = getAlterXPathConfigurations(row); 
    }
    return ret;
  }

 /**
  * Edit the xpaths currently selected 
  */
  protected final void editSelectedXPaths()
  {
    // The dialog edits the configurations for the active table's selected row at a fixed 600x550
    // size; registering this control as its OK listener makes onOk refresh the table afterwards.
    OkCancelApplyableDialog dialog = new OkCancelApplyableDialog(
                                           new ApplyableConfigurationPanel(getXPathConfigurations(), this), STR_MODIFY)
      {
        public Dimension getPreferredSize()
        {
          return new Dimension(600, 550);
        }
      };
    dialog.addOkListener(this);
    dialog.display();
  }

 /**
  * Gets called when the OK button in the modification dialog is clicked, so that 
  * the table values can be updated 
  */
  public final void onOk(Object okObject)
  {
    // The argument is ignored; the active table simply rereads its model so edits made through the
    // dialog show.
    JTable table = getSelectedTable();
    table.tableChanged(new TableModelEvent(table.getModel()));
  }

 /**
  * Put all the subpanels into the tabbed pane 
  */
  private JTabbedPane createTabbedPane(JPanel selectedPanel)
  {
    // Tabs sit at the bottom, and changing tabs switches the active table, so the buttons are
    // recomputed; the pane is placed in selectedPanel and the panel revalidated so the swap shows
    // at once.
    JTabbedPane pane = new JTabbedPane(JTabbedPane.BOTTOM);
    pane.add(STR_EXTRACT, extractPane);
    pane.add(STR_ALTER, alterPane);
    pane.addChangeListener(new ChangeListener()
    {
      public void stateChanged(ChangeEvent e)
      {
        updateButtons();
      }
    });
    selectedPanel.add(pane);
    selectedPanel.revalidate();
    selectedPanel.repaint();
    return pane;
  }

}
