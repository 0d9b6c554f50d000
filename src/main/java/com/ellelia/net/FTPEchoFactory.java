package com.ellelia.net;

/** Gives the echo for a new FTP connection, or null for none. */
public interface FTPEchoFactory {

    FTPEcho getFTPEcho(AbstractFTPConnection c);
}
