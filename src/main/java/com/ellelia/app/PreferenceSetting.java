package com.ellelia.app;

import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;

import java.io.IOException;

/**
 * One value of shared preferences: it is set here or inherited from the parent preferences, and
 * a locked parent value cannot be overridden.
 */
public abstract class PreferenceSetting {

    private static final int VERSION = 1;

    private SettingProvider provider;
    private boolean inherit = false;
    private boolean locked = false;

    protected PreferenceSetting(SettingProvider provider) {
        this.provider = provider;
    }

    public PreferenceSetting getParent() {
        return provider == null ? null : provider.getParentSetting();
    }

    public boolean isInherit() {
        return inherit;
    }

    public void setInherit(boolean inherit) {
        this.inherit = inherit;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLocked(boolean locked) {
        this.locked = locked;
    }

    /** Whether the value may be set here: not when the parent has locked it. */
    public boolean allowSetStatus() {
        PreferenceSetting parent = getParent();
        return parent == null || !parent.isLocked();
    }

    /** The parent whose value counts, or null when the value set here counts. */
    protected PreferenceSetting getEffectiveParent() {
        PreferenceSetting parent = getParent();
        if (parent != null && (inherit || parent.isLocked())) {
            return parent;
        }
        return null;
    }

    /** The parent to show: for override the value set here counts, else the parent's. */
    protected PreferenceSetting getParentFor(boolean override) {
        return override ? null : getParent();
    }

    protected void readStatus(SerializationInput in) throws IOException {
        in.readByteVersion();
        inherit = in.readBoolean("inherit");
        locked = in.readBoolean("locked");
    }

    protected void writeStatus(SerializationOutput out) throws IOException {
        out.writeByteVersion(VERSION);
        out.writeBoolean(inherit, "inherit");
        out.writeBoolean(locked, "locked");
    }
}
