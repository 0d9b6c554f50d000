package com.ellelia.net;

import java.net.InetAddress;

/** Gives the local address that outgoing sockets bind to. */
public interface InetAddressProvider {

    /** The key under which a run's context holds its provider. */
    String CONTEXT_KEY = "com.ellelia.net.InetAddressProvider";

    InetAddress getInetAddress();
}
