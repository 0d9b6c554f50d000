package webtool.messaging;

import com.ellelia.file.ClassDescriptor;
import com.ellelia.file.FileUtil;
import com.ellelia.tool.DualNameOutputProvider;
import com.ellelia.tool.ObjectOutputReceiver;
import com.ellelia.tool.Tool;
import com.ellelia.tool.ToolOutputProvider;
import com.ellelia.util.Branch;
import com.ellelia.util.ParasoftExternalizable;
import com.ellelia.util.RelocatableBranch;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.StringUtil;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

/**
 * <code>ObjectOutputProvider</code> class.
 * 
 *  
 */
public class ObjectOutputProvider extends ToolOutputProvider
    implements DualNameOutputProvider, ParasoftExternalizable, RelocatableBranch
{
    // version 
    private static final int VERSION = 3;
    
    /**
     * The name of this provider.
     */
    protected String name = "";
    
    /**
     * The menu name of this provider.
     */
    protected String menuName;
    
    /**
     * The tools that are invalid from this provider. These only match exact.
     */
    protected Vector<Class<?>> excludedTools = new Vector<Class<?>>();

    /**
     * Creates an new ObjectOutputProvider instance.
     */
    public ObjectOutputProvider() {
    }

    public ObjectOutputProvider(String nm, Branch parent) {
        this(nm, null, parent);
    }
    
    /**
     * Creates an new ObjectOutputProvider instance.
     */
    public ObjectOutputProvider(String nm, String menu, Branch parent) {
        setOutputProviderName(nm);
        menuName = menu;
        setParentBranch(parent);
    }

    /**
     * Gets the name of this output provider.
     * 
     * @return The name of this provider.
     */
    @Override
    public String getOutputProviderName() {
        return name;
    }

    /**
     * Sets the name of this provider.
     * 
     * @param nm
     *            the new name of this provider.
     */
    public void setOutputProviderName(String nm) {
        name = nm;
    }
    
    public String getOutputProviderMenuName() {
        // A null or empty menu name falls back to the provider name.
        if (menuName == null || menuName.length() == 0) {
            return name;
        }
        return menuName;
    }
    
    public void addExcludedTool(Class<?> cls) {
        excludedTools.add(cls);
    }

    /**
     * Adds an output and refreshes it if it is an object output receiver.
     * 
     * @param output the output to add.
     */
    @Override
    public void addOutput(RelocatableBranch output) {
        super.addOutput(output);
        if (output instanceof ObjectOutputReceiver)
            ((ObjectOutputReceiver)output).refresh();
    }
    
    /**
     * Checks to see if a tool or class is a valid output.
     * 
     * @param output
     *            Is the tool or class a valid output?
     * @return true if it is valid.
     */
    @Override
    public boolean isValidOutput(final Object output) {
        if (output instanceof ObjectOutputReceiver) {
            return true;
        }
        return false;
    }
    
    /**
     * Gets a list of possible tool or class outputs that this object can send
     * output to.
     * 
     * @param currentOutputs
     *            the list of current outputs.
     * @return and iterator of the possible outputs.
     */
    @Override
    public Iterator<?> getPossibleOutputs(final Vector<?> currentOutputs) {
        Iterator<?> itr = super.getPossibleOutputs(currentOutputs);
        Vector<Object> vec = new Vector<Object>();
        while (itr.hasNext()) {
            Object obj = itr.next();
            if (obj instanceof ClassDescriptor) {
                Class<?> cls = ((ClassDescriptor)obj).getDescribedClass();
                // Only class descriptors whose class implements ObjectOutputReceiver are kept;
                // exclusion is by exact class, so a subclass of an excluded tool still passes.
                if (ObjectOutputReceiver.class.isAssignableFrom(cls) && 
                        !excludedTools.contains(cls))
                {
                    vec.add(obj);
                }
            }
        }
        return vec.iterator();
    }

    @Override
    public boolean equals(Object obj) {
        if (!super.equals(obj))
            return false;
        if (obj == this) 
            return true;
        if (!(obj instanceof ObjectOutputProvider))
            return false;
        ObjectOutputProvider pr = (ObjectOutputProvider) obj;
        if (name.equals(pr.name) && 
                StringUtil.equals(menuName, pr.menuName)) 
        {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Uses only the name, which equals also requires to match, so equal providers hash alike;
        // name must not be null here or in equals.
        return name.hashCode();
    }
    
    @Override
    public void readExternal(SerializationInput in) throws IOException, ClassNotFoundException {
        removeOutputs();
        // Existing outputs are cleared first so a reused instance holds only what the stream
        // lists. Version 1 kept its tools inline and had no superclass data; versions 2 and 3 read
        // the superclass state before their own fields.
        int version = in.readIntVersion();
        if (version > 1) 
            super.readExternal(in);

        switch (version) {
        case 3: 
            // Case 3 falls through to case 2: the order menu name, then name, must match
            // writeExternal.
            menuName = FileUtil.readUTF(in, "menuName"); // $NON-NLS
        case 2:
            name = in.readUTF("name"); // $NON-NLS-1$
            break;
        case 1: {
            name = in.readUTF("name"); // $NON-NLS-1$
            int size = in.readInt("toolsSize"); // $NON-NLS-1$
            // A size of -1 means no tools were written.
            if (size != -1) {
                for (int idx = 0; idx < size; ++idx) {
                    Tool tool = Tool.readFrom(in, this);
                    // Goes to the superclass directly, so tools read here are not refreshed as
                    // addOutput would do.
                    super.addOutput(tool);
                }
            }
            break;
            }
        default:
            throw new UnsupportedVersion(version);
        }
    }

    @Override
    public void writeExternal(SerializationOutput out) throws IOException {
        // Always writes the version 3 layout: superclass state, menu name, name.
        out.writeIntVersion(VERSION);

        super.writeExternal(out);
        FileUtil.writeUTF(out, menuName, "menuName"); // $NON-NLS
        out.writeUTF(name, "name"); // $NON-NLS-1$
    }
}
