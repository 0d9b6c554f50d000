package com.ellelia.file;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.util.Vector;

/** Line differences between two texts, in the normal output form of the diff tool. */
public class Diff {

    private Diff() {
    }

    /** The lines of a text; "\r\n", "\r" and "\n" all end a line. */
    public static String[] lines(String text) throws IOException {
        Vector<String> v = new Vector<String>();
        if (text != null && text.length() > 0) {
            int start = 0;
            for (int i = 0; i < text.length(); i++) {
                char c = text.charAt(i);
                if (c == '\n' || c == '\r') {
                    v.addElement(text.substring(start, i));
                    if (c == '\r' && i + 1 < text.length() && text.charAt(i + 1) == '\n') {
                        i++;
                    }
                    start = i + 1;
                }
            }
            if (start < text.length()) {
                v.addElement(text.substring(start));
            }
        }
        return v.toArray(new String[v.size()]);
    }

    public static String[] lines(BufferedReader reader) throws IOException {
        Vector<String> v = new Vector<String>();
        String line;
        while ((line = reader.readLine()) != null) {
            v.addElement(line);
        }
        return v.toArray(new String[v.size()]);
    }

    /** The changes that turn the old lines into the new ones, in order; empty when they are equal. */
    public static Vector getDifferences(String[] oldLines, String[] newLines) {
        int n = oldLines.length;
        int m = newLines.length;
        int prefix = 0;
        while (prefix < n && prefix < m && oldLines[prefix].equals(newLines[prefix])) {
            prefix++;
        }
        int suffix = 0;
        while (suffix < n - prefix && suffix < m - prefix
            && oldLines[n - 1 - suffix].equals(newLines[m - 1 - suffix])) {
            suffix++;
        }
        int a = n - prefix - suffix;
        int b = m - prefix - suffix;
        // lcs[i][j]: length of the longest common subsequence of the middle parts from i and j on
        int[][] lcs = new int[a + 1][b + 1];
        for (int i = a - 1; i >= 0; i--) {
            for (int j = b - 1; j >= 0; j--) {
                if (oldLines[prefix + i].equals(newLines[prefix + j])) {
                    lcs[i][j] = lcs[i + 1][j + 1] + 1;
                } else {
                    lcs[i][j] = Math.max(lcs[i + 1][j], lcs[i][j + 1]);
                }
            }
        }
        Vector<Difference> diffs = new Vector<Difference>();
        int i = 0;
        int j = 0;
        while (i < a || j < b) {
            if (i < a && j < b && oldLines[prefix + i].equals(newLines[prefix + j])) {
                i++;
                j++;
                continue;
            }
            int i0 = i;
            int j0 = j;
            while ((i < a || j < b) && !(i < a && j < b && oldLines[prefix + i].equals(newLines[prefix + j]))) {
                if (j >= b || (i < a && lcs[i + 1][j] >= lcs[i][j + 1])) {
                    i++;
                } else {
                    j++;
                }
            }
            diffs.addElement(hunk(oldLines, newLines, prefix + i0, prefix + i, prefix + j0, prefix + j));
        }
        return diffs;
    }

    /** The difference for old lines [i0, i1) and new lines [j0, j1), 0-based. */
    private static Difference hunk(String[] oldLines, String[] newLines, int i0, int i1, int j0, int j1) {
        StringBuffer details = new StringBuffer();
        String type;
        if (i0 == i1) {
            type = i0 + "a" + range(j0 + 1, j1);
        } else if (j0 == j1) {
            type = range(i0 + 1, i1) + "d" + j0;
        } else {
            type = range(i0 + 1, i1) + "c" + range(j0 + 1, j1);
        }
        for (int i = i0; i < i1; i++) {
            append(details, "< " + oldLines[i]);
        }
        if (i0 < i1 && j0 < j1) {
            append(details, "---");
        }
        for (int j = j0; j < j1; j++) {
            append(details, "> " + newLines[j]);
        }
        return new Difference(type, details.toString());
    }

    private static void append(StringBuffer sb, String line) {
        if (sb.length() > 0) {
            sb.append('\n');
        }
        sb.append(line);
    }

    private static String range(int from, int to) {
        return from == to ? String.valueOf(from) : from + "," + to;
    }

    /** Prints the differences between two files read in the encoding, and returns their count. */
    public static int diff(File newFile, File oldFile, PrintStream out, String encoding) throws IOException {
        String[] newLines = lines(newFile, encoding);
        String[] oldLines = lines(oldFile, encoding);
        Vector diffs = getDifferences(oldLines, newLines);
        for (int i = 0; i < diffs.size(); i++) {
            out.println(diffs.elementAt(i));
        }
        return diffs.size();
    }

    /** The lines of a file read in the encoding, or in the platform's where it is null. */
    public static String[] lines(File f, String encoding) throws IOException {
        FileInputStream in = new FileInputStream(f);
        try {
            BufferedReader reader = new BufferedReader(encoding == null
                ? new InputStreamReader(in)
                : new InputStreamReader(in, encoding));
            return lines(reader);
        } finally {
            in.close();
        }
    }
}
