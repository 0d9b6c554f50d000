/*
 * Provides a Swing panel that lists name/value properties in a two-column, read-only table with
 * Add, Modify and Remove buttons. The table model reads straight from the caller's list, so every
 * button edits that list in place and then fires tableChanged to refresh the view. Add opens a
 * dialog where the name is typed or picked from predefined names and the value is entered in a
 * NameValuePairControl, which then calls back into addRow. Modify edits the selected pair in an
 * OK/Cancel pane, and Remove deletes the selected row. Button enablement depends on both the
 * current selection and the panel's enabled state.
 */
package webtool.messaging;

import com.ellelia.data.DataSourceChangedListener;
import com.ellelia.data.ToolControlDataSourceUser;
import com.ellelia.gui.Applyable;
import com.ellelia.gui.GenericDialog;
import com.ellelia.swing.SwingUtil;
import com.ellelia.util.AppLogger;
import com.ellelia.util.Branch;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Iterator;
import java.util.List;

import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableModel;

import webtool.app.WebtoolConstants;
import webtool.data.NameValuePair;
import webtool.data.NameValuePairControl;

///////////////////////
// PropertiesControl
///////////////////////
/**
 * <code>PropertiesControl</code> class.
 * 
 *  
 */
public class PropertiesControl 
    extends JPanel 
    implements Branch, Applyable, DataSourceChangedListener
{
    /**
     * Labels are looked up from WebtoolConstants once, when the class loads.
     */
    private static final String STR_ADD = WebtoolConstants.get("add2"); // $NON-NLS
    private static final String STR_REMOVE = WebtoolConstants.get("remove"); // $NON-NLS
    private static final String STR_MODIFY = WebtoolConstants.get("modify"); // $NON-NLS
    private static final String STR_MODIFY2 = WebtoolConstants.get("modify2"); // $NON-NLS
    private static final String STR_PROPERTY = WebtoolConstants.get("property"); // $NON-NLS
    private static final String STR_VALUE = WebtoolConstants.get("value"); // $NON-NLS

    /**
     * Predefined names that the add dialog offers in its combo box.
     */
    private String[] _definedProps;
    private Branch _branchParent;

    /**
     * This is the caller's list itself, not a copy. Every element is cast to NameValuePair when it
     * is shown or edited.
     */
    protected List properties;
    
    private TableModel _tableModel;
    private JTable _propertiesTable;
    private JButton _addButton;
    private JButton _modifyButton;
    private JButton _removeButton;

    
    public PropertiesControl(String[] definedProperties, List properties, Branch parent)        
    {
        _definedProps = definedProperties;
        this.properties = properties;
        _branchParent = parent;
        
        setOpaque(false);
        
        GridBagLayout bag = new GridBagLayout();
        setLayout(bag);
        GridBagConstraints c = new GridBagConstraints();
        // The scroll pane takes all extra space in both directions. weighty is set to 0 later,
        // before the button panel is added, so the buttons keep their natural height.
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.insets = new Insets(2, 2, 2, 2);
        c.fill = GridBagConstraints.BOTH;

        _addButton = new JButton(STR_ADD);
        _addButton.setMnemonic('A');

        _addButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                addRow();
            }
        });
        
        _modifyButton = new JButton(STR_MODIFY2);
        _modifyButton.setMnemonic('M');

        _modifyButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                modifyRow();
            }
        });
        
        _removeButton = new JButton(STR_REMOVE);
        _removeButton.setMnemonic('R');

        _removeButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                // Clicking Remove with no row selected does nothing.
                int sel = _propertiesTable.getSelectedRow();
                if (sel != -1)
                    deleteRow(sel);
            }
        });

        _tableModel = getTableModel();
        _propertiesTable = new JTable(_tableModel);
        _propertiesTable.getTableHeader().setReorderingAllowed(false);
        // Single selection keeps getSelectedRow meaningful for the Modify and Remove actions.
        _propertiesTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        
        _propertiesTable.addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent me) {
                int clicks = me.getClickCount();
                
                // A double-click is routed through the Modify button, so it takes the same path as
                // pressing that button.
                if (clicks == 2) {
                    _modifyButton.doClick();
                }
            }
        });
        
        _propertiesTable.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
            public void valueChanged(ListSelectionEvent event) {
                // Only the final event of a selection change updates the buttons; intermediate
                // events during a drag are skipped.
                if (event.getValueIsAdjusting() == false) {
                    updateButtons(_propertiesTable.isEnabled());
                }
            }
        });
        
        // With horizontal scrolling off, the two columns are fitted to the visible width.
        JScrollPane sp = new JScrollPane(_propertiesTable, 
                                         ScrollPaneConstants.VERTICAL_SCROLLBAR_AS_NEEDED, 
                                         ScrollPaneConstants.HORIZONTAL_SCROLLBAR_NEVER);
        bag.setConstraints(sp, c);
        add(sp);
        
        JPanel buttonPanel = new JPanel();
        buttonPanel.setOpaque(false);                         
        buttonPanel.add(_addButton);
        buttonPanel.add(_modifyButton);
        buttonPanel.add(_removeButton);
        c.weighty = 0.0;
        
        bag.setConstraints(buttonPanel, c);
        add(buttonPanel);
    }
 
    /**
     * Just here to make everything clear.
     */
    public void apply() {
    }
    
    /**
     * Gets the table model for the properties.
     * 
     * @return the table model.
     */
    private TableModel getTableModel() {
        // Overrides the storage methods of DefaultTableModel so the model holds no rows of its
        // own. Row count and cells come directly from properties: column 0 is the name and column
        // 1 the display value. Cells are never editable, and setValueAt ignores its input.
        return new DefaultTableModel() {
            public int getColumnCount() {
                return 2;
            }

            public int getRowCount() {
                return properties.size();
            }

            public Object getValueAt(int row, int col) {
                // Rows past the end of the list show as blank instead of failing, for example when
                // the table asks for a row before it learns the list has shrunk.
                if (row < properties.size()) {
                    NameValuePair property = (NameValuePair) properties.get(row);

                    if (col == 0) {
                        return property.getName();
                    } else if (col == 1) {
                        return property.getDisplayValue();
                    }
                    return null;
                }
                return null;
            }

            // Any column other than 0 gets the value header.
            public String getColumnName(int col) {
                if (col == 0) {
                    return STR_PROPERTY;
                } 
                return STR_VALUE;
            }
            
            public boolean isCellEditable(int row, int col) {
                return false;
            }

            public void setValueAt(Object obj, int row, int col) {
            }
        };
    }


    /**
     * Add a row to the table.
     */
    protected void addRow() {
        // Constructing the dialog shows it. On OK, the dialog calls addRow(NameValuePair) back on
        // this control.
        new AddPropertyDialog(_definedProps, this);
    }
    
    /**
     * Adds a property to the table.
     * 
     * @param prop the property to add
     * @always_prereq prop != null
     */
    private void addRow(NameValuePair prop) {
        // Afterwards the selection goes back to the previously selected row, or to the old last
        // row if nothing was selected. For example, with 3 rows and no selection, sel becomes 2;
        // the new pair is appended as row 3, and row 2 stays selected. With an empty list, sel
        // becomes -1.
        int sel = _propertiesTable.getSelectedRow();
        if (sel == -1) { 
            sel = _tableModel.getRowCount() - 1;
        }
        properties.add(prop);
        _propertiesTable.tableChanged(new TableModelEvent(_tableModel));
        _propertiesTable.changeSelection(sel, 0, false, false);
    }
    
    /**
     * Modifies a table row.
     */
    protected void modifyRow() {
        int row = _propertiesTable.getSelectedRow();
        
        // Acts only when a row is selected and that row still exists in the list.
        if ((row != -1) && (row < properties.size())) {
            NameValuePair value = (NameValuePair) properties.get(row);
            // The pair builds its own editor; the cast expects it to be a NameValuePairControl.
            NameValuePairControl control = (NameValuePairControl)value.createControl(_branchParent);
            JOptionPane pane = new JOptionPane(control, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
            JDialog dialog = pane.createDialog(PropertiesControl.this, STR_MODIFY);
            
            dialog.setResizable(true);
            // JOptionPane.createDialog returns a modal dialog, so setVisible blocks until the user
            // closes it and the choice can then be read.
            dialog.setVisible(true);
            
            Object obj = pane.getValue();
            dialog.dispose();
            
            // Any value that is not an Integer leaves -1, which is handled the same as cancel.
            int chosenValue = -1; 
            if (obj instanceof Integer) {
                chosenValue = ((Integer)obj).intValue();
            }
            
            if (chosenValue == JOptionPane.OK_OPTION) {
                // The value built by the editor is stored at the same index, replacing the old
                // list entry.
                NameValuePair newValue = control.createValue();
                
                properties.set(row, newValue);
                
                _propertiesTable.tableChanged(new TableModelEvent(_tableModel));
            }
            
            // The edited row is reselected whether the user chose OK or cancel.
            _propertiesTable.changeSelection(row, 0, false, false);
        }
    }
    
    /**
     * Deletes a row on the table.
     * 
     * @param row is the row to remove.
     */
    protected void deleteRow(int row) {
        // With an int argument, this call is List.remove(int), which removes by index rather than
        // by object.
        properties.remove(row);
        _propertiesTable.tableChanged(new TableModelEvent(_tableModel));

        // Keeps a selection after deleting. The same index now points to the next row, or the new
        // last row is chosen if the last row was removed. For example, removing row 2 of 3 selects
        // row 1. Emptying the list passes -1.
        if (row >= properties.size()) {
            _propertiesTable.changeSelection(properties.size() - 1, 0, false, false);
        } else {
            _propertiesTable.changeSelection(row, 0, false, false);
        }
    }
    
    /**
     * Add depends only on enableControls. Modify and Remove also need a selected row and stay
     * disabled without one, even when the panel is enabled.
     */
    public void updateButtons(boolean enableControls) {
        _addButton.setEnabled(enableControls);
        
        if (_propertiesTable.getSelectedRow() == -1) {
            _removeButton.setEnabled(false);
            _modifyButton.setEnabled(false);
        } else {
            _removeButton.setEnabled(enableControls);
            _modifyButton.setEnabled(enableControls);
        }
    }

    /**
     * updateButtons reads the selection and the flag passed in, not the table's own enabled state,
     * so it can run before the table is switched.
     */
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        
        updateButtons(enabled);
        
        _propertiesTable.setEnabled(enabled);
    }
    
    /**
     * Sets the viewport size the scroll pane requests, which sizes the table area in the layout.
     */
    public void adjustSize(Dimension dim) {
        _propertiesTable.setPreferredScrollableViewportSize(dim);
    }

    /**
     * Dialog for entering a new property, either with a custom or a predefined name.
     */
    private class AddPropertyDialog extends GenericDialog
    {        
        final String STR_ADD_JMS_PROPERTY = WebtoolConstants.get("add.jms.property"); // $NON-NLS
        final String STR_CUSTOM_NAME = WebtoolConstants.get("custom.name"); // $NON-NLS
        final String STR_DEFINED_NAME = WebtoolConstants.get("defined.name"); // $NON-NLS
        
        JComboBox propertyBox;
        JRadioButton customButton;
        JRadioButton definedButton;
        JTextField nameField;
        
        NameValuePairControl pairControl;
        
        PropertiesControl control;
        
        public AddPropertyDialog(String[] definedProperties,
            PropertiesControl propertiesControl)
        {
            setTitle(STR_ADD_JMS_PROPERTY);
            
            GridBagLayout bag = new GridBagLayout();
            GridBagConstraints c = new GridBagConstraints();
            c.insets = new Insets(4, 4, 4, 4);
            c.fill = GridBagConstraints.BOTH;
            
            control = propertiesControl;
            
            JPanel panel = new JPanel(bag);

            // Custom name is selected at first, so the name field starts enabled and the combo box
            // starts disabled.
            customButton = new JRadioButton(STR_CUSTOM_NAME, true);
            // Both radio listeners read customButton, whose state the button group keeps opposite
            // to definedButton. Either click therefore leaves exactly one of the text field and
            // the combo box enabled.
            customButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    boolean enabled = customButton.isSelected();
                    
                    nameField.setEnabled(enabled);
                    propertyBox.setEnabled(!enabled);
                }
            });
            c.weightx = 0.0;
            SwingUtil.addComponent(panel, customButton, bag, c, 0, 0, 1, 1);
            
            nameField = new JTextField();
            c.weightx = 1.0;
            SwingUtil.addComponent(panel, nameField, bag, c, 0, 1, 1, 1);

            definedButton = new JRadioButton(STR_DEFINED_NAME);
            definedButton.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    boolean enabled = customButton.isSelected();
                    
                    nameField.setEnabled(enabled);
                    propertyBox.setEnabled(!enabled);
                }
            });
            c.weightx = 0.0;
            SwingUtil.addComponent(panel, definedButton, bag, c, 1, 0, 1, 1);
            
            propertyBox = new JComboBox(definedProperties);
            propertyBox.setEnabled(false);
            c.weightx = 1.0;
            SwingUtil.addComponent(panel, propertyBox, bag, c, 1, 1, 1, 1);
            
            ButtonGroup group = new ButtonGroup();
            group.add(customButton);
            group.add(definedButton);
            
            getContentPane().add(panel, BorderLayout.NORTH);

            // The value editor starts from an empty pair; onOk then overwrites the pair's name
            // with the chosen one.
            pairControl = new NameValuePairControl(new NameValuePair("", ""), _branchParent, false, true);
                    
            getContentPane().add(pairControl, BorderLayout.CENTER);
            
            // Called last, after all components have been added to the content pane.
            display();
        }
        
        protected void apply() {
        }
        
        protected void adjustSize() {
            setSize(375, 150);
        }

        protected void onAdd() {
        }
        
        protected void onDelete() {
        }
        
        /**
         * Takes the value from the editor, then sets the name from the text field or from the
         * combo selection, depending on which radio button is selected.
         */
        protected void onOk() {
            NameValuePair pair = pairControl.createValue();
            if (customButton.isSelected()) {
                pair.setName(nameField.getText());
            } else {
                pair.setName((String)propertyBox.getSelectedItem());
            }
            // When control is null, the pair is only logged as an error and not added, and the
            // dialog still closes.
            if (control == null)
                AppLogger.firewall("control is null!!!!!"); //$NON-NLS-1$
            else
                control.addRow(pair);
            
            close();
        }
    }

    public Branch getParentBranch() {
        return _branchParent;
    }
    
    /**
     * Passes the data-source user to each pair so its column references update. The table is then
     * repainted, because display values can change without any model event.
     */
    public void updateColumnNames(ToolControlDataSourceUser user) {
        Iterator it = properties.iterator();
        while (it.hasNext()) {
            NameValuePair nvp = (NameValuePair) it.next();
            nvp.updateColumnNames(user);
        }
        _propertiesTable.repaint();
    }
}
