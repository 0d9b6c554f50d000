package com.ellelia.util;

import java.io.File;
import java.text.ParseException;

/**
 * Expands a path typed by the user: a leading "~" becomes the user's home folder and ${name}
 * becomes the system property or, failing that, the environment variable of that name.
 */
public class GenericExpander implements VariableResolver {

    private static final String NL_USER_HOME = "user.home";

    public Object getValue(String variable, Branch parent) {
        String value = System.getProperty(variable);
        return value != null ? value : System.getenv(variable);
    }

    public String expand(String path) {
        String p = path;
        if (p.equals("~") || p.startsWith("~/") || p.startsWith("~" + File.separator)) {
            p = System.getProperty(NL_USER_HOME) + p.substring(1);
        }
        try {
            return VariableResolverUtil.resolve(p, this, null);
        } catch (ParseException e) {
            return p;
        }
    }

    /** The file the expanded path names. */
    public File createFile(String path) {
        return new File(expand(path));
    }
}
