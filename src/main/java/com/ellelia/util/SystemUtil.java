/*
 * Static helpers that report the JVM's default charset name and turn the user.home system property
 * into a File.
 */
package com.ellelia.util;

import java.io.File;
import java.nio.charset.Charset;

/** Facts about the machine the program runs on. */
public class SystemUtil {

    private static final String NL_USER_HOME = "user.home";

    private SystemUtil() {
    }

    public static String getSystemDefaultEncoding() {
        return Charset.defaultCharset().name();
    }

    public static File getUserHome() {
        return new File(System.getProperty(NL_USER_HOME));
    }
}
