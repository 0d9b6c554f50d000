/*
 * Shows a DefaultCustomHeadlessOption as a pair of grouped radio buttons, Headless and Visible, so
 * exactly one can be selected. The selection mirrors the model's effective value and can be edited
 * only while the control is in custom mode. The control's action listener re-syncs both the
 * selection and the enabled state, and apply writes the headless button's state back to the model.
 */
package webtool.tool;

import com.ellelia.gui.DefaultCustomControl;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

import webtool.app.WebtoolConstants;

/**
 * Provides a user interface for the {@link DefaultCustomHeadlessOption}.
 * 
 */
public class DefaultCustomHeadlessOptionControl extends DefaultCustomControl {
	
	private static final String STR_HEADLESS = WebtoolConstants.get("headless");
	private static final String STR_VISIBLE = WebtoolConstants.get("visible");
	
	private JRadioButton headlessButton;
	private JRadioButton visibleButton;

	/**
	 * CTOR
	 * 
	 * @param headless {@link DefaultCustomHeadlessOption}
	 */
	public DefaultCustomHeadlessOptionControl(DefaultCustomHeadlessOption headless) {
		super(headless);
		
		ButtonGroup group = new ButtonGroup();
		
		headlessButton = new JRadioButton(STR_HEADLESS);
		group.add(headlessButton);
		add(headlessButton);
		visibleButton = new JRadioButton(STR_VISIBLE);
		group.add(visibleButton);
		add(visibleButton);
		
		// Selects from getValue, so a default-mode control shows the inherited choice.
		setRadioSelection(headless);
		
		setRadiosEnabled(!isDefaultControl());
		
		// When the control fires an action event, the buttons are refreshed from the model so a
		// switch to default shows the parent's value.
		addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent e) {
				setRadioSelection((DefaultCustomHeadlessOption)defaultCustom);
				setRadiosEnabled(!isDefaultControl());
			}
		});
	}
	
	private void setRadioSelection(DefaultCustomHeadlessOption headless) {
		if(headless.getValue()) {
			headlessButton.setSelected(true);
		} else {
			visibleButton.setSelected(true);
		}
	}
	
	private void setRadiosEnabled(boolean enabled) {
		headlessButton.setEnabled(enabled);
		visibleButton.setEnabled(enabled);
	}
	
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		// The buttons are enabled only when the panel is enabled and in custom mode.
		setRadiosEnabled(enabled && !isDefaultControl());
	}
	
	/* (non-Javadoc)
	 * @see com.ellelia.gui.DefaultCustomControl#apply()
	 */
	public void apply() {
		// The value is written even in default mode, but getValue ignores it there while a parent
		// option exists.
		super.apply();
		((DefaultCustomHeadlessOption)defaultCustom).setValue(headlessButton.isSelected());
	}

	
}
