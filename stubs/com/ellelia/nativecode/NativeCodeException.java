// Stand-in for the maker's native-code library (a Windows DLL): the error its calls throw.
package com.ellelia.nativecode;

/**
 * Thrown when a call into the native library fails.
 */
public class NativeCodeException extends Exception {

    public NativeCodeException(String message) {
        super(message);
    }
}
