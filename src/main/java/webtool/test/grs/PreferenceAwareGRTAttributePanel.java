package webtool.test.grs;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import webtool.app.WebtoolConstants;

/**
 * Edits the attributes the results of a root test suite are reported with, and whether they go
 * to a custom group instead of the one the preferences set.
 */
public class PreferenceAwareGRTAttributePanel extends JPanel
{
    private static final String STR_ADD = WebtoolConstants.get("add");
    private static final String STR_REMOVE = WebtoolConstants.get("remove");
    private static final String STR_NAME = WebtoolConstants.get("attribute.name");
    private static final String STR_VALUE = WebtoolConstants.get("value");
    private static final String STR_CUSTOM = WebtoolConstants.get("custom");

    private TestGRSSettings settings;
    private DefaultTableModel model;
    private JTable table;
    private JCheckBox custom = new JCheckBox(STR_CUSTOM);
    private JButton add = new JButton(STR_ADD);
    private JButton remove = new JButton(STR_REMOVE);

    public PreferenceAwareGRTAttributePanel(TestGRSSettings settings)
    {
        super(new BorderLayout());
        this.settings = settings;
        model = new DefaultTableModel(new Object[] { STR_NAME, STR_VALUE }, 0);
        Hashtable<String, String> attributes = settings.getGRSAttributes();
        if (attributes != null)
        {
            for (Enumeration<String> keys = attributes.keys(); keys.hasMoreElements();)
            {
                String key = keys.nextElement();
                model.addRow(new Object[] { key, attributes.get(key) });
            }
        }
        table = new JTable(model);
        custom.setSelected(settings.getIsCustom());
        add(custom, BorderLayout.NORTH);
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
                for (int i = rows.length - 1; i >= 0; i--)
                    model.removeRow(rows[i]);
            }
        });
    }

    /**
     * Puts the attributes with a name and the custom choice back into the settings.
     */
    public void apply()
    {
        if (table.isEditing())
            table.getCellEditor().stopCellEditing();
        Hashtable<String, String> attributes = new Hashtable<String, String>();
        for (int i = 0; i < model.getRowCount(); i++)
        {
            String name = String.valueOf(model.getValueAt(i, 0)).trim();
            if (name.length() > 0)
                attributes.put(name, String.valueOf(model.getValueAt(i, 1)));
        }
        settings.setGRSAttributes(attributes);
        settings.setIsCustom(custom.isSelected());
    }

    public void setEnabled(boolean enabled)
    {
        super.setEnabled(enabled);
        table.setEnabled(enabled);
        custom.setEnabled(enabled);
        add.setEnabled(enabled);
        remove.setEnabled(enabled);
    }
}
