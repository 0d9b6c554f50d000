/*
 * Edits the metadata fields of a rule: id, header, author, severity, categories, version and help
 * file. The fields are filled from the metadata once, on construction, and laid out as label and
 * field rows in a grid. setValues writes them back and marks the rule dirty; nothing is written
 * until it is called.
 */
package wizard.rule.gui;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

import wizard.WizardConstants;
import wizard.node.NodeDictionary;
import wizard.rule.GenericRule;
import wizard.rule.RuleMetaData;

/**
 * A pane editing the properties of a rule: id, header, author, severity, categories, version and
 * help file.
 */
public class TargetPane extends JPanel {
	protected NodeDictionary dictionary;
	protected JTextField id = new JTextField(20);
	protected JTextField header = new JTextField(30);
	protected JTextField author = new JTextField(20);
	protected JComboBox severity = new JComboBox(RuleMetaData.getSeverities());
	protected JTextField categories = new JTextField(30);
	protected JTextField version = new JTextField(10);
	protected JTextField helpFile = new JTextField(30);

	public TargetPane(RuleMetaData metaData, NodeDictionary dictionary, boolean readOnly) {
		super(new GridBagLayout());
		this.dictionary = dictionary;
		id.setText(metaData.getId());
		header.setText(metaData.getHeader());
		author.setText(metaData.getAuthor());
		String sev = metaData.getLocalizedSeverity();
		// An empty or uncategorized severity is shown as medium, so saving from this pane replaces
		// an unset severity with medium.
		severity.setSelectedItem(sev.length() == 0 || sev.equals(RuleMetaData.UNCATEGORIZED) ? RuleMetaData.MEDIUM : sev);
		categories.setText(metaData.getCategories());
		version.setText(metaData.getVersion());
		helpFile.setText(metaData.getHelpFile());
		addRow(0, "rule.id", id, readOnly);
		addRow(1, "rule.header", header, readOnly);
		addRow(2, "rule.author", author, readOnly);
		addRow(3, "rule.severity", severity, readOnly);
		addRow(4, "rule.categories", categories, readOnly);
		addRow(5, "rule.version", version, readOnly);
		addRow(6, "rule.helpfile", helpFile, readOnly);
		// An empty label with all the vertical weight in row 7 takes up the spare height and keeps
		// the seven rows at the top.
		GridBagConstraints c = new GridBagConstraints();
		c.gridy = 7;
		c.weighty = 1.0;
		add(new JLabel(), c);
	}

	/**
	 * The label sits in column 0 and the field in column 1, which takes the extra width; a
	 * read-only pane still shows the field, but disabled.
	 */
	private void addRow(int row, String key, javax.swing.JComponent field, boolean readOnly) {
		GridBagConstraints c = new GridBagConstraints();
		c.gridy = row;
		c.anchor = GridBagConstraints.WEST;
		c.insets = new Insets(4, 6, 0, 6);
		add(new JLabel(WizardConstants.get(key)), c);
		c.gridx = 1;
		c.weightx = 1.0;
		c.fill = GridBagConstraints.HORIZONTAL;
		add(field, c);
		field.setEnabled(!readOnly);
	}

	/**
	 * Stores what the pane shows into the rule's metadata.
	 */
	public void setValues(GenericRule rule) {
		RuleMetaData md = rule.getMetaData();
		// Id, categories, version and help file are trimmed; header and author are stored as
		// typed.
		md.setId(id.getText().trim());
		md.setHeader(header.getText());
		md.setAuthor(author.getText());
		// The severity is written back in the localized form the list shows.
		md.setLocalizedSeverity((String)severity.getSelectedItem());
		md.setCategories(categories.getText().trim());
		md.setVersion(version.getText().trim());
		md.setHelpFile(helpFile.getText().trim());
		// The rule is marked dirty even when no field was changed.
		rule.setDirty(true);
	}
}
