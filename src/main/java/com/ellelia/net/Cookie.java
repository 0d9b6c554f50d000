package com.ellelia.net;

import java.net.URL;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.StringTokenizer;
import java.util.TimeZone;

/** A cookie a server set: name, value, the domain and path it is sent to, its expiry and the secure flag. */
public class Cookie {

    private static final String NL_EXPIRES = "expires";
    private static final String NL_MAX_AGE = "max-age";
    private static final String NL_DOMAIN = "domain";
    private static final String NL_PATH = "path";
    private static final String NL_SECURE = "secure";
    private static final String[] NL_DATE_FORMATS = {
        "EEE, dd-MMM-yyyy HH:mm:ss zzz", "EEE, dd MMM yyyy HH:mm:ss zzz", "EEE, dd-MMM-yy HH:mm:ss zzz",
        "EEEE, dd-MMM-yy HH:mm:ss zzz", "EEE MMM d HH:mm:ss yyyy"
    };

    private String name;
    private String value;
    private String domain;
    private String path;
    private boolean secure;
    /** Milliseconds since 1970 when the cookie expires; 0 for a cookie that lasts the session. */
    private long expiration;

    public Cookie(String name, String value) {
        this(name, value, null, "/", false, 0L);
    }

    public Cookie(String name, String value, String domain, String path, boolean secure, long expiration) {
        this.name = name;
        this.value = value;
        this.domain = domain;
        this.path = path;
        this.secure = secure;
        this.expiration = expiration;
    }

    /**
     * Reads a Set-Cookie header sent for the URL. The domain defaults to the URL's host and the path
     * to the directory of the URL's path; Max-Age wins over Expires. Returns null for a header without
     * a name.
     */
    public static Cookie parse(URL url, String header) {
        if (header == null) {
            return null;
        }
        StringTokenizer st = new StringTokenizer(header, ";");
        if (!st.hasMoreTokens()) {
            return null;
        }
        String pair = st.nextToken();
        int eq = pair.indexOf('=');
        if (eq <= 0 || pair.substring(0, eq).trim().length() == 0) {
            return null;
        }
        Cookie cookie = new Cookie(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
        cookie.domain = url.getHost();
        cookie.path = getDefaultPath(url.getPath());
        boolean maxAge = false;
        while (st.hasMoreTokens()) {
            String attr = st.nextToken().trim();
            eq = attr.indexOf('=');
            String key = (eq < 0 ? attr : attr.substring(0, eq)).trim().toLowerCase();
            String val = eq < 0 ? "" : attr.substring(eq + 1).trim();
            if (key.equals(NL_SECURE)) {
                cookie.secure = true;
            } else if (key.equals(NL_DOMAIN) && val.length() > 0 && URLUtil.hostEndsWith(url.getHost(), val)) {
                cookie.domain = val;
            } else if (key.equals(NL_PATH) && val.length() > 0) {
                cookie.path = val;
            } else if (key.equals(NL_MAX_AGE)) {
                try {
                    long seconds = Long.parseLong(val);
                    // an expiry in the past (1 ms after 1970) deletes the cookie
                    cookie.expiration = seconds <= 0 ? 1 : System.currentTimeMillis() + seconds * 1000;
                    maxAge = true;
                } catch (NumberFormatException e) {
                    // ignored, as browsers do
                }
            } else if (key.equals(NL_EXPIRES) && !maxAge) {
                Date date = parseDate(val);
                if (date != null) {
                    cookie.expiration = Math.max(date.getTime(), 1);
                }
            }
        }
        return cookie;
    }

    private static String getDefaultPath(String urlPath) {
        int slash = urlPath == null ? -1 : urlPath.lastIndexOf('/');
        return slash <= 0 ? "/" : urlPath.substring(0, slash);
    }

    private static Date parseDate(String s) {
        for (int i = 0; i < NL_DATE_FORMATS.length; i++) {
            SimpleDateFormat format = new SimpleDateFormat(NL_DATE_FORMATS[i], Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("GMT"));
            ParsePosition pos = new ParsePosition(0);
            Date date = format.parse(s, pos);
            if (date != null && pos.getIndex() > 0) {
                return date;
            }
        }
        return null;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }

    /** The cookie as a request sends it: name=value. */
    public String toString() {
        return name + "=" + value;
    }

    public String getDomain() {
        return domain;
    }

    public String getPath() {
        return path;
    }

    public boolean isSecure() {
        return secure;
    }

    public long getExpiration() {
        return expiration;
    }
}
