/*
 * Offers a drop-down of auto-creation options. Each click builds a fresh popup from the context's
 * current creator, adding a checkbox only for the options that creator enables, each checked as
 * the context's current options stand. Toggling a checkbox writes straight into that options
 * object, which later creation reads.
 */
package wizard.autocreate;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JPopupMenu;

import wizard.WizardConstants;
import wizard.rule.Option;

/**
 * A button that drops down the auto-creation options the current creator offers, checked as the
 * context's options stand.
 */
public class OptionsButton extends JButton {
	protected JComponent owner;
	protected AutoCreationContext context;

	public OptionsButton(JComponent owner, AutoCreationContext context) {
		super(WizardConstants.get("options"));
		this.owner = owner;
		this.context = context;
		addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				JPopupMenu menu = createMenu();
				// An empty menu, which comes from having no creator or no enabled option, is not
				// shown; otherwise it opens just below the button.
				if (menu.getComponentCount() > 0)
					menu.show(OptionsButton.this, 0, getHeight());
			}
		});
	}

	protected JPopupMenu createMenu() {
		JPopupMenu menu = new JPopupMenu();
		AutoCreator creator = context.getCurrentCreator();
		final AutoCreationOptions options = context.getCurrentOptions();
		// With no creator no option can be offered, so the empty menu is returned.
		if (creator == null)
			return menu;
		if (creator.isOptionEnabled(Option.IGNORE_WHITE_SPACE)) {
			final JCheckBoxMenuItem item = new JCheckBoxMenuItem(Option.IGNORE_WHITE_SPACE.getLabel(), options.getIgnoreWhiteSpace());
			// The listener reads the item's new state after the toggle and stores it in the shared
			// options object.
			item.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					options.setIgnoreWhiteSpace(item.isSelected());
				}
			});
			menu.add(item);
		}
		if (creator.isOptionEnabled(Option.INCLUDE_SAMPLE_TEXT)) {
			final JCheckBoxMenuItem item = new JCheckBoxMenuItem(Option.INCLUDE_SAMPLE_TEXT.getLabel(), options.getIncludeSampleText());
			item.addActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					options.setIncludeSampleText(item.isSelected());
				}
			});
			menu.add(item);
		}
		return menu;
	}
}
