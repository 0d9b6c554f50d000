/*
 * Edits a rule's metadata on two tabs, a TargetPane for the properties and a PropertyPane for the
 * description, both filled from the rule when the dialog is built. The rule checker runs once on
 * the rule's fragment, and its last message that is not about properties is shown beside the
 * buttons. OK writes both panes into the rule, makes the viewer redraw and notify, and closes with
 * OK_OPTION. Cancel and the window's close box leave CLOSED_OPTION.
 */
package wizard.rule.gui;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import wizard.WizardConstants;
import wizard.rule.Rule;
import wizard.rule.RuleChecker;
import wizard.rule.RuleStatusChecker;
import wizard.rule.WizardLicense;

/**
 * The properties dialog of a rule: a properties tab and a description tab. getResult is
 * JOptionPane.OK_OPTION once the values were applied, else CLOSED_OPTION.
 */
public class RuleDialog extends JDialog {
	protected Rule rule;
	protected RuleViewer viewer;
	protected JTabbedPane tabs = new JTabbedPane();
	protected TargetPane targetPane;
	protected PropertyPane propertyPane;
	/**
	 * Starts as CLOSED_OPTION so that closing the window from its frame reads as a cancel.
	 */
	protected int result = JOptionPane.CLOSED_OPTION;

	public RuleDialog(Frame owner, Rule rule, RuleStatusChecker statusChecker, RuleViewer viewer) {
		super(owner, WizardConstants.get("rule.properties.compound", rule.getName()));
		this.rule = rule;
		this.viewer = viewer;
		// In read-only mode the fields are disabled and OK cannot be pressed, so the rule is never
		// written.
		boolean readOnly = WizardLicense.isReadOnly() || rule.isReadOnly();
		targetPane = new TargetPane(rule.getMetaData(), rule.getDictionary(), readOnly);
		propertyPane = new PropertyPane(rule.getMetaData().getDescription(), readOnly);
		tabs.addTab(WizardConstants.get("properties"), targetPane);
		tabs.addTab(WizardConstants.get("description"), propertyPane);
		getContentPane().add(tabs, BorderLayout.CENTER);

		JPanel south = new JPanel(new BorderLayout());
		RuleChecker checker = RuleChecker.invoke(rule.getRuleFragment());
		// An empty message adds no label, which leaves the south panel with only the buttons.
		if (checker.getLastNonPropertyErrorMessage().length() > 0)
			south.add(new JLabel(checker.getLastNonPropertyErrorMessage()), BorderLayout.WEST);
		JPanel buttons = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton ok = new JButton(WizardConstants.get("ok"));
		ok.setEnabled(!readOnly);
		ok.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				// Both panes mark the rule dirty: TargetPane always does, and the description pane
				// is asked to with true.
				targetPane.setValues(RuleDialog.this.rule);
				propertyPane.setValues(RuleDialog.this.rule, true);
				// With no viewer the rule is still updated, but nothing is redrawn or notified.
				if (RuleDialog.this.viewer != null)
					RuleDialog.this.viewer.ruleFragmentChanged();
				close(JOptionPane.OK_OPTION);
			}
		});
		JButton cancel = new JButton(WizardConstants.get("cancel"));
		cancel.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				close(JOptionPane.CLOSED_OPTION);
			}
		});
		buttons.add(ok);
		buttons.add(cancel);
		south.add(buttons, BorderLayout.EAST);
		getContentPane().add(south, BorderLayout.SOUTH);
		// Disposing from the frame bypasses close, so result keeps its CLOSED_OPTION value.
		setDefaultCloseOperation(DISPOSE_ON_CLOSE);
		pack();
		setLocationRelativeTo(owner);
	}

	/**
	 * Stores the result before disposing, so getResult can be read after the dialog is gone.
	 */
	private void close(int result) {
		this.result = result;
		setVisible(false);
		dispose();
	}

	public int getResult() {
		return result;
	}

	public int getTabIndex() {
		return tabs.getSelectedIndex();
	}

	public void setTabIndex(int index) {
		// Indexes outside the tabs are ignored: with two tabs, -1 and 2 leave the choice
		// unchanged.
		if (index >= 0 && index < tabs.getTabCount())
			tabs.setSelectedIndex(index);
	}
}
