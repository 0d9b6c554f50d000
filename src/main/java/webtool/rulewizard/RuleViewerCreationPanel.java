/*
 * Auto-creation panel that sits above the rule viewer in RuleViewWindow's split pane. Its buttons
 * send the typed sample into the shared context and ask the window to rebuild the rule, close the
 * panel, or open creator options. The create button's label follows whether the viewed rule
 * already has a head.
 */
package webtool.rulewizard;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JPanel;

import webtool.app.WebtoolConstants;

import wizard.autocreate.AutoCreationContext;
import wizard.autocreate.OptionsButton;
import wizard.node.NodeDictionary;
import wizard.rule.Rule;
import wizard.rule.RuleComponent;
import wizard.rule.RuleFragment;
import wizard.rule.WizardLicense;
import wizard.rule.gui.FragmentViewer;

public class RuleViewerCreationPanel extends AutoCreateTextPanelEx {
	private static final String STR_CREATE = WebtoolConstants.get("create.rule"); //$NON-NLS-1$

	private static final String STR_RE_CREATE = WebtoolConstants
			.get("recreate.rule"); //$NON-NLS-1$

	private static final String STR_CLOSE = WebtoolConstants.get("close"); //$NON-NLS-1$

	private static final String NL_SOUTH = "South";

	private JPanel buttonPanel;

	private JButton go;

	private RuleViewWindow window;

	public RuleViewerCreationPanel(RuleViewWindow window,
			AutoCreationContext context) {
		super(context);
		this.window = window;
		template.setRuleWindow(this.window);
		// The label depends on window, which is assigned only after the super constructor, so it
		// is set here once window is known. go is still null if addButtonPanel has not run.
		if (this.go != null) {
			this.go.setText(getCreateButtonText());
		}
	}

	@Override
	protected void addFocusListeners() {
		// intentionally empty
		return;
	}

	protected String getCreateButtonText() {
		String createStr = STR_CREATE;
		FragmentViewer viewer = window.getViewer();
		RuleFragment frag = viewer.getRuleFragment();
		// The create label stays when there is no fragment or the fragment has no head; only a
		// fragment with a head switches to the recreate label.
		if (frag == null) {
			// This is the first time in Rule Viewer to auto-create a new rule.
			// Just keep using default "Create" button text.
		} else {
			RuleComponent head = frag.getHead();
			if (head != null) {
				createStr = STR_RE_CREATE;
			}
		}
		return createStr;
	}

	public void resetButtonPanel() {
		// Called after each rebuild and undo so the label tracks whether a head now exists.
		this.go.setText(getCreateButtonText());
		this.go.invalidate();
	}

	/**
	 * Override to provide a different version of a button panel.
	 * <ul>
	 * <li>Create the button panel
	 * <li>Add to border south
	 * </ul>
	 */
	@Override
	protected void addButtonPanel(NodeDictionary dictionary) {
		buttonPanel = new JPanel();
		go = new JButton();
		go.setEnabled(true);
		go.setMnemonic('c');
		go.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(final ActionEvent event) {
				String text = template.getText();
				// Empty or whitespace-only text does nothing, so a click never blanks the
				// context's sample.
				if (text == null || text.trim().length() == 0) {
					return;
				}
				context.setSample(text);
				window.recreateRule(context);
				RuleWizardPlugIn plugIn = RuleWizardPlugIn.getPlugIn();
				// The selected language becomes the plug-in default only when a plug-in exists and
				// more than one language is offered.
				if (plugIn != null && getLanguageCount() > 1) {
					plugIn.setDefaultLanguage(getSelectedLanguage());
				}
			}
		});
		buttonPanel.add(go);
		JButton close = new JButton(STR_CLOSE);
		close.setMnemonic('l');
		close.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent e) {
				closeAction();
			}
		});
		buttonPanel.add(close);
		optionsButton = new OptionsButton(this, context);
		buttonPanel.add(optionsButton);
		add(buttonPanel, NL_SOUTH);
		// Creation is disabled for a read-only license or for a read-only rule already in the
		// context; Close and Options stay usable.
		if (WizardLicense.isReadOnly()) {
			go.setEnabled(false);
		} else {
			Rule rule = context.getRule();
			if (rule != null && rule.isReadOnly()) {
				go.setEnabled(false);
			}
		}
	}

	public void closeAction() {
		window.closeAutoCreatorWindow();
	}
}
