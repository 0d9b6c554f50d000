// Stand-in for the maker's licence-file helper: finds licence files by name; it decodes nothing.
package com.ellelia.password;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;

/**
 * Finds the licence files (license*.txt) in a directory.
 */
public class LicenseFileUtil {

    public static FilenameFilter getLicenseFilenameFilter() {
        return new FilenameFilter() {
            public boolean accept(File dir, String name) {
                String lower = name.toLowerCase();
                return lower.startsWith("license") && lower.endsWith(".txt");
            }
        };
    }

    public static List<File> getPossibleLicenseFileFromDir(String dir) {
        List<File> found = new ArrayList<File>();
        if (dir == null) {
            return found;
        }
        File[] files = new File(dir).listFiles(getLicenseFilenameFilter());
        if (files != null) {
            for (int i = 0; i < files.length; i++) {
                found.add(files[i]);
            }
        }
        return found;
    }
}
