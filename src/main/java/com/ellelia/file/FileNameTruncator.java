package com.ellelia.file;

import java.io.File;

/** Shortens long paths for menus: the start and the file name are kept, the middle becomes "...". */
public class FileNameTruncator {

    private static final int MAX_LENGTH = 50;
    private static final String NL_ELLIPSIS = "...";

    private FileNameTruncator() {
    }

    public static String truncate(String path) {
        if (path == null || path.length() <= MAX_LENGTH) {
            return path;
        }
        int sep = Math.max(path.lastIndexOf(File.separatorChar), path.lastIndexOf('/'));
        String name = sep >= 0 ? path.substring(sep) : path;
        int keep = MAX_LENGTH - name.length() - NL_ELLIPSIS.length();
        if (keep <= 0) {
            return NL_ELLIPSIS + name;
        }
        return path.substring(0, keep) + NL_ELLIPSIS + name;
    }
}
