/*
 * An InputUsable that carries a display name, which serves as its string form, its sort key and
 * its hash. Serialization writes a byte version, then the superclass state, then the name, and
 * reads them back in that same order. The referenced flag is transient, so it starts false after
 * reading.
 */
package webtool.tool;

import com.ellelia.gui.ControlFactory;
import com.ellelia.gui.ReferenceableObject;
import com.ellelia.util.AppLogger;
import com.ellelia.util.NamedObject;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;

import webtool.app.WebtoolConstants;
import webtool.packet.TextUsable;

public class NamedInputUsable extends InputUsable
        implements Comparable, NamedObject, ReferenceableObject,
        ControlFactory {
    private static final String STR_TEXT = WebtoolConstants.get("text"); //$NON-NLS-1$
    private static final String NL_UNEXPECTED_NULL_NAME = "Unexpected null name!"; //$NON-NLS-1$

    private static final int VERSION = 1;

    private String name;
    private transient boolean isReferenced;

    public NamedInputUsable() {
        // Objects made with the no-argument constructor, such as those filled later by
        // readExternal, get the localized text label as a placeholder name.
        name = STR_TEXT;
    }

    public NamedInputUsable(String theName, TextUsable theTextUsable,
            WebtoolInputAdaptor adaptor, int useType) {
        super(theTextUsable, adaptor, useType);
        name = theName;
    }

    // BEGIN NAMED RESOURCE IMPLEMENTATION

    /**
     * Return the name of the input usable.
     * 
     * @return name of the input
     */
    public String getName() {
        return name;
    }

    /**
     * Set the name of the input usable.
     * 
     * @param newName name to set
     */
    public void setName(String newName) {
        if (newName == null) {
            // A null name is reported through the logger's firewall and then ignored, so name
            // keeps its old value and never becomes null this way.
            AppLogger.firewall(NL_UNEXPECTED_NULL_NAME);
        } else {
            name = newName;
        }
    }

    // END NAMED RESOURCE IMPLEMENTATION

    protected void readExternal(SerializationInput in, String externalName)
            throws IOException, ClassNotFoundException {
        int version = in.readByteVersion();
        if (version < 1) {
            throw new UnsupportedVersion(version);
        }
        // A version above 1 passes this check, so the superclass state is read before the switch
        // rejects that version.
        super.readExternal(in, externalName);

        switch (version) {
            case 1:
                name = in.readUTF("name"); //$NON-NLS-1$
                break;
            default:
                throw new UnsupportedVersion(version);
        }
    }

    protected void writeExternal(SerializationOutput out, String externalName)
            throws IOException {
        out.writeByteVersion(VERSION);
        super.writeExternal(out, externalName);
        out.writeUTF(name, "name"); //$NON-NLS-1$
    }

    public boolean equals(Object o) {
        if (o instanceof NamedInputUsable) {
            NamedInputUsable other = (NamedInputUsable) o;
            // Equal objects must share a name, so hashCode, which uses only the name, stays
            // consistent with equals.
            if (name.equals(other.name) && super.equals(o)) {
                return true;
            }
        }
        return false;
    }

    public int hashCode() {
        return name.hashCode();
    }

    // Comparable implementation
    public int compareTo(Object obj) {
        // Compares against the other object's toString, which for another NamedInputUsable is its
        // name; for example, "a" against "b" gives a negative result.
        return name.compareTo(obj.toString());
    }

    // end Comparable implementation

    public String toString() {
        return name;
    }

    public boolean getIsReferenced() {
        return isReferenced;
    }

    public void setIsReferenced(boolean isReferenced) {
        this.isReferenced = isReferenced;
    }
}
