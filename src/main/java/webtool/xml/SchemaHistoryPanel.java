/*
 * Preferences panel for editing a list of schema URLs, with a checkbox that sets whether the
 * provider may update that list directly. The constructor gets the list from a
 * SchemaVectorProvider, or uses a new empty one if none is registered. It wraps the list in a
 * SortableVector, tempVector, and shows tempVector in a one-column table with add, remove,
 * clear-all and modify buttons, plus double-click editing through a modal dialog. Buttons and
 * edits change tempVector. apply sorts it ignoring case and refills permVector from it. The
 * checkbox acts on the provider at once. lock and unlock go through setEnabled, which recomputes
 * each button from the current selection and list.
 */
package webtool.xml;

import com.ellelia.app.Lockable;
import com.ellelia.gui.PreferencesPanel;
import com.ellelia.util.AppFeatureProvider;
import com.ellelia.util.AppLogger;
import com.ellelia.util.SortableVector;
import com.ellelia.util.Sorter;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.event.TableModelEvent;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableModel;

import webtool.app.SchemaVectorProvider;
import webtool.app.WebtoolApp;
import webtool.app.WebtoolConstants;
import webtool.app.WebtoolPreferences;

public class SchemaHistoryPanel extends PreferencesPanel implements Lockable {

    private static final String STR_ADD_FROM_TEST = WebtoolConstants.get("save.schema.used.messaging.clients.and.projects");
    private static final String STR_ADD           = WebtoolConstants.get("add2"); //$NON-NLS-1$
    private static final String STR_REMOVE        = WebtoolConstants.get("remove"); //$NON-NLS-1$
    private static final String STR_CLEAR_ALL     = WebtoolConstants.get("clear.all"); //$NON-NLS-1$
    private static final String STR_EDIT          = WebtoolConstants.get("modify"); //$NON-NLS-1$

    private static final String NL_SCHEMA_HISTORY = "Schema History";
    private static final String NL_SCHEMA_URI     = "Schema URL";

    private JTable            table;
    private TableModel        model;
    /**
     * Working list shown by the table and changed by every button and edit.
     */
    private SortableVector    tempVector;
    /**
     * The provider's list (or a local empty one); in this class only apply changes its contents.
     */
    private Vector            permVector;
    private JButton           addButton;
    private JButton           removeButton;
    private JButton           clearButton;
    private JButton           modifyButton;
    private JCheckBox         box;

    public SchemaHistoryPanel() {
        // Uses the running application's preferences.
        this(WebtoolApp.getWebtoolApp().getWebtoolPreferences());
    }

    public SchemaHistoryPanel(WebtoolPreferences prefs) {
        setLayout(new BorderLayout());
        SchemaVectorProvider provider = AppFeatureProvider.getAppFeature(SchemaVectorProvider.class);
        // Without a registered provider a firewall message is logged, the panel works on a list of
        // its own, and the checkbox starts unchecked with no effect.
        if (provider == null) {
            AppLogger.firewall("!");
            permVector = new Vector();
            tempVector = new SortableVector(permVector);
        }
        else {
            permVector = provider.getSchemaVector();
            tempVector = new SortableVector(permVector);
        }
        GridBagLayout bag        = new GridBagLayout();
        // Preferred height is cut to 70 percent, truncated, e.g. 300 pixels becomes 210, so the
        // panel asks for less vertical space than its contents would.
        JPanel        schemaPanel = new JPanel(bag) {
            public Dimension
            getPreferredSize() {
                Dimension result = super.getPreferredSize();
                return new Dimension(result.width, (int) (result.height * 0.70));
            }
        };
        schemaPanel.setBorder(BorderFactory.createTitledBorder(NL_SCHEMA_HISTORY));
        add(schemaPanel);
        // One-column view of tempVector; cells are not editable in place, so changes go through
        // the edit dialog, and table editing never calls setValueAt.
        model = new AbstractTableModel() {
                public int
                getRowCount() {return tempVector.size();}
                public int
                getColumnCount() {return 1;}
                public String
                getColumnName(int column) {return NL_SCHEMA_URI;}
                public Object
                getValueAt(int row, int column) {return tempVector.get(row);}
                public boolean
                isCellEditable(int row, int column) {return false;}
                public void
                setValueAt(Object aValue, int row, int column) {tempVector.set(row, ((String) aValue).trim());}
            };
        table = new JTable(model);
        final JTableHeader header = table.getTableHeader();
        GridBagConstraints c = new GridBagConstraints();
        c.insets = new Insets(4, 4, 4, 4);
        c.fill   = GridBagConstraints.HORIZONTAL;
        c.weighty = 0.0;
        // Starts checked only when a provider exists and reports that direct updates are allowed.
        box = new JCheckBox(STR_ADD_FROM_TEST, provider != null && provider.schemaDirectUpdate());
        ItemListener listener = new ItemListener() {
                public void
                itemStateChanged(ItemEvent e) {
                    // Each toggle is passed to the provider immediately rather than waiting for
                    // apply.
                    if (e.getSource() == box && provider != null) {
                        provider.allowSchemaDirectUpdate(e.getStateChange() == ItemEvent.SELECTED);
                    }
                }
            };
        box.addItemListener(listener);
        c.gridwidth = GridBagConstraints.REMAINDER;
        c.weightx = 1.0;
        bag.setConstraints(box, c);
        schemaPanel.add(box);
        // Only the scroll pane takes extra vertical space (weighty 1); the checkbox and button row
        // keep weighty 0.
        c.fill = GridBagConstraints.BOTH;
        c.weightx = 1.0;
        c.weighty = 1.0;
        c.gridwidth = GridBagConstraints.REMAINDER;
        JScrollPane   scroll = new JScrollPane(table, JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED, JScrollPane.HORIZONTAL_SCROLLBAR_NEVER);
        bag.setConstraints(scroll, c);
        schemaPanel.add(scroll);
        JPanel        choicesPanel = new JPanel(new FlowLayout(FlowLayout.CENTER));
        addButton = new JButton(STR_ADD);
        addButton.setMnemonic('A');
        choicesPanel.add(addButton);
        removeButton = new JButton(STR_REMOVE);
        removeButton.setMnemonic('R');
        choicesPanel.add(removeButton);
        clearButton = new JButton(STR_CLEAR_ALL);
        clearButton.setMnemonic('C');
        choicesPanel.add(clearButton);
        modifyButton = new JButton(STR_EDIT);
        modifyButton.setMnemonic('E');
        choicesPanel.add(modifyButton);
        c.weighty = 0.0;
        c.weightx = 1.0;
        c.gridwidth  = GridBagConstraints.REMAINDER;
        bag.setConstraints(choicesPanel, c);
        schemaPanel.add(choicesPanel);
        // Remove and modify wait for a selection; clear is enabled only when the list has entries.
        removeButton.setEnabled(false);
        clearButton.setEnabled(!tempVector.isEmpty());
        modifyButton.setEnabled(false);
        addButton.addActionListener(new ActionListener() {
                public void
                actionPerformed(ActionEvent event) {
                    // A blank placeholder row is appended so edit has a row to fill; edit stores
                    // only non-blank text, so if the dialog is cancelled or left blank the row is
                    // still blank and is removed again.
                    tempVector.add("");
                    edit(tempVector.size() - 1);
                    if ("".equals(tempVector.get(tempVector.size() - 1))) {
                        tempVector.remove(tempVector.size() - 1);
                    }
                    table.tableChanged(new TableModelEvent(model));
                    clearButton.setEnabled(!tempVector.isEmpty());
                }
            });
        removeButton.addActionListener(new ActionListener() {
                public void
                actionPerformed(ActionEvent event) {
                    int[] sel = table.getSelectedRows();
                    if (sel != null) {
                        // Rows are removed from the highest index down so earlier removals don't
                        // shift indices still pending; e.g. selection [1, 3] removes 3, then 1.
                        for (int i = sel.length - 1; i >= 0; i--) {
                            tempVector.remove(sel[i]);
                        }
                        table.tableChanged(new TableModelEvent(model));
                        table.clearSelection();
                        clearButton.setEnabled(!tempVector.isEmpty());
                    }
                }
            });
        clearButton.addActionListener(new ActionListener() {
                public void
                actionPerformed(ActionEvent event) {
                    tempVector.clear();
                    table.tableChanged(new TableModelEvent(model));
                    table.clearSelection();
                    clearButton.setEnabled(false);
                }
            });
        modifyButton.addActionListener(new ActionListener() {
                public void
                actionPerformed(ActionEvent event) {
                    int[]   sel = table.getSelectedRows();
                    // Only the first selected row is edited; the button itself is enabled only for
                    // a single selection.
                    if (sel != null && sel.length > 0) {
                        int     row = sel[0];
                        if (row >= 0 && row < tempVector.size()) {
                            edit(row);
                        }
                    }
                }
            });
        table.getSelectionModel().addListSelectionListener(new ListSelectionListener() {
                public void
                valueChanged(ListSelectionEvent event) {
                    // Acts only on the final selection event: remove needs at least one selected
                    // row, modify exactly one.
                    if (!event.getValueIsAdjusting()) {
                        int[] sel = table.getSelectedRows();
                        removeButton.setEnabled(sel != null && sel.length > 0);
                        modifyButton.setEnabled(sel != null && sel.length == 1);
                        header.resizeAndRepaint();
                    }
                }
            });
        table.addMouseListener(new MouseAdapter() {
                public void
                mouseClicked(MouseEvent me) {
                    // A double click edits the row under the pointer; rowAtPoint gives -1 outside
                    // any row, which the bounds check skips.
                    if (me.getClickCount() == 2) {
                        int row = table.rowAtPoint(me.getPoint());
                        if (row >= 0 && row < tempVector.size()) {
                            edit(row);
                        }
                    }
                }
            });
    }

    /**
     * Label plus text field shown inside the edit dialog.
     */
    private
    class SchemaUrlControl extends JPanel {

        ////////////////
        // attributes
        ////////////////

        JTextField    field;

        SchemaUrlControl(String value) {
            GridBagLayout bag = new GridBagLayout();
            setLayout(bag);
            GridBagConstraints c = new GridBagConstraints();
            c.fill    = GridBagConstraints.HORIZONTAL;
            c.weightx = 0.0;
            JLabel label = new JLabel(NL_SCHEMA_HISTORY);
            bag.setConstraints(label, c);
            add(label);
            c.weightx = 1.0;
            c.insets  = new Insets(2, 2, 2, 2);
            // A null starting value shows as an empty field.
            if (value   == null) {
                value  = "";
            }
            field  = new JTextField(value);
            bag.setConstraints(field, c);
            add(field);
        }

        //////////////////
        // miscellaneous
        //////////////////

        String
        createValue() {return field.getText();}

    }

    /**
     * Shows a modal OK/Cancel dialog holding the row's text. Width is at least 200: a control 180
     * wide gives max(200, 240) = 240, with height fixed at 150. The pane's value is an Integer
     * only when a button was pressed, so closing the window leaves -1 and changes nothing. On OK,
     * non-blank text replaces the row as typed, without trimming; blank text keeps the old value.
     */
    private
    void edit(int row) {
        String              value   = (String) tempVector.elementAt(row);
        SchemaUrlControl    control = new SchemaUrlControl(value);
        JOptionPane         pane = new JOptionPane(control, JOptionPane.PLAIN_MESSAGE, JOptionPane.OK_CANCEL_OPTION);
        JDialog             dialog = pane.createDialog(this, "Edit Schema URL");
        Dimension           d = control.getPreferredSize();
        int                 width   = Math.max(200, d.width + 60);
        dialog.setSize(width, 150);
        dialog.setResizable(true);
        dialog.setVisible(true);
        Object              obj = pane.getValue();
        int                 chosenValue = -1;
        if (obj instanceof Integer) {
            chosenValue = (Integer) obj;
        }
        if (chosenValue == JOptionPane.OK_OPTION) {
            String newValue = control.createValue();
            if (newValue    != null && newValue.trim().length() > 0) {
                tempVector.setElementAt(newValue, row);
                table.tableChanged(new TableModelEvent(model));
            }
        }
    }

    public void
    apply() {
        // Any cell edit in progress is stopped first so it is committed before the list is copied.
        TableCellEditor     cellEditor = table.getCellEditor();
        if (cellEditor      != null) {
            cellEditor.stopCellEditing();
        }
        Sorter      sorter    = new Sorter() {
                public int
                compare(Object first, Object second) {
                    return  ((String) first).compareToIgnoreCase((String) second);
                }
            };
        // Sorts ignoring case, e.g. "b.xsd", "A.xsd" becomes "A.xsd", "b.xsd"; permVector is then
        // cleared and refilled in that order.
        tempVector.sort(sorter);
        permVector.clear();
        permVector.addAll(tempVector);
    }

    public void
    lock() {setEnabled(false);}

    public void
    unlock() {setEnabled(true);}

    /**
     * Disabling turns every control off; enabling restores each button to what its selection or
     * list rule allows, instead of enabling all of them.
     */
    public void
    setEnabled(boolean enabled) {
        table.setEnabled(enabled);
        addButton.setEnabled(enabled);
        int[] sel = table.getSelectedRows();
        removeButton.setEnabled(enabled && sel != null && sel.length > 0);
        clearButton.setEnabled(enabled && !tempVector.isEmpty());
        modifyButton.setEnabled(enabled && sel != null && sel.length == 1);
        box.setEnabled(enabled);
    }

}
