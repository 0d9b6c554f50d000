// Stand-in for the maker's licence-file reader: reads the "Header : value" lines that the program writes.
package com.ellelia.password;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Reads a licence file as written by webtool.app.WebtoolAppLicenseUtil: the tool with its
 * version, the expiration and the password, each on a "Header : value" line.
 */
public class LicenseFileReader {

    private String toolName;
    private String versionMajor;
    private String expiration;
    private String password;

    public LicenseFileReader(File file) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
        try {
            String line;
            while ((line = in.readLine()) != null) {
                int colon = line.indexOf(':');
                if (colon < 0) {
                    continue;
                }
                String header = line.substring(0, colon).trim().toLowerCase();
                String value = stripParens(line.substring(colon + 1).trim());
                if (header.startsWith("tool")) {
                    int space = value.lastIndexOf(' ');
                    toolName = space < 0 ? value : value.substring(0, space);
                    String version = space < 0 ? "" : value.substring(space + 1);
                    int dot = version.indexOf('.');
                    versionMajor = dot < 0 ? version : version.substring(0, dot);
                }
                else if (header.startsWith("date")) {
                    expiration = value;
                }
                else if (header.startsWith("password")) {
                    password = value;
                }
            }
        }
        finally {
            in.close();
        }
    }

    private static String stripParens(String value) {
        int paren = value.indexOf(" (");
        return paren < 0 ? value : value.substring(0, paren).trim();
    }

    /** True when the file names a tool with its version, an expiration and a password. */
    public boolean isOK() {
        return toolName != null && versionMajor != null && expiration != null && password != null;
    }

    public String getToolName() { return toolName; }
    public String getVersionMajor() { return versionMajor; }
    public String getExpiration() { return expiration; }
    public String getPassword() { return password; }
}
