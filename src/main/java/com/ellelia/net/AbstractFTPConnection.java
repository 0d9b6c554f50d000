package com.ellelia.net;

/** The account part of an FTP session: host, port, user and password. */
public abstract class AbstractFTPConnection extends TelnetConnection {

    public static final int DEFAULT_PORT = 21;

    private static final String NL_ANONYMOUS = "anonymous";

    protected String user;
    protected String password;

    /** The host may carry a port, as in "host:2121". */
    protected AbstractFTPConnection(String host) {
        super(stripPort(host), parsePort(host));
    }

    public void setUser(String user) {
        this.user = user;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /** The user to log in as; anonymous when none was given. */
    protected String getLoginUser() {
        return user == null || user.length() == 0 ? NL_ANONYMOUS : user;
    }

    protected String getLoginPassword() {
        return password == null ? "" : password;
    }

    private static String stripPort(String host) {
        int colon = host == null ? -1 : host.lastIndexOf(':');
        return colon < 0 ? host : host.substring(0, colon);
    }

    private static int parsePort(String host) {
        int colon = host == null ? -1 : host.lastIndexOf(':');
        if (colon >= 0) {
            try {
                return Integer.parseInt(host.substring(colon + 1).trim());
            } catch (NumberFormatException e) {
                // the standard port
            }
        }
        return DEFAULT_PORT;
    }
}
