package com.ellelia.util;

import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;

/** Adds entries to a class loader's path. */
public class ClassLoaderUtil {

    private static final String NL_ADD_URL = "addURL";

    private ClassLoaderUtil() {
    }

    /** Adds the URL to the search path of a loader that makes addURL public; a failure is logged. */
    public static void addURL(URLClassLoader loader, URL url) {
        try {
            Method m = loader.getClass().getMethod(NL_ADD_URL, new Class[] {URL.class});
            m.invoke(loader, new Object[] {url});
        } catch (Exception e) {
            AppLogger.logException(e);
        }
    }
}
