package com.ellelia.net;

import java.io.IOException;
import java.net.URL;
import java.util.Hashtable;

/** Opens connections for a loader, applying its cookies and request properties. */
public interface URLOpener {

    URLConnectionHandle openConnection(URL url) throws IOException, InterruptedException;

    URLConnectionHandle openConnection(URL url, Hashtable props) throws IOException, InterruptedException;

    URLConnectionHandle openPostConnection(URL url, byte[] data) throws IOException, InterruptedException;

    URLConnectionHandle openPostConnection(URL url, byte[] data, Hashtable props) throws IOException, InterruptedException;

    void setRequestProperties(URLConnectionHandle handle);

    void setRequestProperties(URLConnectionHandle handle, Hashtable props);

    /** Takes the cookies the server set on the connection. */
    void addCookies(URLConnectionHandle handle);

    boolean isRestricted(URL url);
}
