/*
 * Inspects a classpath file as a jar. One test looks for either of two fixed class entries, the
 * other scans entries for a non-directory file under certain package prefixes. Both return false
 * for null, a directory or a missing file, log any IOException and return false, and close the jar
 * in finally.
 */
package webtool.app;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.zip.ZipFile;

/**
 * Utility class for SystemProperties
 * 
 */
public class SystemPropertiesUtil {

    public static boolean isExtensibilityApiJar(File cpFile) {
        if (cpFile != null && cpFile.isFile()) {
            JarFile jarFile = null;
            JarEntry contextEntry = null;
            JarEntry soapUtilEntry = null;

            try {
                // The false argument turns off signature verification, and OPEN_READ opens the
                // file for reading only.
                jarFile = new JarFile(cpFile, false, ZipFile.OPEN_READ);
                contextEntry = jarFile.getJarEntry("com/ellelia/api/Context.class"); //$NON-NLS-1$
                // replaceAll turns each underscore into a slash, so the entry looked up is
                // "soaptest/api/SOAPUtil.class".
                soapUtilEntry = jarFile.getJarEntry("soaptest_api_SOAPUtil.class".replaceAll("_", "/")); //$NON-NLS-1$ //$NON-NLS-2$
            } catch (IOException ex) {
                Logger.getLogger().warn(ex);
            } finally {
                if (jarFile != null) {
                    try {
                        jarFile.close();
                    } catch (IOException ex) {
                        Logger.getLogger().warn(ex);
                    }
                }
            }
            // Finding either entry is enough to return true.
            if (contextEntry == null && soapUtilEntry == null) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * True at the first non-directory entry under com/ellelia/, webtool/ or wizard/. Entries
     * under com/ellelia/example/ do not count.
     */
    public static boolean isParasoftJar(File cpFile) {
        if (cpFile != null && cpFile.isFile()) {
            JarFile jarFile = null;
            JarEntry jarEntry = null;
            String jarEntryName = null;

            try {
                jarFile = new JarFile(cpFile, false, ZipFile.OPEN_READ);
                Enumeration<JarEntry> e = jarFile.entries();
                // Stops at the first match; returning from inside try still runs finally, which
                // closes the jar.
                while (e.hasMoreElements()) {
                    jarEntry = e.nextElement();
                    if (jarEntry != null) {
                        jarEntryName = jarEntry.getName();
                        // For example "webtool/app/A.class" matches, while
                        // "com/ellelia/example/B.class" and the directory entry "wizard/" do not.
                        if (jarEntryName != null
                                && (jarEntryName.startsWith("com/ellelia/") //$NON-NLS-1$
                                        || jarEntryName.startsWith("webtool/") //$NON-NLS-1$
                                        || jarEntryName.startsWith("wizard/")) //$NON-NLS-1$
                                && !jarEntry.isDirectory() && !jarEntryName.startsWith("com/ellelia/example/")) { //$NON-NLS-1$
                            return true;
                        }
                    }
                }
            } catch (IOException ex) {
                Logger.getLogger().warn(ex);
            } finally {
                if (jarFile != null) {
                    try {
                        jarFile.close();
                    } catch (IOException ex) {
                        Logger.getLogger().warn(ex);
                    }
                }
            }
        }
        return false;
    }
}
