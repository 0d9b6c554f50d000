// Stand-in for the maker's native-code library (a Windows DLL): DDE, which this machine lacks.
package com.ellelia.nativecode;

/**
 * Windows DDE calls; the library handle only, since no DDE exists here.
 */
public class NativeDDE {

    public static final NativeDLL dll = new NativeDLL();
}
