package wizard.rule.gui;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import wizard.rule.GenericRule;

/**
 * A pane editing the description of a rule.
 */
public class PropertyPane extends JPanel {
	protected JTextArea description;

	public PropertyPane(String text, boolean readOnly) {
		super(new BorderLayout());
		description = new JTextArea(text, 8, 40);
		description.setLineWrap(true);
		description.setWrapStyleWord(true);
		description.setEditable(!readOnly);
		add(new JScrollPane(description), BorderLayout.CENTER);
	}

	public void setText(String text) {
		description.setText(text);
	}

	/**
	 * Stores the description into the rule and marks the rule changed.
	 */
	public void setValues(GenericRule rule) {
		setValues(rule, true);
	}

	/**
	 * Stores the description into the rule; markDirty says whether that counts as a change to
	 * be saved.
	 */
	public void setValues(GenericRule rule, boolean markDirty) {
		boolean wasDirty = rule.isDirty();
		rule.getMetaData().setDescription(description.getText());
		rule.setDirty(wasDirty || markDirty);
	}
}
