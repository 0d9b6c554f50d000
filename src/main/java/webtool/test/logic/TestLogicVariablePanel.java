/*
 * Shows a suite's test logic variables as rows of a three-column table model, filled from the
 * suite when the panel is built. Edits stay in the model until apply builds new TestLogicVariable
 * objects from the rows and replaces the suite's list with them. The add and remove buttons change
 * only the model, and setEnabled passes its state on to the table and both buttons.
 */
package webtool.test.logic;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import webtool.app.WebtoolConstants;
import webtool.test.TestConstants;
import webtool.test.TestSuite;

/**
 * Edits the test logic variables of a test suite: name, initial value and whether a nested suite
 * keeps its own value.
 */
public class TestLogicVariablePanel extends JPanel
{
    private static final String STR_NAME = WebtoolConstants.get("name");
    private static final String STR_VALUE = WebtoolConstants.get("value");
    private static final String STR_USE_LOCAL = TestConstants.get("use.local.value");
    private static final String STR_ADD = WebtoolConstants.get("add");
    private static final String STR_REMOVE = WebtoolConstants.get("remove");

    private TestSuite suite;
    private DefaultTableModel model;
    private JTable table;
    private JButton add = new JButton(STR_ADD);
    private JButton remove = new JButton(STR_REMOVE);

    public TestLogicVariablePanel(TestSuite suite)
    {
        super(new BorderLayout());
        this.suite = suite;
        // Column 2 reports Boolean so the JTable shows and edits it as a checkbox, while the other
        // columns are plain text; apply reads the columns by these same indexes 0, 1 and 2.
        model = new DefaultTableModel(new Object[] { STR_NAME, STR_VALUE, STR_USE_LOCAL }, 0)
        {
            public Class getColumnClass(int column)
            {
                return column == 2 ? Boolean.class : String.class;
            }
        };
        Vector<TestLogicVariable> vars = suite.getTestLogicVariables();
        for (int i = 0; i < vars.size(); i++)
        {
            TestLogicVariable var = vars.get(i);
            // Rows are seeded with the initial value, not the value set during a run.
            model.addRow(new Object[] { var.getName(), var.getInitialValue(), Boolean.valueOf(var.useLocalValue()) });
        }
        table = new JTable(model);
        add(new JScrollPane(table), BorderLayout.CENTER);
        JPanel buttons = new JPanel();
        buttons.add(add);
        buttons.add(remove);
        add(buttons, BorderLayout.SOUTH);
        add.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                // A new row starts with an empty name, so apply skips it unless a name is typed
                // in.
                model.addRow(new Object[] { "", "", Boolean.FALSE });
            }
        });
        remove.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                int[] rows = table.getSelectedRows();
                // Rows are removed from the last selected index down so the indexes still to be
                // removed stay valid: with rows 1 and 3 selected, removing 1 first would shift row
                // 3 to 2.
                for (int i = rows.length - 1; i >= 0; i--)
                    model.removeRow(rows[i]);
            }
        });
    }

    /**
     * Puts the rows with a name back into the suite as its variables.
     */
    public void apply()
    {
        // Ends any edit in progress so the text still in the cell editor reaches the model;
        // otherwise the last typed cell would be missed.
        if (table.isEditing())
            table.getCellEditor().stopCellEditing();
        Vector<TestLogicVariable> vars = new Vector<TestLogicVariable>();
        for (int i = 0; i < model.getRowCount(); i++)
        {
            // Names are stored trimmed, and a name of only spaces counts as empty and drops the
            // row; values are not trimmed.
            String name = String.valueOf(model.getValueAt(i, 0)).trim();
            if (name.length() == 0)
                continue;
            Object value = model.getValueAt(i, 1);
            // An empty value cell stays null, and the checkbox cell counts as set only when it
            // holds Boolean.TRUE.
            vars.add(new TestLogicVariable(name, value != null ? value.toString() : null,
                                           Boolean.TRUE.equals(model.getValueAt(i, 2))));
        }
        // The suite gets a whole new list, so variables removed from the table are gone, and the
        // new objects carry no value set during a run.
        suite.setTestLogicVariables(vars);
    }

    public void setEnabled(boolean enabled)
    {
        super.setEnabled(enabled);
        table.setEnabled(enabled);
        add.setEnabled(enabled);
        remove.setEnabled(enabled);
    }
}
