package com.ellelia.util;

import java.io.File;

/**
 * The install root of the program and its system properties: the install root is the
 * "install.root" system property, else the current folder.
 */
public class ParaSystem {

    private static final String NL_INSTALL_ROOT = "install.root";

    private ParaSystem() {
    }

    public static String getInstallRoot() {
        String root = System.getProperty(NL_INSTALL_ROOT);
        if (root == null || root.length() == 0) {
            root = new File("").getAbsolutePath();
        }
        return root.endsWith(File.separator) ? root : root + File.separator;
    }

    public static String getProperty(String name) {
        return System.getProperty(name);
    }
}
