package webtool.starter;

import com.ellelia.starter.Starter;

/** The starter of a machine that runs this application's load-test server; subclasses choose the mode the server starts in. */
public abstract class WebtoolStarter extends Starter {

    public WebtoolStarter(String host, int port) {
        super(host, port);
    }

    public String toString() {
        return getHost() + ":" + getPort();
    }
}
