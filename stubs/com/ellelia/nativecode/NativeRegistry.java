// Stand-in for the maker's native-code library (a Windows DLL): the Windows registry, kept in memory.
package com.ellelia.nativecode;

import java.util.Hashtable;

/**
 * Registry keys and values. There is no Windows registry here, so values live in memory for the
 * life of the process.
 */
public class NativeRegistry {

    public static final NativeDLL dll = new NativeDLL();

    private static final Hashtable<String, String> values = new Hashtable<String, String>();

    public static String getRegistryKey(String key, String name) throws NativeCodeException {
        return values.get(key + "\\" + name);
    }

    /** Sets the value; answers whether it was written, which in memory it always is. */
    public static boolean setRegistryValue(String key, String name, String value) throws NativeCodeException {
        values.put(key + "\\" + name, value);
        return true;
    }
}
