/*
 * Holds the x and y of an image click in a two-element array, compares and prints them, and
 * serializes them after the parent's data behind a one-byte version.
 */
package webtool.form;

import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;

import webtool.data.TestValue;

public final class ImageTestValue extends TestValue
{
    private static final String TO_STRING_X_PREFIX = "[x="; //$NON-NLS-1$
    private static final String TO_STRING_Y_PREFIX = ", y="; //$NON-NLS-1$

    private static final int VERSION = 1;

    int[] pos;

    public ImageTestValue()
    {
        pos = new int[2];
    }

    /**
     * Keeps the given array itself, not a copy, and getValues returns that same array, so changes
     * on either side are shared; toString, matches and writeExternal need at least two elements.
     */
    public ImageTestValue(int[] xy)
    {
        pos = xy;
    }

    protected void readExternal(SerializationInput in, String externalName)
        throws IOException,
            ClassNotFoundException
    {
        int v = in.readByteVersion();
        if (v < 1 || v > VERSION)
            throw new UnsupportedVersion(v);

        super.readExternal(in, externalName);

        switch (v)
        {
            case 1:
                // Writes into the existing array, so pos must already have two slots, as the
                // no-argument constructor gives.
                pos[0] = in.readInt("pos0");
                pos[1] = in.readInt("pos1");
                break;
            default:
                throw new UnsupportedVersion(v);
        }

    }

    protected void writeExternal(SerializationOutput out, String externalName)
        throws IOException
    {
        out.writeByteVersion(VERSION);

        super.writeExternal(out, externalName);

        out.writeInt(pos[0], "pos0");
        out.writeInt(pos[1], "pos1");
    }

    public int[] getValues()
    {
        return pos;
    }

    public void setValues(int[] v)
    {
        pos = v;
    }

    public String toString()
    {
        // Example: {3, 4} prints [x=3, y=4].
        return TO_STRING_X_PREFIX + pos[0] + TO_STRING_Y_PREFIX + pos[1] + "]"; //$NON-NLS-1$
    }

    /**
     * True only for another image value at the same x and y; any other type, null included, gives
     * false.
     */
    public boolean matches(TestValue value)
    {
        if (value instanceof ImageTestValue)
        {
            int[] pos = ((ImageTestValue)value).pos;
            return pos[0] == this.pos[0] && pos[1] == this.pos[1];
        }
        return false;
    }

}
