package com.ellelia.test;

import com.ellelia.net.URLConnectionHandle;
import com.ellelia.net.URLOpener;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Hashtable;

/**
 * Answers requests from the test data instead of the network: a URL, after its mapping, is served
 * from the test data file named as the last part of its path.
 */
public class TestURLOpener implements URLOpener {

    private static final String NL_INDEX = "index.html";

    private TestCase test;
    private final Hashtable<String, String> mappings = new Hashtable<String, String>();

    public TestURLOpener(TestCase test) {
        this.test = test;
    }

    /** Serves requests for url as if target had been asked for. */
    public void addMapping(String url, String target) {
        mappings.put(url, target);
    }

    /** The test data file that answers the URL. */
    private File fileFor(URL url) {
        String target = mappings.get(url.toString());
        String path = target != null ? target : url.toString();
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        return test.getFile(name.length() == 0 ? NL_INDEX : name);
    }

    /** A connection that reads the file. */
    public URLConnectionHandle open(File file) throws IOException {
        return URLConnectionHandle.create(file.toURI().toURL().openConnection());
    }

    /** Every request, with or without properties or data, is answered through this method. */
    public URLConnectionHandle openConnection(URL url) throws IOException, InterruptedException {
        return open(fileFor(url));
    }

    public URLConnectionHandle openConnection(URL url, Hashtable props) throws IOException, InterruptedException {
        URLConnectionHandle handle = openConnection(url);
        setRequestProperties(handle, props);
        return handle;
    }

    public URLConnectionHandle openPostConnection(URL url, byte[] data) throws IOException, InterruptedException {
        return openPostConnection(url, data, null);
    }

    /** The posted data do not change the answer. */
    public URLConnectionHandle openPostConnection(URL url, byte[] data, Hashtable props)
            throws IOException, InterruptedException {
        return openConnection(url, props);
    }

    public void setRequestProperties(URLConnectionHandle handle) {
        setRequestProperties(handle, null);
    }

    public void setRequestProperties(URLConnectionHandle handle, Hashtable props) {
        if (props != null) {
            for (Enumeration e = props.keys(); e.hasMoreElements(); ) {
                Object key = e.nextElement();
                handle.setRequestProperty(key.toString(), props.get(key).toString());
            }
        }
    }

    /** Files set no cookies. */
    public void addCookies(URLConnectionHandle handle) {
    }

    /** Every URL is served. */
    public boolean isRestricted(URL url) {
        return false;
    }
}
