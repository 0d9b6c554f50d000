// Stand-in for the maker's native-code library (a Windows DLL): no DLL is loaded on this machine.
package com.ellelia.nativecode;

/**
 * A native library by name. The Windows libraries are not here, so none is ever loaded and the
 * wrappers fall back to plain Java.
 */
public class NativeDLL {

    private String name;
    private boolean loaded;

    /** Loads the named system library where the machine has one; else leaves it unloaded. */
    public static void load(String libraryName) {
        try {
            System.loadLibrary(libraryName);
        }
        catch (UnsatisfiedLinkError e) {
            // not on this machine
        }
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public boolean wasLoaded() {
        return loaded;
    }
}
