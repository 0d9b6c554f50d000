/*
 * Auxiliary data that pairs a tool number with an offset and serializes them as two named ints.
 * isTransient returns true, and load returns null instead of building an instance.
 */
package webtool.report;

import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;

import java.io.IOException;

import webtool.site.AuxData;

public class ReportInfo implements AuxData
{
    /**
     * Leaves both ints at zero until readExternal fills them.
     */
    public ReportInfo()
    {}


    ReportInfo(int tool, int offset)
    {
        this.tool = tool;
        this.offset = offset;
    }


    public void writeExternal(SerializationOutput out, boolean sharedAware)
        throws IOException
    {
        out.writeInt(tool, "tool");
        out.writeInt(offset, "offset");
    }


    public int readExternal(
        SerializationInput in,
        boolean sharedAware
        ) throws IOException, ClassNotFoundException
    {
        // Reads must follow writeExternal's order and names: tool first, then offset.
        tool = in.readInt("tool");
        offset = in.readInt("offset");
        // Returns 0 whatever was read.
        return(0);
    }


    public
    AuxData load(SerializationInput in, boolean sharedAware)
        throws IOException, ClassNotFoundException
    {
        return null;
    }


    public boolean isTransient() { return true; }


    int tool;
    int offset;
}
