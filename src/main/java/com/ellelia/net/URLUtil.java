package com.ellelia.net;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.nio.charset.Charset;
import java.util.zip.CRC32;

import com.ellelia.file.FileUtil;
import com.ellelia.util.InputStreamConnection;
import com.ellelia.util.StringUtil;

/** Opening, reading, checking and encoding URLs, with the encoding and proxy settings of the application. */
public class URLUtil {

    private static final String NL_UTF8 = "UTF-8";
    private static final String NL_CHARSET = "charset=";
    private static final String NL_FILE = "file";
    private static final String NL_HEX = "0123456789ABCDEF";

    private static URLEncodingPreferenceProvider encodingProvider = new DefaultURLEncodingPreferenceProvider();
    private static ProxySettingsController proxyController = null;

    private URLUtil() {
    }

    public static void setURLEncodingPreferenceProvider(URLEncodingPreferenceProvider provider) {
        encodingProvider = provider;
    }

    public static void setProxySettingsController(ProxySettingsController controller) {
        proxyController = controller;
    }

    /** Opens a connection through the proxy the settings choose; spaces are always sent escaped, non-ASCII characters as UTF-8 escapes when the preferences say so. */
    public static URLConnectionHandle openConnection(URL url) throws IOException {
        if (encodingProvider != null && encodingProvider.getSendURLAsUTF8()) {
            url = new URL(toAsciiUrl(url.toString()));
        } else if (url.toString().indexOf(' ') >= 0) {
            url = new URL(StringUtil.replace(url.toString(), " ", "%20"));
        }
        Proxy proxy = proxyController == null ? null : proxyController.getProxy(url);
        URLConnection connection = proxy == null ? url.openConnection() : url.openConnection(proxy);
        return URLConnectionHandle.create(connection);
    }

    public static InputStream openStream(URL url) throws IOException {
        return openConnection(url).getInputStream();
    }

    /** Opens the content with the given timeouts in milliseconds; a negative one leaves the default. */
    public static InputStream openStream(URL url, int connectTimeout, int readTimeout) throws IOException {
        URLConnectionHandle handle = openConnection(url);
        URLConnectionHandle.attemptSetConnectTimeout(handle.getConnection(), connectTimeout);
        URLConnectionHandle.attemptSetReadTimeout(handle.getConnection(), readTimeout);
        return handle.getInputStream();
    }

    /** The stream, with the encoding its byte order mark names when detect is set. */
    public static InputStreamConnection createInputStreamConnection(InputStream in, boolean detect) throws IOException {
        if (!detect) {
            return new InputStreamConnection(in);
        }
        BufferedInputStream bin = new BufferedInputStream(in);
        bin.mark(3);
        int b0 = bin.read();
        int b1 = bin.read();
        int b2 = bin.read();
        bin.reset();
        String encoding = null;
        if (b0 == 0xEF && b1 == 0xBB && b2 == 0xBF) {
            bin.skip(3);
            encoding = NL_UTF8;
        } else if (b0 == 0xFE && b1 == 0xFF) {
            bin.skip(2);
            encoding = "UTF-16BE";
        } else if (b0 == 0xFF && b1 == 0xFE) {
            bin.skip(2);
            encoding = "UTF-16LE";
        }
        return new InputStreamConnection(bin, encoding);
    }

    public static InputStreamConnection createInputStreamConnection(URLConnectionHandle handle) throws IOException {
        return new InputStreamConnection(handle.getInputStream(), handle.getContentEncoding());
    }

    /** A reader in the encoding, or in the platform's when it is null or unknown. */
    public static InputStreamReader createInputStreamReader(InputStream in, String encoding) {
        if (encoding != null) {
            try {
                return new InputStreamReader(in, encoding);
            } catch (UnsupportedEncodingException e) {
                // the platform's encoding
            }
        }
        return new InputStreamReader(in);
    }

    /** A writer in the encoding, or in the platform's when it is null or unknown. */
    public static OutputStreamWriter createOutputStreamWriter(OutputStream out, String encoding) {
        if (encoding != null) {
            try {
                return new OutputStreamWriter(out, encoding);
            } catch (UnsupportedEncodingException e) {
                // the platform's encoding
            }
        }
        return new OutputStreamWriter(out);
    }

    public static Reader createReader(URL url) throws IOException {
        return createReader(openConnection(url));
    }

    /** A reader in the encoding the server named, else the fallback encoding, honouring a byte order mark. */
    public static Reader createReader(URLConnectionHandle handle) throws IOException {
        String encoding = handle.getContentEncoding();
        if (encoding == null) {
            encoding = getFallBackEncoding();
        }
        return FileUtil.createReader(handle.getInputStream(), true, encoding);
    }

    /** The canonical name of the encoding a reader decodes, or null when it is not known. */
    public static String getEncoding(Reader reader) {
        if (reader instanceof InputStreamReader) {
            String name = ((InputStreamReader)reader).getEncoding();
            if (name != null && Charset.isSupported(name)) {
                return Charset.forName(name).name();
            }
            return name;
        }
        return null;
    }

    /** The charset parameter of a content type, or null. */
    public static String getEncodingFromContentType(String contentType) {
        if (contentType == null) {
            return null;
        }
        int index = contentType.toLowerCase().indexOf(NL_CHARSET);
        if (index < 0) {
            return null;
        }
        String encoding = contentType.substring(index + NL_CHARSET.length());
        int end = encoding.indexOf(';');
        if (end >= 0) {
            encoding = encoding.substring(0, end);
        }
        encoding = encoding.trim();
        if (encoding.length() > 1 && encoding.charAt(0) == '"' && encoding.charAt(encoding.length() - 1) == '"') {
            encoding = encoding.substring(1, encoding.length() - 1);
        }
        return encoding.length() == 0 ? null : encoding;
    }

    /** Encodes as in a form; a null encoding takes UTF-8 or the fallback encoding, as the preferences say. */
    public static String encode(String s, String encoding) {
        return encode(s, encoding, true);
    }

    /** Escapes all but letters, digits and "-_.*"; spaces become '+' when spaceAsPlus is set, else %20. */
    public static String encode(String s, String encoding, boolean spaceAsPlus) {
        if (s == null) {
            return null;
        }
        byte[] bytes = getBytes(s, encoding);
        StringBuffer sb = new StringBuffer(bytes.length);
        for (int i = 0; i < bytes.length; i++) {
            int b = bytes[i] & 0xff;
            if ((b >= 'a' && b <= 'z') || (b >= 'A' && b <= 'Z') || (b >= '0' && b <= '9')
                || b == '-' || b == '_' || b == '.' || b == '*') {
                sb.append((char)b);
            } else if (b == ' ' && spaceAsPlus) {
                sb.append('+');
            } else {
                sb.append('%').append(NL_HEX.charAt(b >> 4)).append(NL_HEX.charAt(b & 0xf));
            }
        }
        return sb.toString();
    }

    public static String decode(String s, String encoding) {
        return decode(s, encoding, true);
    }

    /** Undoes %XX escapes, and '+' when plusAsSpace is set; a malformed escape stays as it is. */
    public static String decode(String s, String encoding, boolean plusAsSpace) {
        if (s == null) {
            return null;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        StringBuffer sb = new StringBuffer(s.length());
        String enc = getEncoding(encoding);
        int i = 0;
        while (i < s.length()) {
            char c = s.charAt(i);
            if (c == '%' && i + 2 < s.length() && hexValue(s.charAt(i + 1)) >= 0 && hexValue(s.charAt(i + 2)) >= 0) {
                bytes.write(hexValue(s.charAt(i + 1)) * 16 + hexValue(s.charAt(i + 2)));
                i += 3;
                continue;
            }
            flush(bytes, sb, enc);
            sb.append(c == '+' && plusAsSpace ? ' ' : c);
            i++;
        }
        flush(bytes, sb, enc);
        return sb.toString();
    }

    /** Escapes the characters outside printable ASCII, and spaces, as UTF-8 %XX escapes. */
    public static String toAsciiUrl(String url) {
        if (url == null) {
            return null;
        }
        StringBuffer sb = new StringBuffer(url.length());
        for (int i = 0; i < url.length(); i++) {
            char c = url.charAt(i);
            if (c > ' ' && c < 0x7f) {
                sb.append(c);
            } else {
                int end = i + 1;
                if (Character.isHighSurrogate(c) && end < url.length()) {
                    end++;
                }
                byte[] bytes = getBytes(url.substring(i, end), NL_UTF8);
                for (int j = 0; j < bytes.length; j++) {
                    int b = bytes[j] & 0xff;
                    sb.append('%').append(NL_HEX.charAt(b >> 4)).append(NL_HEX.charAt(b & 0xf));
                }
                i = end - 1;
            }
        }
        return sb.toString();
    }

    /** True when the text is an absolute URL with a scheme of two letters or more (so "C:\" is not). */
    /** The text of a URL, or null for none. */
    public static String toString(URL url) {
        return url == null ? null : url.toExternalForm();
    }

    /** Compares two URLs by their text, without resolving host names as URL.equals does. */
    public static boolean equals(URL a, URL b) {
        if (a == null || b == null) {
            return a == b;
        }
        return a.toExternalForm().equals(b.toExternalForm());
    }

    public static boolean isURL(String s) {
        if (s == null) {
            return false;
        }
        int colon = s.indexOf(':');
        if (colon < 2) {
            return false;
        }
        try {
            new URL(s);
            return true;
        } catch (MalformedURLException e) {
            return false;
        }
    }

    /** Makes a URL string of a URL or file path: backslashes become slashes and spaces are escaped. */
    public static String fixURL(String s) {
        if (s == null) {
            return null;
        }
        if (!isURL(s)) {
            return new File(s).toURI().toString();
        }
        return StringUtil.replace(s.replace('\\', '/'), " ", "%20");
    }

    /** Resolves the spec against the base, after trimming it and escaping its spaces. */
    public static URL newURL(URL base, String spec) throws MalformedURLException {
        return new URL(base, StringUtil.replace(spec.trim(), " ", "%20"));
    }

    public static boolean validateURL(String url) {
        return validateURL(url, false);
    }

    /** True when the text is a URL; when checkAccess is set, the resource must also answer below 400. */
    public static boolean validateURL(String url, boolean checkAccess) {
        URL u;
        try {
            u = new URL(url);
        } catch (MalformedURLException e) {
            return false;
        }
        if (!checkAccess) {
            return true;
        }
        try {
            URLConnectionHandle handle = openConnection(u);
            try {
                if (NL_FILE.equals(u.getProtocol())) {
                    handle.getInputStream().close();
                    return true;
                }
                return handle.getResponseCode() < 400;
            } finally {
                handle.disconnect();
            }
        } catch (IOException e) {
            return false;
        }
    }

    /** True when the host is the cookie domain or one of its subdomains; a leading dot of the domain is ignored. */
    public static boolean hostEndsWith(String host, String domain) {
        if (host == null || domain == null) {
            return false;
        }
        host = host.toLowerCase();
        domain = domain.toLowerCase();
        if (domain.startsWith(".")) {
            domain = domain.substring(1);
        }
        return host.equals(domain) || host.endsWith("." + domain);
    }

    /** The CRC-32 of a file on an FTP server, read in binary mode. */
    public static long getFTPCRC(FTPConnection ftp, String path) throws IOException, InterruptedException {
        ftp.setBinary();
        InputStream in = ftp.openDangerousInputStream(path);
        long crc;
        try {
            crc = getCRC(in);
        } finally {
            in.close();
        }
        ftp.closeInputStream();
        return crc;
    }

    /** The CRC-32 of the content at a URL. */
    public static long getHTTPCRC(URL url) throws IOException {
        URLConnectionHandle handle = openConnection(url);
        InputStream in = handle.getInputStream();
        try {
            return getCRC(in);
        } finally {
            in.close();
            handle.disconnect();
        }
    }

    private static long getCRC(InputStream in) throws IOException {
        CRC32 crc = new CRC32();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            crc.update(buf, 0, n);
        }
        return crc.getValue();
    }

    private static String getFallBackEncoding() {
        if (encodingProvider == null) {
            return NL_UTF8;
        }
        return encodingProvider.getFallBackEncoding(false);
    }

    /** The encoding, or the preferred one when it is null or unknown. */
    private static String getEncoding(String encoding) {
        if (encoding != null && Charset.isSupported(encoding)) {
            return encoding;
        }
        if (encodingProvider == null || encodingProvider.getSendURLAsUTF8()) {
            return NL_UTF8;
        }
        String fallBack = encodingProvider.getFallBackEncoding(false);
        return fallBack != null && Charset.isSupported(fallBack) ? fallBack : NL_UTF8;
    }

    private static byte[] getBytes(String s, String encoding) {
        return s.getBytes(Charset.forName(getEncoding(encoding)));
    }

    private static void flush(ByteArrayOutputStream bytes, StringBuffer sb, String encoding) {
        if (bytes.size() > 0) {
            sb.append(new String(bytes.toByteArray(), Charset.forName(encoding)));
            bytes.reset();
        }
    }

    private static int hexValue(char c) {
        return Character.digit(c, 16);
    }
}
