package com.ellelia.net;

/** Shows the traffic of a line-based session (telnet, FTP) to the user. */
public interface TelnetEcho {

    void connect(String host);

    void output(String s);

    void disconnect();
}
