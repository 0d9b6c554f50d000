/*
 * Splits a URL as written, absolute or relative, into fragment, scheme, host, port and path. Each
 * part is cut from the front or back of the string in turn, so later steps see only what is left,
 * and absent parts stay null. The original text is kept for toString, and the optional line
 * provider reports the line where the URL stood.
 */
package com.ellelia.net;

import com.ellelia.util.LineProvider;

/** A URL as written in a document, possibly relative, split into the parts that are present. */
public class PartialURL implements LineProvider {

    private String url;
    private LineProvider lineProvider;
    private String protocol;
    private String host;
    private Integer port;
    private String file;
    private String ref;

    public PartialURL(String url) {
        this(url, null);
    }

    /** The line provider tells on which line of its document the URL stands. */
    public PartialURL(String url, LineProvider lineProvider) {
        this.url = url;
        this.lineProvider = lineProvider;
        parse(url == null ? "" : url.trim());
    }

    private void parse(String s) {
        int hash = s.indexOf('#');
        if (hash >= 0) {
            ref = s.substring(hash + 1);
            s = s.substring(0, hash);
        }
        int colon = s.indexOf(':');
        // A colon after a prefix that is not a scheme, or after a single letter such as the drive
        // in "c:", leaves the whole string as a relative path.
        if (colon > 0 && isScheme(s.substring(0, colon))) {
            protocol = s.substring(0, colon).toLowerCase();
            s = s.substring(colon + 1);
        }
        if (s.startsWith("//")) {
            s = s.substring(2);
            int end = s.length();
            for (int i = 0; i < s.length(); i++) {
                char c = s.charAt(i);
                if (c == '/' || c == '?') {
                    end = i;
                    break;
                }
            }
            String authority = s.substring(0, end);
            s = s.substring(end);
            int at = authority.lastIndexOf('@');
            if (at >= 0) {
                authority = authority.substring(at + 1);
            }
            int portColon = authority.lastIndexOf(':');
            // A ']' after the last colon means that colon sits inside a bracketed IPv6 host, so no
            // port is split off. A port that is not a number is still cut from the host but leaves
            // port null.
            if (portColon >= 0 && authority.indexOf(']', portColon) < 0) {
                try {
                    port = Integer.valueOf(authority.substring(portColon + 1));
                } catch (NumberFormatException e) {
                    port = null;
                }
                authority = authority.substring(0, portColon);
            }
            host = authority.length() == 0 ? null : authority;
        }
        file = s.length() == 0 ? null : s;
    }

    private static boolean isScheme(String s) {
        if (s.length() < 2 || !Character.isLetter(s.charAt(0))) {
            return false;
        }
        for (int i = 1; i < s.length(); i++) {
            char c = s.charAt(i);
            if (!Character.isLetterOrDigit(c) && c != '+' && c != '-' && c != '.') {
                return false;
            }
        }
        return true;
    }

    /** The scheme in lower case, or null. */
    public String getProtocol() {
        return protocol;
    }

    public String getHost() {
        return host;
    }

    /** The port written in the URL, or null. */
    public Integer getPort() {
        return port;
    }

    /** The path with its query, or null. */
    public String getFile() {
        return file;
    }

    /** The fragment after '#', or null. */
    public String getRef() {
        return ref;
    }

    public int getLine() {
        return lineProvider == null ? -1 : lineProvider.getLine();
    }

    public String toString() {
        return url;
    }
}
