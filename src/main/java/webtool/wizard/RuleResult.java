/*
 * Outcome record for one rule check: category, name, success flag, location, timestamp and asset.
 * Equality and hashing use only the name, while compare orders by category, then name, then asset,
 * for sorted display. A result is written either as one XML element or through the binary
 * SerializationOutput format. Its reader accepts the current layout and an older one that lacked
 * location, timestamp and asset.
 */
package webtool.wizard;

import com.ellelia.file.FileUtil;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.StringUtil;
import com.ellelia.util.UnsupportedVersion;
import com.ellelia.xml.XMLUtil;

import java.io.IOException;
import java.io.Writer;

/** RuleResult defines an result of a Rule after it is executed.
 */
public class RuleResult {
    /**
     * The inner layout version written by writeExternal; readExternal accepts 1 up to this value.
     */
    private static final int VERSION = 2;
    private String category;
    private String name;
    private boolean success;
    private String location;
    private String timestamp;
    private String asset;
    /**
     * readFrom creates instances through this no-argument constructor, by reflection, before
     * filling the fields.
     */
    public RuleResult() {
        
    }
    public RuleResult(String category, String name, boolean success, String location, String timestamp, String asset) {
        this.category = category;
        this.name = name;
        this.success = success;
        this.location = location;
        this.timestamp = timestamp;
        this.asset = asset;
    }
    public String getCategory() {
        return category;
    }
    public String getName() {
        return name;
    }
    public boolean getSuccess() {
        return success;
    }
    public String getAsset() {
        return asset;
    }
    public int hashCode() {
        // Hashes by name to match the name-only equals; a null name gives 0.
        return name != null ? name.hashCode() : 0;
    }
    public boolean equals(Object obj) {
        // Results of the same rule name are equal, which RuleResultSet's contains and remove rely on.
        if (obj instanceof RuleResult && StringUtil.equals(name, ((RuleResult)obj).name)) {
            return true;
        }
        return false;
    }
    public String toString() {
        return new StringBuilder(String.valueOf(category)).append(", ").append(name).append(", ").append(success).toString();
    }
    
    /** For sorting by category, then name, then asset.
     */
    public int compare(RuleResult other) {
        int ret = StringUtil.compareTo(category, other.category, true);
        if (ret == 0) {
            ret = StringUtil.compareTo(name, other.name, true);
        }
        if (ret == 0) {
            ret = StringUtil.compareTo(asset, other.asset, true);
        }
        return ret;
    }
    
    void writeXML(Writer out, String indent) throws IOException {
        // A null asset leaves xmlAsset null, which StringBuilder.append writes as the text null.
        // Category is not written here, since CategoryBucket puts it on the enclosing element, and
        // indent is unused.
        String xmlAsset = asset == null ? null : XMLUtil.toXML(asset, false);
        // Only name, location and asset pass through XMLUtil.toXML; success and timestamp are
        // appended as they are.
        out.write(new StringBuilder("<Rule name=\"").append(XMLUtil.toXML(name, false)).append("\" success=\"").append(success).append("\" location=\"").append(XMLUtil.toXML(location, false)).append("\" timestamp=\"").append(timestamp).append("\" asset=\"").append(xmlAsset).append("\"/>").toString());
    }
    public final void writeOn(SerializationOutput out) throws IOException {
        out.startClass(this);
        // The outer version is fixed at 1 and checked by readFrom, apart from the inner VERSION
        // that writeExternal records.
        out.writeIntVersion(1);
        // Writing the class name lets readFrom rebuild a subclass, whose overridden writeExternal
        // and readExternal then handle its own fields.
        out.writeClassName();
        this.writeExternal(out);
        out.endClass();
    }
    protected void writeExternal(SerializationOutput out) throws IOException {
        // The field order here must match readExternal: location, timestamp and asset first, then
        // category, name and success.
        out.writeByteVersion(VERSION);
        FileUtil.writeUTF(out, location, "location"); //$NON-NLS-1$
        FileUtil.writeUTF(out, timestamp, "timestamp"); //$NON-NLS-1$
        FileUtil.writeUTF(out, asset, "asset"); //$NON-NLS-1$
        FileUtil.writeUTF(out, category, "category"); //$NON-NLS-1$
        FileUtil.writeUTF(out, name, "name"); //$NON-NLS-1$
        out.writeBoolean(success, "success"); //$NON-NLS-1$
    }
    public static final RuleResult readFrom(SerializationInput in) throws IOException, ClassNotFoundException {
        in.startClass();
        int tver = in.readIntVersion();
        if (tver != 1) throw new UnsupportedVersion(tver);
        String name = in.readClassName();
        RuleResult value = null;
        try {
            Class valueClass = Class.forName(name);
            // The named class must be RuleResult or a subclass with an accessible no-argument
            // constructor. Instantiation failures become an IOException that carries only the
            // message.
            value = (RuleResult)valueClass.newInstance();
        } catch (InstantiationException e) {
            throw new IOException(e.getMessage());
        } catch (IllegalAccessException e) {
            throw new IOException(e.getMessage());
        }
        value.readExternal(in);
        in.endClass();
        return value;
    }
    protected void readExternal(SerializationInput in) throws IOException, ClassNotFoundException {
        int version = in.readByteVersion();
        if (version > VERSION || version < 1) {
            throw new UnsupportedVersion(version);
        }
        // A version-1 record goes straight to category, name and success, leaving location,
        // timestamp and asset null.
        switch(version) {
            case 1: break;
            case 2:
                location = FileUtil.readUTF(in, "location"); //$NON-NLS-1$
                timestamp = FileUtil.readUTF(in, "timestamp"); //$NON-NLS-1$
                asset = FileUtil.readUTF(in, "asset"); //$NON-NLS-1$
                break;
            default: throw new UnsupportedVersion(version);
        }
        category = FileUtil.readUTF(in, "category"); //$NON-NLS-1$
        name = FileUtil.readUTF(in, "name"); //$NON-NLS-1$
        success = in.readBoolean("success"); //$NON-NLS-1$
    }
}
