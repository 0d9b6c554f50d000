package com.ellelia.data;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;

import com.ellelia.app.App;
import com.ellelia.app.Lockable;
import com.ellelia.gui.Applyable;
import com.ellelia.gui.NameChangeListener;
import com.ellelia.util.AppLogger;
import com.ellelia.util.UniqueNameProvider;

/** Edits a data source: its name and, for a table, its rows; other kinds show their rows as read. */
public class DataSourceControl extends JPanel implements Applyable, Lockable {

    private DataSource source;
    private JTextField nameField;
    private Spreadsheet spreadsheet;
    private UniqueNameProvider uniqueNameProvider;
    private Vector nameListeners = new Vector();

    public DataSourceControl(DataSource source) {
        super(new BorderLayout());
        this.source = source;
        JPanel top = new JPanel(new FlowLayout(FlowLayout.LEFT));
        top.add(new JLabel(DataConstants.get("name.label")));
        nameField = new JTextField(source.getName(), 30);
        top.add(nameField);
        add(top, BorderLayout.NORTH);
        Data data;
        try {
            data = source.getData();
        } catch (DataSourceException e) {
            AppLogger.logException(e);
            data = new Data(new Vector());
        }
        spreadsheet = new Spreadsheet(data);
        spreadsheet.setEnabled(source.getImpl() instanceof TableDataSourceImpl);
        add(new JScrollPane(spreadsheet), BorderLayout.CENTER);
        if (spreadsheet.isEnabled()) {
            JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
            JButton addRow = new JButton(DataConstants.get("add.row"));
            addRow.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    spreadsheet.addRow();
                }
            });
            JButton addColumn = new JButton(DataConstants.get("add.column"));
            addColumn.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    String name = JOptionPane.showInputDialog(DataSourceControl.this, DataConstants.get("column.name"));
                    if (name != null && name.trim().length() > 0) {
                        spreadsheet.addColumn(name.trim());
                    }
                }
            });
            buttons.add(addRow);
            buttons.add(addColumn);
            add(buttons, BorderLayout.SOUTH);
        }
    }

    public DataSource getDataSource() {
        return source;
    }

    public Spreadsheet getSpreadsheet() {
        return spreadsheet;
    }

    public void setUniqueNameProvider(UniqueNameProvider provider) {
        uniqueNameProvider = provider;
    }

    public void addNameChangeListener(NameChangeListener listener) {
        nameListeners.addElement(listener);
    }

    /** Puts the edits into the data source; a new name is made unique and announced. */
    public void apply() {
        if (source.getImpl() instanceof TableDataSourceImpl) {
            ((TableDataSourceImpl)source.getImpl()).setTable(spreadsheet.getData());
            try {
                source.refresh();
            } catch (DataSourceException e) {
                AppLogger.logException(e);
            }
        }
        String oldName = source.getName();
        String newName = nameField.getText().trim();
        if (newName.length() == 0 || newName.equals(oldName)) {
            nameField.setText(oldName);
            return;
        }
        if (uniqueNameProvider != null) {
            newName = uniqueNameProvider.getUniqueName(newName, null);
        }
        nameField.setText(newName);
        for (Iterator it = nameListeners.iterator(); it.hasNext();) {
            ((NameChangeListener)it.next()).nameChanged(newName);
        }
        source.setName(newName);
        if (App.getApp() instanceof DataSourceNameChangeListener) {
            ((DataSourceNameChangeListener)App.getApp()).dataSourceNameChanged(oldName, newName);
        }
    }

    public void lock() {
        nameField.setEnabled(false);
        spreadsheet.setEnabled(false);
    }

    public void unlock() {
        nameField.setEnabled(true);
        spreadsheet.setEnabled(source.getImpl() instanceof TableDataSourceImpl);
    }
}
