/*
 * Shows a suite's linked requirements as an editable two-column table of id and description,
 * filled once from the suite's GRS settings when the panel is built. The add and remove buttons
 * change only the table model. Nothing reaches the suite until apply() rebuilds the requirement
 * list from the rows and swaps it in.
 */
package webtool.test.grs;

import com.ellelia.grs.RequirementProperty;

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
import webtool.test.TestSuite;

/**
 * Edits the requirements a test suite is linked to: one row per requirement id and description.
 */
public class GRTPanel extends JPanel
{
    private static final String STR_ADD = WebtoolConstants.get("add");
    private static final String STR_REMOVE = WebtoolConstants.get("remove");
    private static final String STR_ID = WebtoolConstants.get("name");
    private static final String STR_DESCRIPTION = WebtoolConstants.get("value");

    private TestSuite suite;
    private DefaultTableModel model;
    private JTable table;
    private JButton add = new JButton(STR_ADD);
    private JButton remove = new JButton(STR_REMOVE);

    public GRTPanel(TestSuite suite)
    {
        super(new BorderLayout());
        this.suite = suite;
        model = new DefaultTableModel(new Object[] { STR_ID, STR_DESCRIPTION }, 0);
        // The rows hold copies of each id and description, so edits in the table leave the suite's
        // list untouched until apply().
        Vector<RequirementProperty> prs = suite.getGRSSettings().getPRNumbers();
        for (int i = 0; i < prs.size(); i++)
            model.addRow(new Object[] { prs.get(i).getId(), prs.get(i).getDescription() });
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
                model.addRow(new Object[] { "", "" });
            }
        });
        remove.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent e)
            {
                int[] rows = table.getSelectedRows();
                // Rows are removed from the highest selected index down, because getSelectedRows
                // gives ascending indices and each removal moves later rows up. For example, with
                // rows 1 and 3 selected, removing row 1 first would turn the old row 3 into row 2
                // and delete the wrong row.
                for (int i = rows.length - 1; i >= 0; i--)
                    model.removeRow(rows[i]);
            }
        });
    }

    /**
     * Puts the rows with an id back into the suite.
     */
    public void apply()
    {
        // An open cell editor keeps its text outside the model until editing stops, so without
        // this the value being typed would be lost.
        if (table.isEditing())
            table.getCellEditor().stopCellEditing();
        Vector<RequirementProperty> prs = new Vector<RequirementProperty>();
        for (int i = 0; i < model.getRowCount(); i++)
        {
            // Ids are trimmed and rows with a blank id are skipped, so an added row left empty is
            // dropped; descriptions are kept as typed and ids are not checked for duplicates here.
            String id = String.valueOf(model.getValueAt(i, 0)).trim();
            if (id.length() > 0)
                prs.add(new RequirementProperty(id, String.valueOf(model.getValueAt(i, 1))));
        }
        // The new vector replaces the suite's list outright, so requirements removed from the
        // table are gone from the suite.
        suite.getGRSSettings().setPRNumbers(prs);
    }

    public void setEnabled(boolean enabled)
    {
        super.setEnabled(enabled);
        table.setEnabled(enabled);
        add.setEnabled(enabled);
        remove.setEnabled(enabled);
    }
}
