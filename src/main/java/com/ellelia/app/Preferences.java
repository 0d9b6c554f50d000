package com.ellelia.app;

import com.ellelia.gui.GUIPreferences;
import com.ellelia.gui.Hideable;
import com.ellelia.plugin.PlugInSet;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;

import java.io.IOException;

/**
 * Saved preferences of the application; preferences may sit on parent preferences (shared by a
 * team) whose settings they inherit.
 */
public abstract class Preferences {

    protected App app;
    private Preferences parent;
    private PlugInSet plugInSet;
    private boolean dirty = false;

    /**
     * @param app the application
     * @param top whether these are the top preferences, which keep the plug-ins
     */
    public Preferences(App app, boolean top) {
        this.app = app;
        if (top) {
            plugInSet = new PlugInSet();
        }
    }

    public Preferences getParent() {
        return parent;
    }

    public void setParent(Preferences parent) {
        this.parent = parent;
    }

    public boolean isDirty() {
        return dirty;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    /** The plug-ins, kept by the top preferences. */
    public PlugInSet getPlugInSet() {
        if (plugInSet == null && parent != null) {
            return parent.getPlugInSet();
        }
        return plugInSet;
    }

    /** The look preferences; preferences without their own use the parent's. */
    public GUIPreferences getGUIPreferences() {
        return parent == null ? null : parent.getGUIPreferences();
    }

    protected abstract void readExternal(SerializationInput in) throws IOException, ClassNotFoundException;

    protected abstract void writeExternal(SerializationOutput out) throws IOException;

    public abstract void setDefaults();

    /** Shows or hides the parts of the window as the preferences say. */
    public abstract void setVisibility(Hideable h);

    public abstract int getSplitPaneWidth();

    public abstract void setSplitPaneWidth(int w);

    public abstract int getSplitPaneHeight();

    public abstract void setSplitPaneHeight(int h);

    public abstract int getSplitPaneDivider();

    public abstract void setSplitPaneDivider(int x);

    public abstract int getConsoleX();

    public abstract void setConsoleX(int x);

    public abstract int getConsoleY();

    public abstract void setConsoleY(int y);
}
