/*
 * Shows a text field holding a virtual user profile's name and copies the field's full text into
 * the profile on every document change, so edits take effect without an apply step.
 */
package webtool.monkey.gui;

import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import webtool.app.WebtoolConstants;
import webtool.monkey.MonkeyProfile;

/**
 * Edits the name of a virtual user profile; each change applies at once.
 */
public class MonkeyProfilePanel extends JPanel {
    private final JTextField nameField;

    public MonkeyProfilePanel(final MonkeyProfile profile) {
        super(new FlowLayout(FlowLayout.LEFT));
        nameField = new JTextField(profile.getName(), 30);
        add(new JLabel(WebtoolConstants.get("name")));
        add(nameField);
        // Each of the three events sets the whole text, so the profile name matches the field
        // content after any insert or removal.
        nameField.getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) { profile.setName(nameField.getText()); }
            public void removeUpdate(DocumentEvent e) { profile.setName(nameField.getText()); }
            public void changedUpdate(DocumentEvent e) { profile.setName(nameField.getText()); }
        });
    }
}
