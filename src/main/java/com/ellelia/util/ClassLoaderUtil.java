package com.ellelia.util;

import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;

/** Adds entries to a class loader's path. */
public class ClassLoaderUtil {

    private static final String NL_ADD_URL = "addURL";

    private ClassLoaderUtil() {
    }

    /** Adds the URL to the loader's search path; a failure is logged. */
    public static void addURL(URLClassLoader loader, URL url) {
        try {
            Method m = URLClassLoader.class.getDeclaredMethod(NL_ADD_URL, new Class[] {URL.class});
            m.setAccessible(true);
            m.invoke(loader, new Object[] {url});
        } catch (Exception e) {
            AppLogger.logException(e);
        }
    }
}
