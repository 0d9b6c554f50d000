package com.ellelia.net;

import java.util.Hashtable;

/** Splitting recorded HTTP messages into head and body, and the texts of HTTP status codes. */
public class HttpUtil {

    private static final String NL_HTTP = "HTTP/";
    private static final Hashtable CODES = new Hashtable();

    static {
        String[] codes = {
            "100", "Continue", "101", "Switching Protocols", "200", "OK", "201", "Created", "202", "Accepted",
            "203", "Non-Authoritative Information", "204", "No Content", "205", "Reset Content",
            "206", "Partial Content", "300", "Multiple Choices", "301", "Moved Permanently", "302", "Found",
            "303", "See Other", "304", "Not Modified", "305", "Use Proxy", "307", "Temporary Redirect",
            "400", "Bad Request", "401", "Unauthorized", "402", "Payment Required", "403", "Forbidden",
            "404", "Not Found", "405", "Method Not Allowed", "406", "Not Acceptable",
            "407", "Proxy Authentication Required", "408", "Request Timeout", "409", "Conflict", "410", "Gone",
            "411", "Length Required", "412", "Precondition Failed", "413", "Request Entity Too Large",
            "414", "Request-URI Too Long", "415", "Unsupported Media Type",
            "416", "Requested Range Not Satisfiable", "417", "Expectation Failed",
            "500", "Internal Server Error", "501", "Not Implemented", "502", "Bad Gateway",
            "503", "Service Unavailable", "504", "Gateway Timeout", "505", "HTTP Version Not Supported"
        };
        for (int i = 0; i < codes.length; i += 2) {
            CODES.put(Integer.valueOf(codes[i]), codes[i + 1]);
        }
    }

    private HttpUtil() {
    }

    /** The reason phrase of a status code. */
    public static String lookupCode(int code) {
        String text = (String)CODES.get(Integer.valueOf(code));
        return text != null ? text : NetConstants.get("unknown.response.code");
    }

    /** A short label for a failed response, such as "404 Not Found". */
    public static String getLabelByResponseErrorCode(int code) {
        return NetConstants.get("response.label.compound", Integer.toString(code), lookupCode(code));
    }

    /** The request line and headers, without the blank line that ends them. */
    public static String extractRequestHead(String message) {
        return head(message, 0);
    }

    /** The status line and headers of the final response; interim 1xx responses are skipped. */
    public static String extractResponseHead(String message) {
        return head(message, skipInterim(message));
    }

    /** What follows the head of the message (the final head, for a response); empty when there is none. */
    public static String extractBody(String message) {
        if (message == null) {
            return null;
        }
        int start = skipInterim(message);
        int end = headEnd(message, start);
        if (end < 0) {
            return "";
        }
        return message.substring(end + separatorLength(message, end));
    }

    private static String head(String message, int start) {
        if (message == null) {
            return null;
        }
        int end = headEnd(message, start);
        return end < 0 ? message.substring(start) : message.substring(start, end);
    }

    private static int skipInterim(String message) {
        int start = 0;
        while (message != null && message.startsWith(NL_HTTP, start)) {
            int space = message.indexOf(' ', start);
            if (space < 0 || space + 1 >= message.length() || message.charAt(space + 1) != '1') {
                break;
            }
            int end = headEnd(message, start);
            if (end < 0) {
                break;
            }
            start = end + separatorLength(message, end);
        }
        return start;
    }

    /** Where the blank line after the head starts, or -1. */
    private static int headEnd(String message, int start) {
        int crlf = message.indexOf("\r\n\r\n", start);
        int lf = message.indexOf("\n\n", start);
        if (crlf < 0) {
            return lf;
        }
        return lf >= 0 && lf < crlf ? lf : crlf;
    }

    private static int separatorLength(String message, int end) {
        return message.startsWith("\r\n\r\n", end) ? 4 : 2;
    }
}
