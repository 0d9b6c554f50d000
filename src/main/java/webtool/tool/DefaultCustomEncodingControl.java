/*
 * Swing control for choosing a DefaultCustomEncoding's charset from the platform's available
 * character sets. The four-argument constructor builds a combo box that is disabled while the
 * control shows the inherited default. A default-or-custom item listener refreshes the combo and
 * remembers the shown value in lastSelected. A combo listener warns about any charset other than
 * UTF-8 or UTF-16 and, on Cancel, reverts to lastSelected. apply writes the selection back only in
 * custom mode.
 */
package webtool.tool;

import com.ellelia.app.App;
import com.ellelia.file.EncodingUtil;
import com.ellelia.gui.DefaultCustomControl;

import java.awt.GridBagConstraints;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;

import webtool.app.WebtoolConstants;

/**
 * A custom control for choosing the character encoding.
 */
public class DefaultCustomEncodingControl extends DefaultCustomControl {
    private JComboBox encodingTypes;
    /**
     * Last accepted combo value, used as the target when the user cancels a non-compliant choice.
     */
    private Object lastSelected;
	
	public DefaultCustomEncodingControl(DefaultCustomEncoding defaultCustomEncoding) {
		super(defaultCustomEncoding);
	}
	
	public DefaultCustomEncodingControl(DefaultCustomEncoding defaultCustomEncoding, String labelName) {
		super(defaultCustomEncoding, labelName);
	}
	
	public DefaultCustomEncodingControl(DefaultCustomEncoding defaultCustomEncoding, String labelName, 
	                                    String borderName, boolean includeChoiceBox) {
		super(defaultCustomEncoding, labelName, borderName, includeChoiceBox);
        
        encodingTypes = new JComboBox(EncodingUtil.getAvailableCharSets());
        // Shows the effective value, so a default-mode control displays the inherited charset.
        encodingTypes.setSelectedItem(defaultCustomEncoding.getValue());
        encodingTypes.setEnabled(!isDefaultControl());
        c.weightx = 0;
        c.gridwidth = 1;
        // The combo takes its natural width, and an empty filler label then takes the rest of the
        // row.
        bag.setConstraints(encodingTypes, c);
        add(encodingTypes);
        
        JLabel filler = new JLabel();
        c.weightx = 1.0d;
        c.gridwidth = GridBagConstraints.REMAINDER;
        bag.setConstraints(filler, c);
        add(filler);
		
		if(defaultCustomBox != null) {
			defaultCustomBox.addItemListener(new ItemListener() {
				public void itemStateChanged(ItemEvent e) {
					if (e.getStateChange() == ItemEvent.SELECTED) {
						// Shows the inherited value in default mode and the object's own value in
						// custom mode, and records it as lastSelected before the enabled state is
						// updated.
						String value = isDefaultControl() ? 
								((DefaultCustomEncoding)defaultCustom).getDefaultValue() :
								((DefaultCustomEncoding)defaultCustom).getValue();
						encodingTypes.setSelectedItem(value);
						lastSelected = encodingTypes.getSelectedItem();
						encodingTypes.setEnabled(!isDefaultControl());
					}
				}
			});
		}
		
        encodingTypes.addItemListener(new ItemListener() {
            public void itemStateChanged(ItemEvent e) {
                if (e.getStateChange() == ItemEvent.SELECTED) {
                    String selected = (String)e.getItem();
                    // For a default control the user only gets a warning and the choice stands. A
                    // custom control asks OK or Cancel; only Cancel reverts, while OK or closing
                    // the dialog keeps the new value.
                    if(!isValidEncoding(selected)) {
                        String STR_NON_CONFORMANT = WebtoolConstants.get("non.compliant.configuration");
                        if(isDefaultControl()) {
                            String STR_BAD_DEFAULT_ENCODING = WebtoolConstants.get("bad.default.encoding.for.soap.requests.compound", selected);
                            JOptionPane.showMessageDialog(App.getAppConsole(), 
                                    STR_BAD_DEFAULT_ENCODING, 
                                    STR_NON_CONFORMANT, 
                                    JOptionPane.WARNING_MESSAGE);
                        } else {
                            String STR_BAD_ENCODING = WebtoolConstants.get("bad.encoding.for.soap.requests.compound", selected);
                            int choice = JOptionPane.showConfirmDialog(
                                    App.getAppConsole(), 
                                    STR_BAD_ENCODING, 
                                    STR_NON_CONFORMANT, 
                                    JOptionPane.OK_CANCEL_OPTION);
                            if(choice == JOptionPane.CANCEL_OPTION) {
                                // Reverting fires this listener again with a valid value, so no
                                // second dialog appears. For example, with lastSelected "UTF-16"
                                // and a new pick of "ISO-8859-1", Cancel restores UTF-16; if
                                // lastSelected was itself a non-compliant value accepted earlier
                                // with OK, Cancel goes to UTF-8.
                                if(!isValidEncoding(lastSelected)) {
                                    encodingTypes.setSelectedItem("UTF-8");
                                } else {
                                    encodingTypes.setSelectedItem(lastSelected);
                                }
                            }
                        }
                    }
                    // Updated after any revert, so it always matches what the combo now shows.
                    lastSelected = encodingTypes.getSelectedItem();
                }
            }
        });
        // Set after the listeners are attached, so the first Cancel returns to the initial value.
        lastSelected = encodingTypes.getSelectedItem();
	}
	
	/* (non-Javadoc)
	 * @see com.ellelia.gui.DefaultCustomControl#apply()
	 */
	public void apply() {
		// In default mode the stored charset is left unchanged.
		super.apply();
		if (!isDefaultControl()) {
			((DefaultCustomEncoding)defaultCustom).setValue((String)encodingTypes.getSelectedItem());
		}
	}
	
	/**
	 * Adds the combo to the components the superclass reports.
	 */
	public Vector getAllComponents() {
	    Vector ret = super.getAllComponents();
	    ret.add(encodingTypes);
	    return ret;
	}
	
	public void setEnabled(boolean b) {
		super.setEnabled(b);
		// A default control keeps its combo disabled, however the panel is enabled.
		if (!isDefaultControl()) {
			encodingTypes.setEnabled(b);
		}
	}
	
	/**
	 * Only UTF-8 and UTF-16, ignoring case, are accepted: "utf-8" passes, while "UTF-16LE" and
	 * null fail.
	 */
	private boolean isValidEncoding(Object selection) {
	    if(selection == null) {
	        return false;
	    }
	    
	    if("UTF-8".equalsIgnoreCase(selection.toString())) {
	        return true;
	    }
	    
	    if("UTF-16".equalsIgnoreCase(selection.toString())) {
	        return true;
	    }
	    
	    return false;
	}
}
