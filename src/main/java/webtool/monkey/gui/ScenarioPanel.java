/*
 * Shows a field with a scenario's name, copies each edit into the scenario as it happens, and lets
 * callers disable or enable the field through lock and unlock.
 */
package webtool.monkey.gui;

import java.awt.FlowLayout;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import com.ellelia.app.Lockable;
import com.ellelia.gui.Applyable;

import webtool.app.WebtoolConstants;
import webtool.monkey.Scenario;

/**
 * Edits the name of a load test scenario; each change applies at once.
 */
public class ScenarioPanel extends JPanel implements Applyable, Lockable {
    private final Scenario scenario;
    private final JTextField nameField;

    public ScenarioPanel(final Scenario scenario) {
        super(new FlowLayout(FlowLayout.LEFT));
        this.scenario = scenario;
        nameField = new JTextField(scenario.getName(), 30);
        add(new JLabel(WebtoolConstants.get("name")));
        add(nameField);
        nameField.getDocument().addDocumentListener(new DocumentListener() {
            public void insertUpdate(DocumentEvent e) { scenario.setName(nameField.getText()); }
            public void removeUpdate(DocumentEvent e) { scenario.setName(nameField.getText()); }
            public void changedUpdate(DocumentEvent e) { scenario.setName(nameField.getText()); }
        });
    }

    public void apply() {
        // Writes the current text again; the listener already keeps the name in step, so this
        // changes the name only if the scenario was renamed elsewhere.
        scenario.setName(nameField.getText());
    }

    public void lock() {
        // Locking only disables the field; the scenario's name is not touched.
        nameField.setEnabled(false);
    }

    public void unlock() {
        nameField.setEnabled(true);
    }
}
