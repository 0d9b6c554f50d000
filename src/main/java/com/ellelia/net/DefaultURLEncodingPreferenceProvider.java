/*
 * Keeps URL encoding preferences in this object's fields. It starts with sending URLs as UTF-8
 * turned off and with no fallback encoding set.
 */
package com.ellelia.net;

/** URL encoding preferences kept in memory, for runs without the application's preferences. */
public class DefaultURLEncodingPreferenceProvider implements URLEncodingPreferenceProvider {

    private static final String NL_DEFAULT_ENCODING = "ISO-8859-1";

    private boolean sendURLAsUTF8 = false;
    private String fallBackEncoding = null;

    public boolean getSendURLAsUTF8() {
        return sendURLAsUTF8;
    }

    public void setSendURLAsUTF8(boolean val) {
        sendURLAsUTF8 = val;
    }

    public String getFallBackEncoding(boolean useSystemEncoding) {
        if (fallBackEncoding != null) {
            return fallBackEncoding;
        }
        // With no fallback set, this returns the file.encoding system property (or ISO-8859-1 when
        // that property is absent) if the system encoding is asked for, and ISO-8859-1 otherwise.
        return useSystemEncoding ? System.getProperty("file.encoding", NL_DEFAULT_ENCODING) : NL_DEFAULT_ENCODING;
    }

    public void setFallBackEncoding(String encoding) {
        fallBackEncoding = encoding;
    }
}
