package com.ellelia.net;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.MalformedURLException;
import java.net.URL;

import com.ellelia.util.BaseLocation;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

/** A location on a web or other URL server, read through URLUtil. */
public class BaseURL extends BaseLocation {

    private static final int VERSION = 1;

    private URL url;

    /** For reading with BaseLocation.readFrom. */
    public BaseURL() {
    }

    public BaseURL(URL url) {
        this.url = url;
    }

    /** True when the resource can be opened and, over HTTP, answers below 400. */
    public boolean exists() {
        return URLUtil.validateURL(url.toString(), true);
    }

    public String getIdentifier() {
        return url.toString();
    }

    public String getName() {
        String path = url.getPath();
        return path.substring(path.lastIndexOf('/') + 1);
    }

    /**
     * The path of the given location as seen from this one's directory, as a site gives the
     * site-relative path of a page; the given location's identifier when it lies elsewhere.
     */
    public String getRelativePath(BaseLocation location) {
        String other = location.getIdentifier();
        String base = url.toString();
        int slash = base.lastIndexOf('/');
        if (slash > base.indexOf("//") + 1) {
            base = base.substring(0, slash + 1);
        } else {
            base = base + '/';
        }
        if (other != null && other.startsWith(base)) {
            return other.substring(base.length());
        }
        return other;
    }

    public boolean hasRelativePath() {
        return true;
    }

    public URL getURL() {
        return url;
    }

    public InputStream openInputStream() throws IOException {
        return URLUtil.openStream(url);
    }

    public Reader openReader(String encoding) throws IOException {
        return URLUtil.createInputStreamReader(openInputStream(), encoding);
    }

    public BaseLocation resolvePath(String location) {
        try {
            return new BaseURL(URLUtil.newURL(url, location));
        } catch (MalformedURLException e) {
            return null;
        }
    }

    protected void readExternal(SerializationInput in) throws IOException, ClassNotFoundException {
        int version = in.readByteVersion();
        if (version != VERSION) {
            throw new UnsupportedVersion(version);
        }
        super.readExternal(in);
        url = new URL(in.readUTF("url"));
    }

    protected void writeExternal(SerializationOutput out) throws IOException {
        out.writeByteVersion(VERSION);
        super.writeExternal(out);
        out.writeUTF(url.toString(), "url");
    }
}
