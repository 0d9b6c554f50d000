// Stand-in for the maker's native-code library (a Windows DLL): file permissions through java.nio.
package com.ellelia.nativecode;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * File calls of the native library, done here with java.nio.
 */
public class NativeFile {

    public static final NativeDLL dll = new NativeDLL();

    /** Gives the file to the same read, write and execute permissions as the file from. */
    public static void copyPermissions(String from, String to) throws NativeCodeException {
        try {
            Files.setPosixFilePermissions(Paths.get(to), Files.getPosixFilePermissions(Paths.get(from)));
        }
        catch (IOException e) {
            throw new NativeCodeException(e.toString());
        }
        catch (UnsupportedOperationException e) {
            throw new NativeCodeException(e.toString());
        }
    }
}
