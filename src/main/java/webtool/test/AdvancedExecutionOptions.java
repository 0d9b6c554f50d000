package webtool.test;

import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;

/**
 * Advanced options for test runs.
 * 
 */

public class AdvancedExecutionOptions { 
    
    /**
     * Byte version written by writeExternal. readExternal accepts 1 and 2.
     */
    private static final int VERSION = 2;
    private boolean useSimpleIteration;
    private boolean showAllIterations;
    
    public boolean getUseSimpleIteration(){
        return useSimpleIteration;
    }
    
    public void setUseSimpleIteration(boolean useSimpleIteration){
        this.useSimpleIteration = useSimpleIteration;
    }

    public boolean getShowAllIterations() {
        return showAllIterations;
    }

    public void setShowAllIterations(boolean showAllIterations) {
        this.showAllIterations = showAllIterations;
    }
    
    /**
     * Writes this Object with the given SerializationOutput.
     * 
     * <p>
     * Note: the int version written here must stay 1; readFrom throws
     * UnsupportedVersion for any other value.
     * @throws IOException
     *             if there was an I/O problem
     */
    public void writeOn(SerializationOutput out) throws IOException {
        out.startClass(this);
        // Envelope version, independent of VERSION. readFrom rejects anything but 1.
        out.writeIntVersion(1);
        out.writeClassName();
        writeExternal(out);
        out.endClass();
    }

    /**
     * Outputs this Object as a stream of bytes. This is the default
     * implementation, which can be overridden by subclasses.
     * <p>
     * Note: the version number for this must always start at Version 1. If it
     * does not, the written Object cannot be read.
     * 
     * @throws IOException
     *             if there was an I/O problem
     */
    public void writeExternal(SerializationOutput out) throws IOException {
        out.writeByteVersion(VERSION);
        // Field order must match readExternal: showAllIterations (version 2 only) comes before
        // useSimpleIteration.
        out.writeBoolean(showAllIterations, "showAllIterations");
        out.writeBoolean(useSimpleIteration, "useSimpleIteration");
    }

    /**
     * Returns an AdvancedExecutionOptions that was previously written.
     * 
     * @throws IOException
     *             if there was an I/O problem
     */
    public static AdvancedExecutionOptions readFrom(SerializationInput in)
        throws IOException, ClassNotFoundException {
        in.startClass();
        int tver = in.readIntVersion();
        if (tver != 1) {
            throw new UnsupportedVersion(tver);
        }
        // The class comes from the stream and needs a public no-arg constructor. It must be this
        // class or a subclass, or the cast fails.
        String name = in.readClassName();

        Class theClass = null;
        try {
            theClass = Class.forName(name); // may throw CNFE
            AdvancedExecutionOptions options = 
                (AdvancedExecutionOptions) theClass.newInstance();
            options.readExternal(in);
            in.endClass();
            return options;
        }
        catch (InstantiationException e) {
            throw new IOException(e.getMessage());
        }
        catch (IllegalAccessException e) {
            throw new IOException(e.getMessage());
        }
    }

    /**
     * Called by the readFrom event to read this Object.
     * 
     * @throws IOException
     *             if there was a problem reading the Object
     */
    public void readExternal(SerializationInput in) throws IOException, ClassNotFoundException {
        int version = in.readByteVersion();

        if (version > 2 || version < 1) {
            throw new UnsupportedVersion(version);
        }

        switch (version) {
            case 1:
                // version 1 has no showAllIterations
                break;
            case 2:
                showAllIterations = in.readBoolean("showAllIterations");
                break;
            default:
                throw new UnsupportedVersion(version);
        }
        // Read last in both versions, matching the write order. Version 1 streams leave
        // showAllIterations at false.
        useSimpleIteration = in.readBoolean("useSimpleIteration");
    }
    
}
