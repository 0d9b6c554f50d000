package webtool.diff;

import com.ellelia.file.Difference;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

/**
 * A difference the user chose to ignore: later differences with the same changed text are ignored
 * wherever they occur.
 */
public class IgnoredTextDiff
{
    private static final int VERSION = 1;

    private Difference diff;

    public IgnoredTextDiff(Difference diff)
    {
        this.diff = diff;
    }

    public Difference getDifference()
    {
        return diff;
    }

    /**
     * Answers whether the difference has the text of this one; the line numbers may differ.
     */
    public boolean matches(Difference other)
    {
        return other != null && diff.getDetails().equals(other.getDetails());
    }

    public static boolean isDiffIgnored(Difference diff, Vector suppressions)
    {
        if (suppressions == null)
            return false;
        for (Iterator it = suppressions.iterator(); it.hasNext();)
        {
            if (((IgnoredTextDiff)it.next()).matches(diff))
                return true;
        }
        return false;
    }

    public String toString()
    {
        return diff.getDetails();
    }

    public void writeOn(SerializationOutput out) throws IOException
    {
        out.writeByteVersion(VERSION);
        diff.writeOn(out);
    }

    public static IgnoredTextDiff readFrom(SerializationInput in) throws IOException
    {
        int version = in.readByteVersion();
        if (version < 1 || version > VERSION)
            throw new UnsupportedVersion(version);
        return new IgnoredTextDiff(Difference.readFrom(in));
    }
}
