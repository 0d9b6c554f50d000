package com.ellelia.file;

import java.io.File;

import com.ellelia.util.FillwildException;

/**
 * Fills a file name pattern from the input's name: %b the base name (without extension), %e the
 * extension, %f the whole name, %t the test name, %n a number that makes the file new in the
 * target folder, %% a percent sign. For input "dir/page.html", "%b.txt" gives "page.txt".
 */
public class PathExpander {

    private static final String NL_UNIQUE = "%n";

    private String name;
    private String testName;

    /** name is the input's file name, path or URL; only its last part is used. */
    public PathExpander(String name, String testName) {
        String n = name == null ? "" : name;
        int q = n.indexOf('?');
        if (q >= 0) {
            n = n.substring(0, q);
        }
        while (n.endsWith("/") || n.endsWith("\\")) {
            n = n.substring(0, n.length() - 1);
        }
        int sep = Math.max(n.lastIndexOf('/'), n.lastIndexOf('\\'));
        this.name = sep >= 0 ? n.substring(sep + 1) : n;
        this.testName = testName == null ? "" : testName;
    }

    /** True when the pattern numbers its files (%n), so each write makes a new file. */
    public static boolean requiresUnique(String pattern) {
        if (pattern == null) {
            return false;
        }
        for (int i = 0; i < pattern.length() - 1; i++) {
            if (pattern.charAt(i) == '%') {
                if (pattern.startsWith(NL_UNIQUE, i)) {
                    return true;
                }
                i++;
            }
        }
        return false;
    }

    /**
     * The pattern filled in, %n with index (the data row's text; may be null). Where the pattern
     * asks for a unique name, a counter follows index while the name is taken in the target folder.
     */
    public String getExpandedPath(String pattern, String targetDir, String index) throws FillwildException {
        String first = index == null ? "" : index;
        if (!requiresUnique(pattern)) {
            return expand(pattern, first);
        }
        for (int i = 0;; i++) {
            String path = expand(pattern, i == 0 && index != null ? first : first + i);
            File f = new File(path);
            if (!f.isAbsolute() && targetDir != null) {
                f = new File(targetDir, path);
            }
            if (!f.exists()) {
                return path;
            }
        }
    }

    private String expand(String pattern, String index) throws FillwildException {
        int dot = name.lastIndexOf('.');
        String base = dot > 0 ? name.substring(0, dot) : name;
        String ext = dot > 0 ? name.substring(dot + 1) : "";
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < pattern.length(); i++) {
            char c = pattern.charAt(i);
            if (c != '%') {
                sb.append(c);
                continue;
            }
            if (++i >= pattern.length()) {
                throw new FillwildException(FileConstants.get("bad.pattern.compound", pattern));
            }
            switch (pattern.charAt(i)) {
            case 'b':
                sb.append(base);
                break;
            case 'e':
                sb.append(ext);
                break;
            case 'f':
                sb.append(name);
                break;
            case 't':
                sb.append(testName);
                break;
            case 'n':
                sb.append(index);
                break;
            case '%':
                sb.append('%');
                break;
            default:
                throw new FillwildException(FileConstants.get("bad.pattern.compound", pattern));
            }
        }
        return sb.toString();
    }
}
