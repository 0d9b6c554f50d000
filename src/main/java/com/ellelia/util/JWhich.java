package com.ellelia.util;

import java.net.URL;

/** Finds where on the class path a class is loaded from. */
public class JWhich {

    private static final String NL_CLASS_EXT = ".class";
    private static final String NL_JRT = "jrt";

    private JWhich() {
    }

    /** The class name of a class file path such as "java/lang/String" or "java/lang/String.class". */
    public static String getClassName(String path) {
        String name = path;
        if (name.endsWith(NL_CLASS_EXT)) {
            name = name.substring(0, name.length() - NL_CLASS_EXT.length());
        }
        return name.replace('/', '.').replace('\\', '.');
    }

    /** The location (URL text) of the class file of the named class on the class path, or null when it is not found there (classes of the Java runtime image included). */
    public static String which(String className) {
        String resource = className.replace('.', '/') + NL_CLASS_EXT;
        ClassLoader loader = JWhich.class.getClassLoader();
        URL url = loader == null ? ClassLoader.getSystemResource(resource) : loader.getResource(resource);
        return url == null || NL_JRT.equals(url.getProtocol()) ? null : url.toString();
    }
}
