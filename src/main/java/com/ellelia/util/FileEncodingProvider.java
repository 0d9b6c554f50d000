package com.ellelia.util;

/** Says which character encoding to read and write files in. */
public class FileEncodingProvider {

    private static final String NL_FILE_ENCODING = "file.encoding";

    /** The encoding of the platform. */
    public String getEncoding() {
        return System.getProperty(NL_FILE_ENCODING);
    }
}
