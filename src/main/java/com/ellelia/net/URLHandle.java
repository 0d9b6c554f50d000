package com.ellelia.net;

import java.io.IOException;
import java.io.InputStream;

/** An opened resource whose content, length and date can be read. */
public abstract class URLHandle {

    public abstract InputStream getInputStream() throws IOException;

    /** The length of the content in bytes, or -1 when unknown. */
    public abstract int getContentLength() throws IOException;

    /** The modification time in milliseconds, or 0 when unknown. */
    public abstract long getLastModified() throws IOException;
}
