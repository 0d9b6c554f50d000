/*
 * Swing panel that edits a DefaultCustomAttachment through four radio buttons (MIME, DIME, MTOM
 * Always, MTOM Optional) in one ButtonGroup laid out on a single gridbag row. Construction selects
 * the button matching the object's effective value and enables the buttons only in custom mode. A
 * listener on the default/custom choice box reselects and re-enables the buttons whenever that box
 * changes. apply writes the chosen constant back only in custom mode, and when the MTOM flag
 * copied from the object is set, both MTOM buttons are kept disabled and an MTOM selection is
 * moved to MIME.
 */
package webtool.tool;

import com.ellelia.gui.DefaultCustomControl;

import java.awt.GridBagConstraints;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import javax.swing.ButtonGroup;
import javax.swing.JRadioButton;

import webtool.app.SOAPConstantsInterface;

/**
 * DefaultCustomAttachmentControl.java 
 * Panel for the attachment format customization
 *
 */
public class DefaultCustomAttachmentControl extends DefaultCustomControl 
    implements SOAPConstantsInterface
{
    //UI components
    protected JRadioButton mimeFormat;
    protected JRadioButton dimeFormat;
    protected JRadioButton mtomAlways;
    protected JRadioButton mtomOptional;
    
    /**
     * Copied from the model at construction; setDisableMTOM only changes this copy, which takes
     * effect at the next enableButtons or disableMTOM call.
     */
    private boolean disableMTOM = false;
    /**
     * Constructor
     * @param format DefaultCustomAttachment instance
     */
    public DefaultCustomAttachmentControl(DefaultCustomAttachment format) {
        this(format, null);
    }
    
    public DefaultCustomAttachmentControl(DefaultCustomAttachment format, String labelName) {
        this(format, labelName, null, true);
    }
    
    public DefaultCustomAttachmentControl(DefaultCustomAttachment format, String labelName,
            String borderName, boolean includeChoiceBox) {
        super(format, labelName, borderName, includeChoiceBox);
        
        // This is the effective value, so in default mode it is the inherited format; a value
        // matching none of the four constants leaves every button unselected.
        int attachmentFormat = format.getValue();
        disableMTOM = format.getDisableMTOM();
        ButtonGroup attachmentGroup = new ButtonGroup();
        
        mimeFormat = new JRadioButton("MIME", (attachmentFormat == MIME_INT));
        
        // Zero weight and width 1 keep the first three buttons compact, while the last one takes
        // REMAINDER with weight 1 to absorb spare width and close the row.
        c.weightx = 0;
        c.gridwidth = 1;
        attachmentGroup.add(mimeFormat);
        bag.setConstraints(mimeFormat, c);
        add(mimeFormat);
        
        dimeFormat = new JRadioButton("DIME", (attachmentFormat == DIME_INT));
        
        c.weightx = 0;
        c.gridwidth = 1;
        attachmentGroup.add(dimeFormat);
        bag.setConstraints(dimeFormat, c);
        add(dimeFormat);
        
        mtomAlways = new JRadioButton("MTOM Always", (attachmentFormat == MTOM_ALWAYS_INT));
        
        // No constraint changes here, so this button reuses the settings made for the DIME button.
        attachmentGroup.add(mtomAlways);
        bag.setConstraints(mtomAlways, c);
        add(mtomAlways);
        
        mtomOptional = new JRadioButton("MTOM Optional", (attachmentFormat == MTOM_OPTIONAL_INT));
        
        
        c.weightx = 1.0;
        c.gridwidth = GridBagConstraints.REMAINDER;
        attachmentGroup.add(mtomOptional);
        bag.setConstraints(mtomOptional, c);
        add(mtomOptional);
              
        // The buttons are editable only when the panel shows a custom value.
        enableButtons(!isDefaultControl());
        
        if (defaultCustomBox != null) {
            // The listener is added only when a choice box was created.
            defaultCustomBox.addActionListener(new ActionListener() {
                public void actionPerformed(ActionEvent e) {
                    // In default mode the panel shows the inherited value; otherwise it shows the
                    // object's getValue.
                    int formatValue = isDefaultControl() ?
                            ((DefaultCustomAttachment) defaultCustom).getDefaultValue()
                            : ((DefaultCustomAttachment) defaultCustom).getValue();
                    mimeFormat.setSelected(formatValue == MIME_INT);
                    dimeFormat.setSelected(formatValue == DIME_INT);
                    mtomAlways.setSelected(formatValue == MTOM_ALWAYS_INT);
                    mtomOptional.setSelected(formatValue == MTOM_OPTIONAL_INT);
                    enableButtons(!isDefaultControl());
                }
            });
        }
        
        // This runs last so the MTOM restriction overrides the initial selection made above.
        disableMTOM();
    }
    
    public void disableMTOM() {
        if (disableMTOM) {
            mtomAlways.setEnabled(false);
            mtomOptional.setEnabled(false);
            // For example, a stored MTOM_ALWAYS_INT with the flag set leaves MTOM Always disabled
            // and selects MIME instead; the ButtonGroup clears the MTOM choice, and the model
            // changes only on apply.
            if (mtomAlways.isSelected() || mtomOptional.isSelected()) {
                mimeFormat.setSelected(true);
            }
        }           
    }
    
    public void apply() {
        super.apply();
        // In default mode the stored format is left untouched, so the inherited value keeps
        // applying.
        if (!isDefaultControl()) {
            // The ButtonGroup allows at most one selection; if none is selected, no branch matches
            // and the stored value stays as it was.
            if (mimeFormat.isSelected()) {
                ((DefaultCustomAttachment) defaultCustom).setValue(MIME_INT);
            } else if (dimeFormat.isSelected()) {
                ((DefaultCustomAttachment) defaultCustom).setValue(DIME_INT);
            } else if (mtomAlways.isSelected()) {
                ((DefaultCustomAttachment) defaultCustom).setValue(MTOM_ALWAYS_INT);
            } else if (mtomOptional.isSelected()) {
                ((DefaultCustomAttachment) defaultCustom).setValue(MTOM_OPTIONAL_INT);
            }
        }
    }
    
    public Vector getAllComponents() {
        Vector ret = super.getAllComponents();
        ret.add(mimeFormat);
        ret.add(dimeFormat);
        ret.add(mtomAlways);
        ret.add(mtomOptional);
        return ret;
    }
    
    public void enableButtons(boolean enable) {
        mimeFormat.setEnabled(enable);
        dimeFormat.setEnabled(enable);
        mtomAlways.setEnabled(enable);
        mtomOptional.setEnabled(enable);
        // This is called last so the MTOM buttons stay off even when enable is true.
        disableMTOM();
    }
    
    public void setEnabled(boolean b) {
        super.setEnabled(b);
        // Disabling the panel disables every button, but enabling it turns them back on only in
        // custom mode.
        enableButtons(b && !isDefaultControl());
    }
    public boolean getDisableMTOM() {
        return disableMTOM;
    }
    
    public void setDisableMTOM(boolean disableMTOM) {
        this.disableMTOM = disableMTOM;
    }
}
