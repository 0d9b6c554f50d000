/*
 * Adds an overrideForm flag to a string test value and serializes the flag after the parent's
 * data, behind a one-byte version.
 */
package webtool.form;

import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;

import webtool.data.StringTestValue;

public class HiddenTestValue extends StringTestValue
{
    private static final int VERSION = 1;

    private boolean overrideForm;

    public HiddenTestValue()
    {
    }

    public HiddenTestValue(String value, boolean overrideForm)
    {
        super(value);
        this.overrideForm = overrideForm;
    }

    public boolean getOverrideForm()
    {
        return this.overrideForm;
    }

    /**
     * Reads in write order: version, parent data, then the flag. A version outside 1 to VERSION
     * throws before anything else is read, so raising VERSION needs a new case below.
     */
    protected void readExternal(SerializationInput in, String externalName) throws IOException, ClassNotFoundException
    {
        int v = in.readByteVersion();
        if (v < 1 || v > VERSION)
            throw new UnsupportedVersion(v);

        super.readExternal(in, externalName);

        switch (v)
        {
            case 1:
                overrideForm = in.readBoolean("overrideForm");
                break;
            default:
                throw new UnsupportedVersion(v);
        }
    }

    protected void writeExternal(SerializationOutput out, String externalName) throws IOException
    {
        out.writeByteVersion(VERSION);

        super.writeExternal(out, externalName);

        out.writeBoolean(overrideForm, "overrideForm");
    }
}
