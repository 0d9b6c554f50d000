package com.ellelia.net;

/** Shows the commands and replies of an FTP session. */
public interface FTPEcho extends TelnetEcho {
}
