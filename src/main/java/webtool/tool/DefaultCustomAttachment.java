/*
 * Holds the attachment encapsulation format for SOAP messages and decides which value is in force:
 * when useDefault is set, getValue defers to the parent default-custom object, otherwise it
 * returns the locally stored format. The format is persisted after a version byte and the
 * superclass state, and createControl builds the Swing panel that edits it. The MTOM-disable flag
 * is transient and is not written by writeExternal, so it only lives in memory and is handed to
 * the control when the panel is built.
 */
package webtool.tool;

import com.ellelia.gui.ApplyableConfiguration;
import com.ellelia.preferences.AttachmentPreferenceProvider;
import com.ellelia.util.Branch;
import com.ellelia.util.DefaultCustomObject;
import com.ellelia.util.ParasoftExternalizable;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.awt.Component;
import java.io.IOException;
import java.util.List;
import java.util.Vector;

import webtool.app.SOAPConstantsInterface;
import webtool.app.WebtoolConstants;

/**
 * DefaultCustomAttachment.java
 * Class for the default custom attachement formats
 */

public class DefaultCustomAttachment extends DefaultCustomObject implements SOAPConstantsInterface
        , ApplyableConfiguration
        , AttachmentPreferenceProvider
        , ParasoftExternalizable
{
    private static final String STR_ATTACHMENT_ENCAPSULATION_FORMAT = WebtoolConstants.get("attachment.encapsulation.format"); //$NON-NLS-1$
    
    private static final int VERSION = 1;
    private static final int DEFAULT_ATTACHMENT_FORMAT = MIME_INT;
    protected int attachmentFormat = DEFAULT_ATTACHMENT_FORMAT;
    private transient boolean disableMTOM = false;
    
    public DefaultCustomAttachment() {
    }
    
    public DefaultCustomAttachment(boolean useDefault, Branch branch) {
        super(useDefault, branch);
    }
    
    public int getValue() {
        // Inheriting objects ignore attachmentFormat entirely and report the value resolved
        // through the parent chain.
        if (useDefault) {
            return getDefaultValue();
        } else {
            return attachmentFormat;
        }
    }
    
    public int getDefaultValue() {
        // The parent's getValue may itself defer, so the lookup climbs until it reaches an object
        // with useDefault false; with no attachment parent, for example at the root, the local
        // field is used.
        DefaultCustomObject obj = getParentDefaultCustomObject();
        if (obj instanceof DefaultCustomAttachment) {
            return ((DefaultCustomAttachment) obj).getValue();
        } else {
            return attachmentFormat;
        }
    }
    
    public void setValue(int attachmentFormat) {
        this.attachmentFormat = attachmentFormat;
    }
    
    //compute the format base on the useMIME flag
    //return MIME if true, or DIME if false 
    public static int getAttachmentFormat(boolean useMIME) {
        // Only two results are possible: true gives MIME_INT and false gives DIME_INT, never
        // either MTOM constant.
        int ret = MIME_INT;
        if (!useMIME)
            ret = DIME_INT;
        return ret;
    }
    
    public void readExternal(SerializationInput in) throws IOException {
        int version = in.readByteVersion();
        // Only version 1 is accepted, and it is checked before super.readExternal so no superclass
        // data is consumed from an unknown stream.
        if (version > VERSION || version < VERSION) {
            throw new UnsupportedVersion(version);
        }
        super.readExternal(in);
        switch (version) {
        case 1:
            // Read after the superclass state, matching the order that writeExternal writes them.
            attachmentFormat = in.readInt("attachmentFormat", DEFAULT_ATTACHMENT_FORMAT); //$NON-NLS-1$
            break;
        default:
            throw new UnsupportedVersion(version);
        }
    }
    
    public void writeExternal(SerializationOutput out) throws IOException {
        out.writeByteVersion(VERSION);
        super.writeExternal(out);
        out.writeInt(attachmentFormat, "attachmentFormat", DEFAULT_ATTACHMENT_FORMAT); //$NON-NLS-1$
    }
    
    /**
     * @see com.ellelia.util.ObjectConfiguration#getName()
     */
    public String getName() {
        return STR_ATTACHMENT_ENCAPSULATION_FORMAT;
    }
    
    /**
     * @see com.ellelia.util.ObjectConfiguration#getKey()
     */
    public Object getKey() {
        // The key is the fixed display name, so every instance of this class yields the same key.
        return getName();
    }
    
    /**
     * @see com.ellelia.gui.ApplyableConfiguration#getApplyableConfigurations()
     */
    public Vector getApplyableConfigurations() {
        return null;
    }
    
    /**
     * @see com.ellelia.gui.ApplyableConfiguration#createControl()
     */
    public Component createControl(Branch parent) {
        // No label is passed, the display name becomes the border title, and the default/custom
        // choice box is included.
        return new DefaultCustomAttachmentControl(this, null, 
                STR_ATTACHMENT_ENCAPSULATION_FORMAT, true);
    }
    
    
    public boolean getDisableMTOM() {
        return disableMTOM;
    }
    
    public void setDisableMTOM(boolean disableMTOM) {
        this.disableMTOM = disableMTOM;
    }

	/**
	 * @see com.ellelia.util.ParasoftExternalizable#getExternalizables()
	 */
	public List<ParasoftExternalizable> getExternalizables() {
		// The list holds just this object.
		List<ParasoftExternalizable> list = new Vector<ParasoftExternalizable>();
		list.add(this);
		return list;
	}
}
