// Stand-in for the maker's native-code library (a Windows DLL): machine identifier and clock check.
package com.ellelia.nativecode;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * The machine identifier that licences are bound to, and the clock check.
 */
public class NativePassword {

    public static final NativeDLL dll = new NativeDLL();

    /** Set to report the clock as set back, for debugging the licence check. */
    public static boolean debugIsClockSetBack = false;

    /** An identifier of this machine, from its host name. */
    public static String getMachineID() throws NativeCodeException {
        try {
            return Integer.toHexString(InetAddress.getLocalHost().getHostName().hashCode()).toUpperCase();
        }
        catch (UnknownHostException e) {
            throw new NativeCodeException(e.toString());
        }
    }
}
