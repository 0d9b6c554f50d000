/*
 * Stores the browser used for browser testing (Firefox, IE, both or none) together with Firefox
 * executable options, any of which can be inherited from parent default-custom objects. The
 * starting type depends on the platform, and the inheriting constructor forces a custom setting
 * off Windows. getFirefoxExecutable resolves through the parent when inheriting, then picks either
 * the local path or the preferences path. Writing always uses version 6, and reading falls through
 * a switch so that older streams read only the fields they stored while the missing flags are
 * derived.
 */
package webtool.tool;

import com.ellelia.file.FileUtil;
import com.ellelia.preferences.AppPreferenceProvider;
import com.ellelia.util.Branch;
import com.ellelia.util.DefaultCustomObject;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.StringUtil;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;

/**
 * Default custom setting for the browser type used in browser testing.
 */
public class DefaultCustomBrowserType extends DefaultCustomObject {
    
    /**
     * Written on every save; readExternal accepts versions 1 through 6.
     */
    private static final int VERSION = 6;
    
	public static final int NONE = -1;
    public static final int FIREFOX = 0;
    public static final int IE = 1;
    public static final int BOTH = 2;
    
    /**
     * Used only as the serialization default for "type"; the field's own starting value is chosen
     * separately below.
     */
    private static final int DEFAULT_TYPE = IE;
    /**
     * On Windows the starting type is BOTH, otherwise FIREFOX.
     */
    private int type = FileUtil.usingWindows() ? BOTH : FIREFOX;
    private boolean runInSpecifiedBrowserOnly;
    private boolean useLocalExecutable;
    private String firefoxExecutable;
    
    public DefaultCustomBrowserType() {
        
    }
    
    public DefaultCustomBrowserType(boolean useDefault, Branch branch) {
        // Off Windows the object always starts custom, whatever the caller passes.
        super((FileUtil.usingWindows() ? useDefault : false), branch);
    }
    
    /**
     * Returns the stored type whether or not useDefault is set; readExternal copies the inherited
     * type into this field for older data.
     */
    public int getValue() { 
        return type;
    }
    
    public void setValue(int type) {
        this.type = type;
    }
    
    public int getDefaultValue() {
        DefaultCustomObject obj = getParentDefaultCustomObject();
        if (obj instanceof DefaultCustomBrowserType) {
            return ((DefaultCustomBrowserType) obj).getValue();
        } else {
            return type;
        }
    }

    public String getFirefoxExecutable() {
        // An inheriting object hands the whole lookup to its parent, which may defer again; local
        // logic runs only when there is no browser-type parent.
        if (useDefault) {
            DefaultCustomObject obj = getParentDefaultCustomObject();
            if (obj instanceof DefaultCustomBrowserType) {
                return ((DefaultCustomBrowserType) obj).getFirefoxExecutable();
            }
        }
        // Without a local executable the path comes from the browser-testing preferences, so the
        // stored firefoxExecutable is ignored.
        if (useLocalExecutable) {
        	return firefoxExecutable;
        } else {
        	return AppPreferenceProvider.getBrowserTestingPreferenceProvider().getFirefoxExecutablePath();
        }
    }

    /**
     * Sets the firefox executable path.
     *
     * @param executable the firefox executable path
     */
    public void setFirefoxExecutable(String executable) {
    	this.firefoxExecutable = executable;
    }
    
    public boolean getUseLocalExecutable() {
    	return useLocalExecutable;
    }
    
    public void setUseLocalExecutable(boolean use) {
    	useLocalExecutable = use;
    }
    
    public boolean getRunInSpecifiedBrowserOnly() {
    	return runInSpecifiedBrowserOnly;
    }
    
    public void setRunInSpecifiedBrowserOnly(boolean run) {
    	runInSpecifiedBrowserOnly = run;
    }    
    
    protected void readExternal(SerializationInput in) throws IOException {
        int version = in.readByteVersion();
        // Version 0, or anything above 6, is rejected before any superclass data is read.
        if (version > VERSION || version < 1) {
            throw new UnsupportedVersion(version);
        }
        super.readExternal(in);
        switch (version) {
        default:
        // The cases have no breaks: a version 6 stream reads all four fields in write order, and
        // an older one enters lower down, so version 4 reads only firefoxExecutable and then type.
        case 6:
        	runInSpecifiedBrowserOnly = in.readBoolean("runInSpecifiedBrowserOnly");
        case 5:
        	useLocalExecutable = in.readBoolean("useLocalExecutable");
        case 4:
        	firefoxExecutable = in.readString("firefoxExecutable");
        case 3:
        case 2:
            // version 2 stored a list of firefox executables;
            // read and discard its strings to keep the data stream in sync
            if (version <= 2) {
                // Version 3 also reaches this case, but the check skips the list because that
                // format did not store one.
                int size = in.readInt("firefoxExecutablesSize");
                for (int i = 0; i < size; i++) {
                    in.readString("executable");
                }
            }
        case 1:
            int value = in.readInt("type", DEFAULT_TYPE);
            type = value;

            // older versions: derive the flag from the chain of defaults
            if (version < 6) {
            	// The loop climbs while every object inherits; the flag ends up true if this
            	// object or any browser-type ancestor is custom, for example an inheriting object
            	// whose parent is custom.
            	boolean usesDefault = this.useDefault;
            	DefaultCustomObject parent = getParentDefaultCustomObject();
            	while (usesDefault && parent instanceof DefaultCustomBrowserType) {
            		usesDefault = ((DefaultCustomBrowserType)parent).useDefault;
            		parent = parent.getParentDefaultCustomObject();
            	}
            	runInSpecifiedBrowserOnly = !usesDefault;
            	
            	// An inheriting object from older data copies the parent's type into its own
            	// field.
            	if (useDefault)
            		type = getDefaultValue();
            }
            // Version 4 stored a path but no flag. A local path differing from the preferences path
            // is taken to mean a local executable was configured.
            if (!useDefault && version == 4) {
            	// check if we need to configure a local executable
            	final String prefsExecutable = AppPreferenceProvider.getBrowserTestingPreferenceProvider().getFirefoxExecutablePath();
            	// A stored path that differs from the preferences path turns on the local
            	// executable, while an equal path leaves it off so the preferences path keeps
            	// being used.
            	if (!StringUtil.equals(prefsExecutable, firefoxExecutable)) {
            		useLocalExecutable = true;
            	}
            }
            break;
        }
    }

    protected void writeExternal(SerializationOutput out) throws IOException {
        out.writeByteVersion(VERSION);
        super.writeExternal(out);
        // This order must match the version 6 reading order in readExternal.
        out.writeBoolean(runInSpecifiedBrowserOnly, "runInSpecifiedBrowserOnly");
        out.writeBoolean(useLocalExecutable, "useLocalExecutable");
        out.writeString(firefoxExecutable, "firefoxExecutable");
        out.writeInt(type, "type", DEFAULT_TYPE);
    }
}
