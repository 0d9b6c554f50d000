/*
 * Wraps a named tool output provider so that it only offers tools that can accept content of one
 * MIME type, and a pluggable filter can narrow the list further. The type is kept as a string and
 * turned back into a MIMEType through the application's MIMEManager when needed, so it serializes
 * as a plain string. getPossibleOutputs takes the superclass's candidates and keeps only those
 * that pass both tests. writeExternal and readExternal store the type after the superclass state,
 * behind a version number.
 */
package webtool.tool;

import com.ellelia.tool.NamedToolOutputProvider;
import com.ellelia.tool.OutputProviderFilter;
import com.ellelia.tool.Tool;
import com.ellelia.tool.ToolDescriptor;
import com.ellelia.util.AppFeatureProvider;
import com.ellelia.util.Branch;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

import webtool.mime.MIMEManager;
import webtool.mime.MIMEType;
import webtool.packet.TextUsable;

/**
 * This named tool output provider can be restricted to a single type
 */
public class MIMESpecificNamedToolOutputProvider extends NamedToolOutputProvider {
    private static final int VERSION = 2;

    private String type;
    /**
     * Optional extra test used in getPossibleOutputs, where null allows every type-compatible
     * tool; it is not serialized.
     */
    private OutputProviderFilter filter;

    public MIMESpecificNamedToolOutputProvider() {
        type = MIMEType.CONTENT_UNKNOWN.toString();
    }

    public MIMESpecificNamedToolOutputProvider(MIMEType type) {
        this("", "", type);
    }

    public MIMESpecificNamedToolOutputProvider(String name, String menuName, MIMEType type) {
        this(name, menuName, type, null);
    }

    public MIMESpecificNamedToolOutputProvider(String name, MIMEType type, 
            Branch parent) {
        this(name, null, type, parent);
    }

    public MIMESpecificNamedToolOutputProvider(String name, String menuName, 
            MIMEType type, Branch parent) {
        super(name, menuName, parent);
        this.type = type.toString();
    }
    
    /**
     * Takes the name, menu name, parent branch and current output tools from an existing provider,
     * so the copy starts with the same outputs but limited to the given type.
     */
    public MIMESpecificNamedToolOutputProvider(NamedToolOutputProvider provider, MIMEType type) {
        this(provider.getOutputProviderName(), provider.getOutputProviderMenuName(), type, provider.getParentBranch());
        Iterator<Tool> it = provider.getOutputs();
        while (it.hasNext()) {
            outputTools.add(it.next());
        }
    }

    @Override
    public Iterator<?> getPossibleOutputs(Vector<?> currentOutputs) {
        Iterator<?> it = super.getPossibleOutputs(currentOutputs);
        Vector<ToolDescriptor> ret = new Vector<ToolDescriptor>();
        
        while (it.hasNext()) {
            ToolDescriptor td = (ToolDescriptor) it.next();
            // The test uses an empty TextUsable of this provider's type, so each descriptor is
            // judged only by the type it accepts and not by any content.
            if (td.canAccept(new TextUsable("", getType())) &&
                    (filter == null || filter.allowsOutput(td))) {
                ret.add(td);
            }
        }
        return ret.iterator();
    }

    @Override
    public void readExternal(SerializationInput in)
    throws ClassNotFoundException, IOException {
        int ver = in.readIntVersion();

        if (ver > VERSION || ver < 1) {
            throw new UnsupportedVersion(ver);
        } else {
            // In both formats the superclass state comes right after the version number and must
            // be read before the type, matching the order in writeExternal.
            super.readExternal(in);
            switch (ver) {
                case 1:
                    // legacy format stored a list of types; the last one is kept
                    int size = in.readInt("typesSize");
                    // If the count is zero the loop never runs, and type keeps the value set by
                    // the constructor, such as the unknown content type.
                    for (int i = 0; i < size; i++) {
                        type = in.readString("type");
                    }
                    break;

                case 2:
                    type = in.readString("type");
                    break;
                default:
                    throw new UnsupportedVersion(ver);

            }
        }
    }

    @Override
    public void writeExternal(SerializationOutput out) 
    throws IOException {
        out.writeIntVersion(VERSION);

        super.writeExternal(out);
        out.writeString(type, "type");
    }
    
    public void setType(MIMEType type) {
        this.type = type.toString();
    }

    public MIMEType getType() {
        // The stored string is resolved on every call, so the result is whatever the manager
        // currently maps that string to.
        MIMEManager man =
                AppFeatureProvider.getAppFeature(MIMEManager.class);
        return man.getType(type);
    }
    
    public void setFilter(OutputProviderFilter filter) {
        this.filter = filter;
    }
}
