/*
 * Holds the requirement ids and descriptions linked to a test and serializes them. writeOn frames
 * a record with a class marker, an int version and the class name, then calls the overridable
 * writeExternal. readFrom reverses this: it creates the named class through its no-argument
 * constructor and lets that object's readExternal read the rest, so a subclass such as
 * TestGRSSettings comes back as itself.
 */
package webtool.test.grs;

import com.ellelia.file.FileUtil;
import com.ellelia.grs.RequirementProperty;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;
import java.util.Vector;

/**
 * The requirements (PR numbers with a description) a test is linked to for reporting.
 */
public class TestRequirementSettings
{
    /**
     * The same number is written twice: once as the int version of the record frame and once as
     * the byte version of this class's fields.
     */
    private static final int VERSION = 1;

    private Vector<RequirementProperty> prNumbers = new Vector<RequirementProperty>();

    public Vector<RequirementProperty> getPRNumbers()
    {
        return prNumbers;
    }

    public void setPRNumbers(Vector<RequirementProperty> prNumbers)
    {
        this.prNumbers = prNumbers;
    }

    /**
     * Links the requirement with the given id, unless it is linked already.
     */
    public void addRequirementProperty(String id, String description)
    {
        // Ids are compared with equals, so the match is exact and case-sensitive; if the id is
        // already linked, the new description is discarded.
        for (int i = 0; i < prNumbers.size(); i++)
        {
            if (prNumbers.get(i).getId().equals(id))
                return;
        }
        prNumbers.add(new RequirementProperty(id, description));
    }

    public void writeOn(SerializationOutput out) throws IOException
    {
        out.startClass(this);
        out.writeIntVersion(VERSION);
        out.writeClassName();
        writeExternal(out);
        out.endClass();
    }

    protected void writeExternal(SerializationOutput out) throws IOException
    {
        out.writeByteVersion(VERSION);
        // The count goes first so readExternal knows how many id/description pairs follow.
        out.writeInt(prNumbers.size(), "prNumbersSize");
        for (int i = 0; i < prNumbers.size(); i++)
        {
            RequirementProperty prop = prNumbers.get(i);
            FileUtil.writeUTF(out, prop.getId(), "id");
            FileUtil.writeUTF(out, prop.getDescription(), "description");
        }
    }

    protected void readExternal(SerializationInput in) throws IOException
    {
        int version = in.readByteVersion();
        if (version < 1 || version > VERSION)
            throw new UnsupportedVersion(version);
        int size = in.readInt("prNumbersSize");
        // A fresh vector replaces the list instead of adding to it, so only the entries read
        // remain.
        prNumbers = new Vector<RequirementProperty>();
        for (int i = 0; i < size; i++)
        {
            String id = FileUtil.readUTF(in, "id");
            prNumbers.add(new RequirementProperty(id, FileUtil.readUTF(in, "description")));
        }
    }

    /**
     * Reads settings written by writeOn, as the class they were written from.
     */
    public static TestRequirementSettings readFrom(SerializationInput in) throws IOException
    {
        in.startClass();
        int version = in.readIntVersion();
        // The frame version must match exactly, whereas readExternal accepts any version from 1 up
        // to its own.
        if (version != VERSION)
            throw new UnsupportedVersion(version);
        String name = in.readClassName();
        TestRequirementSettings settings;
        try
        {
            // The named class needs an accessible no-argument constructor; a class that is not a
            // TestRequirementSettings fails with ClassCastException rather than IOException.
            settings = (TestRequirementSettings)Class.forName(name).newInstance();
        }
        catch (ClassNotFoundException e)
        {
            // Each of the three reflection failures is rethrown as an IOException carrying only
            // the message, so callers handle a single exception type.
            throw new IOException(e.getMessage());
        }
        catch (InstantiationException e)
        {
            throw new IOException(e.getMessage());
        }
        catch (IllegalAccessException e)
        {
            throw new IOException(e.getMessage());
        }
        settings.readExternal(in);
        in.endClass();
        return settings;
    }
}
