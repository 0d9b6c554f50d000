package com.ellelia.net;

/** The preferences that decide how URLs and form values are encoded. */
public interface URLEncodingPreferenceProvider {

    /** True when URLs are sent encoded as UTF-8. */
    boolean getSendURLAsUTF8();

    void setSendURLAsUTF8(boolean val);

    /** The encoding used where none is given. */
    String getFallBackEncoding(boolean useSystemEncoding);

    void setFallBackEncoding(String encoding);
}
