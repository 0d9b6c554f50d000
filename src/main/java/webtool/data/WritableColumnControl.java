/*
 * Swing panel that edits a WritableColumn either as a typed custom name or as a data source column
 * chosen from a combo box, optionally widened by a match substring. Radio-button changes and
 * match-field edits all call updateButtons, which keeps each field's enabled state in line with
 * the choice. apply writes the panel state back into the bound column. getWritableColumn builds a
 * new column from the same state without touching the bound one.
 */
package webtool.data;

import com.ellelia.gui.Applyable;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

public class WritableColumnControl extends JPanel implements Applyable
{
    private static final String STR_CUSTOM_COLUMN_NAME = DataConstants.get("custom.column.name");
    private static final String STR_WRITABLE_COLUMN = DataConstants.get("writable.column");
    private static final String STR_WRITE_TO_ALL_COLUMNS = DataConstants.get("write.to.all.columns");

    private WritableColumn writableColumn;
    private JComboBox dataSourceColumnBox;
    private JTextField customNameField;
    private JRadioButton customNameButton;
    private JRadioButton dataSourceColumnButton;
    private JTextField matchField;
    private JLabel matchLabel;

    public WritableColumnControl(WritableColumn column)
    {
        writableColumn = column;
        GridBagLayout gridBag = new GridBagLayout();
        GridBagConstraints constraints = new GridBagConstraints();
        setLayout(gridBag);
        constraints.gridy = 0;
        constraints.fill = GridBagConstraints.HORIZONTAL;
        constraints.weightx = 0.0;
        constraints.weighty = 0.0;
        constraints.anchor = GridBagConstraints.NORTHWEST;
        constraints.insets.left = 2;
        constraints.insets.right = 2;
        constraints.insets.top = 2;
        constraints.insets.bottom = 2;

        // Candidates come from the column's transient writableColumnNames; null is treated as an
        // empty list.
        Vector columnNames = column.getWritableColumnNames();
        if (columnNames == null)
        {
            columnNames = new Vector();
        }

        // With no candidates the data source choice is disabled and custom name is forced.
        // Otherwise a column in any mode other than custom name starts with the data source button
        // selected.
        boolean displayDataSourceOption = columnNames.size() > 0;
        boolean useCustomnName = !displayDataSourceOption || column.getMode() == WritableColumn.useCustomName;

        customNameButton = new JRadioButton(STR_CUSTOM_COLUMN_NAME, useCustomnName);
        customNameButton.addChangeListener(new ChangeListener()
        {
            @Override
            public void stateChanged(ChangeEvent event)
            {
                updateButtons();
            }
        });
        gridBag.setConstraints(customNameButton, constraints);
        add(customNameButton);

        constraints.weightx = 1.0;
        customNameField = new JTextField(column.getCustomName(), 30);
        gridBag.setConstraints(customNameField, constraints);
        add(customNameField);

        constraints.gridy++;
        constraints.weightx = 0.0;

        dataSourceColumnButton = new JRadioButton(STR_WRITABLE_COLUMN, !useCustomnName);
        dataSourceColumnButton.setEnabled(displayDataSourceOption);
        dataSourceColumnButton.addChangeListener(new ChangeListener()
        {
            @Override
            public void stateChanged(ChangeEvent event)
            {
                updateButtons();
            }
        });
        gridBag.setConstraints(dataSourceColumnButton, constraints);
        add(dataSourceColumnButton);

        constraints.weightx = 1.0;
        dataSourceColumnBox = new JComboBox(columnNames);
        // Preselects the column's first data source name.
        dataSourceColumnBox.setSelectedItem(column.getDataSourceName());
        gridBag.setConstraints(dataSourceColumnBox, constraints);
        add(dataSourceColumnBox);

        // Grouping makes the two radio buttons mutually exclusive.
        ButtonGroup group = new ButtonGroup();
        group.add(customNameButton);
        group.add(dataSourceColumnButton);

        constraints.gridy++;
        constraints.weightx = 0.0;

        matchLabel = new JLabel(new StringBuilder("       ").append(STR_WRITE_TO_ALL_COLUMNS)
                .toString());
        gridBag.setConstraints(matchLabel, constraints);
        add(matchLabel);

        constraints.weightx = 1.0;
        matchField = new JTextField(column.getMatch());
        matchField.getDocument().addDocumentListener(new DocumentListener()
        {
            // Only insert and remove change the text of a plain text field; attribute changes need
            // no refresh.
            @Override
            public void changedUpdate(DocumentEvent e)
            {
            }

            @Override
            public void insertUpdate(DocumentEvent e)
            {
                updateButtons();
            }

            @Override
            public void removeUpdate(DocumentEvent e)
            {
                updateButtons();
            }
        });
        gridBag.setConstraints(matchField, constraints);
        add(matchField);

        // Runs once after every control exists, since updateButtons reads all of them and the
        // listeners only react to later changes.
        updateButtons();
    }

    /**
     * The combo box is enabled only in data source mode with a blank match, because a non-blank
     * match selects columns by substring instead; typing "id" into the match field greys out the
     * combo box.
     */
    private void updateButtons()
    {
        boolean customNameEnabled = customNameButton.isSelected();
        dataSourceColumnBox.setEnabled(!customNameEnabled
                && matchField.getText().trim().length() == 0);
        customNameField.setEnabled(customNameEnabled);
        matchField.setEnabled(!customNameEnabled);
        matchLabel.setEnabled(!customNameEnabled);
    }

    /**
     * Example: candidates "userId", "userName" and "age" with match "user" give the names "userId"
     * and "userName". Match "zip" finds none and falls back to the selected item, which is null if
     * the combo box is empty. Matching is case-sensitive.
     */
    public WritableColumn getWritableColumn()
    {
        Vector names = new Vector();
        String match = matchField.getText().trim();
        if (match.length() > 0)
        {
            for (int i = 0; i < dataSourceColumnBox.getItemCount(); i++)
            {
                String candidate = (String) dataSourceColumnBox.getItemAt(i);
                if (candidate.indexOf(match) != -1)
                {
                    names.add(candidate);
                }
            }
        }

        // if no column contains the match text, fall back on what was selected
        if (names.size() == 0)
        {
            names.add(dataSourceColumnBox.getSelectedItem());
        }

        return new WritableColumn(customNameField.getText(), names, match, getMode());
    }

    @Override
    public void apply()
    {
        // Selects names the same way as getWritableColumn, then updates the bound column in place;
        // its test variable name is left unchanged.
        Vector names = new Vector();
        String match = matchField.getText().trim();
        if (match.length() > 0)
        {
            for (int i = 0; i < dataSourceColumnBox.getItemCount(); i++)
            {
                String candidate = (String) dataSourceColumnBox.getItemAt(i);
                if (candidate.indexOf(match) != -1)
                {
                    names.add(candidate);
                }
            }
        }

        // if no column contains the match text, fall back on what was selected
        if (names.size() == 0)
        {
            names.add(dataSourceColumnBox.getSelectedItem());
        }

        writableColumn.setCustomName(customNameField.getText());
        writableColumn.setMatch(match);
        writableColumn.setMode(getMode());
        writableColumn.setDataSourceNames(names);
    }

    private int getMode()
    {
        // Only the two radio-button modes are produced, so applying to a column that was in
        // test-variable mode stores writable-column mode.
        return customNameButton.isSelected() ? WritableColumn.useCustomName : WritableColumn.useWritableColumn;
    }
}
