/*
 * A settings panel for editing the accepted HTTP response code range as text. The constructor
 * fills a text field from the ValidResponseRange model and lays out a label, the field and a help
 * button in one GridBagLayout row. Edits reach the model only when apply() is called. lock() and
 * unlock() go through the overridden setEnabled, so the border title, label, field and button
 * change state together.
 */
package webtool.messaging;

import com.ellelia.app.App;
import com.ellelia.app.Lockable;
import com.ellelia.gui.Applyable;
import com.ellelia.swing.DisableableTitledBorder;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

import webtool.app.WebtoolConstants;

public class HTTPRangePanel extends JPanel implements Applyable, Lockable {
    // GUI strings
    private static final String STR_VALID_HTTP_RESPONSE_CODES = WebtoolConstants.get("valid.http.response.codes"); // NON-NLS
    private static final String STR_RANGE =                     WebtoolConstants.get("range");                   // NON-NLS
    private static final String STR_HELP =                      WebtoolConstants.get("help3");                   // NON-NLS
    /**
     * The help text is joined from three resource keys once, when the class loads.
     */
    private static final String STR_RANGE_INSTRUCTIONS =        WebtoolConstants.get("range.instructions") + WebtoolConstants.get("range.instructions2") + WebtoolConstants.get("range.instructions3"); // NON-NLS

    private DisableableTitledBorder rangeBorder;
    private JTextField rangeField;
    private ValidResponseRange range;
    private JButton helpButton;
    private JLabel rangeLabel;

    /**
     * Initialize object
     * @param range model to represent ranges of HTTP response codes
     */
    public HTTPRangePanel(ValidResponseRange range) {
        super(new GridBagLayout());
        this.range = range;
        GridBagConstraints c;

        // Initialize default parameters for a new row
        c = new GridBagConstraints();
        // One constraints object is reused for every component, and only weightx changes between
        // them, so the three components land side by side in a single row.
        c.weightx = 1.0;
        c.weighty = 0.0;
        c.insets.left      = 2;
        c.insets.right     = 2;
        c.insets.top       = 2;
        c.insets.bottom    = 2;
        c.fill = GridBagConstraints.HORIZONTAL;

        // Update the border
        rangeBorder = new DisableableTitledBorder(STR_VALID_HTTP_RESPONSE_CODES);
        setBorder(rangeBorder);

        // Add range label.
        rangeLabel = new JLabel(STR_RANGE);
        // The label and the button get zero weight so that any extra width goes only to the text
        // field.
        c.weightx = 0.0;
        add(rangeLabel, c);

        // Add range field
        rangeField = new JTextField(range.getValidResponseRange());
        c.weightx = 1.0;
        add(rangeField, c);

        // Create the help button
        helpButton = new JButton(STR_HELP);
        helpButton.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent event) {
                String msg = STR_RANGE_INSTRUCTIONS;
                // The dialog is parented on the application console, and its title comes from a
                // compound key with the range label filled in.
                JOptionPane.showMessageDialog(App.getAppConsole(), msg, WebtoolConstants.get("help.compound", new String[] {STR_RANGE}), JOptionPane.PLAIN_MESSAGE);
            }
        });
        c.weightx = 0.0;
        add(helpButton, c);


    } // HTTPRangePanel()

    /**
     * Save the current values to the model.
     */
    public void apply() {
        // The typed text is passed to the model as is, with no checking here, so any parsing or
        // rejection happens in the model's setter.
        range.setValidResponseRange(rangeField.getText());
    }


    /**
     * Enable or disable the panel.
     */
    public void setEnabled(boolean enable) {
        // Disabling a JPanel does not disable its children, so each child and the titled border
        // are switched explicitly below.
        super.setEnabled(enable);
        rangeField.setEnabled(enable);
        helpButton.setEnabled(enable);
        rangeLabel.setEnabled(enable);
        rangeBorder.setEnabled(this, enable);
    }


    /**
     * Method to set disabled
     */
    public void lock(){
        // This reuses the overridden setEnabled so that every child is disabled, not just the
        // panel itself.
        setEnabled(false);	
    }


    /**
     * Method to set enabled
     */
    public void unlock(){
        setEnabled(true);		
    }

} // HTTPRangePanel
