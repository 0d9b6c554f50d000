/*
 * Extends the requirement settings with a table of reporting attributes and a custom flag, which
 * are written only for a root suite. writeOn(out, isRoot) stores the root flag, then runs the
 * inherited writeOn, which calls writeExternal. writeExternal writes this class's version, then
 * the parent's fields, then the root flag and, for a root, the custom flag, the attribute count
 * and each key/value pair. readExternal reads them back in exactly that order.
 */
package webtool.test.grs;

import com.ellelia.file.FileUtil;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * The reporting settings of a test: its requirements and, for a root test suite, the attributes
 * its results are reported with and whether a custom group is used.
 */
public class TestGRSSettings extends TestRequirementSettings
{
    private static final int VERSION = 1;

    private Hashtable<String, String> grsAttributes;
    private boolean isCustom = false;
    /**
     * Set on each write by writeOn(out, isRoot), or from the stream by readExternal; it starts as
     * true, so a plain writeOn(out) writes the root fields.
     */
    private transient boolean isRoot = true;

    public Hashtable<String, String> getGRSAttributes()
    {
        return grsAttributes;
    }

    public void setGRSAttributes(Hashtable<String, String> attributes)
    {
        grsAttributes = attributes;
    }

    public boolean getIsCustom()
    {
        return isCustom;
    }

    public void setIsCustom(boolean custom)
    {
        isCustom = custom;
    }

    /**
     * Writes the settings; the attributes and the custom flag belong to root suites only.
     */
    public void writeOn(SerializationOutput out, boolean isRoot) throws IOException
    {
        this.isRoot = isRoot;
        writeOn(out);
    }

    protected void writeExternal(SerializationOutput out) throws IOException
    {
        out.writeByteVersion(VERSION);
        super.writeExternal(out);
        out.writeBoolean(isRoot, "isRoot");
        if (!isRoot)
            return;
        out.writeBoolean(isCustom, "isCustom");
        // A null table is written with a count of 0, the same as an empty one.
        int size = grsAttributes != null ? grsAttributes.size() : 0;
        out.writeInt(size, "grsAttributesSize");
        if (grsAttributes != null)
        {
            for (Enumeration<String> keys = grsAttributes.keys(); keys.hasMoreElements();)
            {
                String key = keys.nextElement();
                FileUtil.writeUTF(out, key, "key");
                FileUtil.writeUTF(out, grsAttributes.get(key), "value");
            }
        }
    }

    protected void readExternal(SerializationInput in) throws IOException
    {
        int version = in.readByteVersion();
        if (version < 1 || version > VERSION)
            throw new UnsupportedVersion(version);
        super.readExternal(in);
        // A non-root record ends here, leaving isCustom and grsAttributes as they were before the
        // read.
        isRoot = in.readBoolean("isRoot");
        if (!isRoot)
            return;
        isCustom = in.readBoolean("isCustom");
        int size = in.readInt("grsAttributesSize");
        // With a count of 0 the table is set to null, not to an empty table, so getGRSAttributes
        // can return null after a read.
        grsAttributes = size > 0 ? new Hashtable<String, String>() : null;
        for (int i = 0; i < size; i++)
        {
            String key = FileUtil.readUTF(in, "key");
            grsAttributes.put(key, FileUtil.readUTF(in, "value"));
        }
    }
}
