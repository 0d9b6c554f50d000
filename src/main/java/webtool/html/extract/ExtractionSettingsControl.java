/*
 * A settings panel for the "extract to data source" option of an extraction: a checkbox plus a
 * column-name field that is enabled only while the checkbox is ticked. It works on the extraction
 * inherited from SpecificSettingsControl. update copies the extraction's flag and column name into
 * the widgets, using off and blank when there is no extraction, and apply writes them back with
 * the column name trimmed. Both its name and its key follow the checkbox state through
 * getOnOffName.
 */
package webtool.html.extract;

import com.ellelia.gui.TextFieldPanel;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;

import webtool.app.WebtoolConstants;

class ExtractionSettingsControl extends SpecificSettingsControl {
    private static final String STR_COLUMN_NAME = WebtoolConstants.get("column.name");
    private static final String STR_EXTRACT_TO_DS = WebtoolConstants.get("extract.to.ds");

    private JCheckBox extractBox;
    private TextFieldPanel columnPanel;

    ExtractionSettingsControl() {
        initComponents();
        layoutComponents();
    }

    private void initComponents() {
        extractBox = new JCheckBox(STR_EXTRACT_TO_DS);
        extractBox.addActionListener(
            new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // Keeps the column field's enabled state in step with the checkbox.
                    columnPanel.setEnabled(extractBox.isSelected());
                }
            }
        );

        columnPanel = new TextFieldPanel(STR_COLUMN_NAME, "", null);
    }

    private void layoutComponents() {
        setLayout(new GridBagLayout());
        GridBagConstraints cons = new GridBagConstraints();
        cons.gridy=0;
        cons.fill = GridBagConstraints.HORIZONTAL;
        cons.weightx = 1;

        add(extractBox, cons);
        cons.gridy++;
        add(columnPanel, cons);
    }

    public String getName() {
        boolean selected = false;
        // If the checkbox has not been created yet, the name is built as if it were unselected.
        if (extractBox != null){
            selected = extractBox.isSelected();
        }
        return getOnOffName(STR_EXTRACT_TO_DS, selected);
    }

    public Object getKey(){
        // The key equals the name, so it changes whenever the checkbox is toggled.
        return getName();
    }

    public void apply() {
        // With no extraction attached, nothing is written.
        if (extraction != null) {
            extraction.setExtract(extractBox.isSelected());
            extraction.setColumnName(columnPanel.getText().trim());
        }
    }

    public void setEnabled(boolean b) {
        extractBox.setEnabled(b);
        // The column field is enabled only when the panel is enabled and the checkbox is ticked.
        columnPanel.setEnabled(b && extractBox.isSelected());
    }

    protected void update() {
        // These defaults clear the widgets when no extraction is attached.
        boolean extract = false;
        String column = "";
        if (extraction != null) {
            extract = extraction.getExtract();
            column = extraction.getColumnName();
        }
        extractBox.setSelected(extract);
        columnPanel.setText(column);
    }
}
