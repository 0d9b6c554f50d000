/*
 * Holds whether to run in a headless browser, either as this object's own flag or, in default
 * mode, as the parent DefaultCustomHeadlessOption's effective value. The flag starts as VISIBLE
 * (false) and is serialized after a version byte and the base-class state, with the same default
 * used for reading and writing.
 */
package webtool.tool;

import com.ellelia.util.Branch;
import com.ellelia.util.DefaultCustomObject;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;

/**
 * Holds the default or custom choice of whether to run in a headless browser.
 */
public class DefaultCustomHeadlessOption extends DefaultCustomObject {

	private static final int VERSION = 1;
	
	/**
	 * HEADLESS and VISIBLE name the two boolean values; true means run headless.
	 */
	public static boolean HEADLESS = true;
	public static boolean VISIBLE = false;
	
	/**
	 * Initialised from VISIBLE when the class loads, so the initial choice is a visible browser.
	 */
	private static final boolean DEFAULT_RUN_HEADLESS = VISIBLE;
	
	private boolean runHeadless = DEFAULT_RUN_HEADLESS;
	
	public DefaultCustomHeadlessOption() {
        super();
    }

    public DefaultCustomHeadlessOption(boolean useDefault, Branch branch) {
        super(useDefault, branch);
    }
    
    /**
     * In default mode with no matching parent, this falls through to the object's own flag rather
     * than returning a fixed value.
     */
    public boolean getValue() {
        if(useDefault) {
            DefaultCustomObject obj = getParentDefaultCustomObject();
            if(obj instanceof DefaultCustomHeadlessOption) {
                return ((DefaultCustomHeadlessOption)obj).getValue();
            }
        }
        return runHeadless;
    }
    
    public void setValue(boolean runHeadless) {
        this.runHeadless = runHeadless;
    }
    
    /**
     * Uses the parent's value whenever a parent exists, whatever useDefault is set to.
     */
    public boolean getDefaultValue() {
        DefaultCustomObject obj = getParentDefaultCustomObject();
        if(obj instanceof DefaultCustomHeadlessOption) {
            return ((DefaultCustomHeadlessOption)obj).getValue();
        }
        return runHeadless;
    }
    
    /**
     * @see com.ellelia.util.DefaultCustomObject#readExternal(com.ellelia.util.SerializationInput)
     */
    protected void readExternal(SerializationInput in) throws IOException {
        // Only version 1 is accepted; runHeadless is read after the base state, with false as its
        // fallback.
        int version = in.readByteVersion();
        if(version > VERSION || version < VERSION) {
            throw new UnsupportedVersion(version);
        }
        super.readExternal(in); // must read default custom stuff
        switch(version) {
            case 1:
                runHeadless = in.readBoolean("runHeadless", DEFAULT_RUN_HEADLESS);
                break;
            default:
                throw new UnsupportedVersion(version);
        }
    }
    
    /**
     * @see com.ellelia.util.DefaultCustomObject#writeExternal(com.ellelia.util.SerializationOutput)
     */
    protected void writeExternal(SerializationOutput out) throws IOException {
        out.writeByteVersion(VERSION);
        super.writeExternal(out); // must write default custom stuff
        out.writeBoolean(runHeadless, "runHeadless", DEFAULT_RUN_HEADLESS);
    }
}
