/*
 * Shows a text field for the host name and a spinner for the port of one machine profile.
 * Listeners write every edit straight back to that profile, so there is no separate apply step.
 */
package webtool.monkey.gui;

import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import webtool.app.WebtoolConstants;
import webtool.monkey.MachineProfile;

/**
 * Edits the host and port of a machine that runs virtual users; each change applies at once.
 */
public class MachineProfilePanel extends JPanel {
    private final JTextField hostField;
    private final JSpinner portField;

    public MachineProfilePanel(final MachineProfile machine) {
        super(new FlowLayout(FlowLayout.LEFT));
        hostField = new JTextField(machine.getName(), 30);
        // The spinner allows 0 to 65535 in steps of 1; SpinnerNumberModel throws
        // IllegalArgumentException if the profile's current port lies outside that range.
        portField = new JSpinner(new SpinnerNumberModel(machine.getPort(), 0, 65535, 1));
        add(new JLabel(WebtoolConstants.get("host")));
        add(hostField);
        add(new JLabel(WebtoolConstants.get("port")));
        add(portField);
        // All three document events copy the whole field text, so after typing, deleting or
        // pasting, the profile's name equals the field.
        hostField.getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) { machine.setName(hostField.getText()); }
            public void removeUpdate(DocumentEvent e) { machine.setName(hostField.getText()); }
            public void changedUpdate(DocumentEvent e) { machine.setName(hostField.getText()); }
        });
        portField.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                machine.setPort(((Number) portField.getValue()).intValue());
            }
        });
    }
}
