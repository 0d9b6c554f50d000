/*
 * TelnetEcho that prints every connection event to standard output: echoed text as given, connect
 * as a message built from the host, and disconnect and timeout as text looked up from
 * WebtoolConstants.
 */
package webtool.app;

import com.ellelia.net.TelnetEcho;

/** Class used to debug connection issues */
class DebugEcho implements TelnetEcho {

    private static final String DISCONNECT = WebtoolConstants.get("disconnect");

    private static final String TIMEOUT = WebtoolConstants.get("timeout");



    @Override

    public void output(String s) {

        System.out.println(s);

    }



    @Override

    public void connect(String host) {

        Object [] msgArgs = {host};

        System.out.println(WebtoolConstants.get("connect.compound", msgArgs));

    }



    @Override

    public void disconnect() {

        System.out.println(DISCONNECT);

    }



    /**
     * The timeout text is set apart by one newline before it and two after.
     */
    public void timeout() {

        System.out.println("\n" + TIMEOUT + "\n\n");

    }



}
