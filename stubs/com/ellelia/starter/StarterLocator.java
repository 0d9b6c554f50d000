// Stand-in for the client of the maker's starter daemon, which can't be had here: it finds no machine on the network, and knows only those added by hand.
package com.ellelia.starter;

import java.util.Vector;

/** Knows the starters of the machines a load test may use. */
public class StarterLocator {

    private final StarterFactory factory;
    private final Vector<Starter> starters = new Vector<Starter>();

    public StarterLocator(StarterFactory factory) {
        this.factory = factory;
    }

    /** The mode the located servers are started in. */
    protected String getAppMode() {
        return null;
    }

    /** The starter of a machine, made through the factory the first time it is asked for. */
    public synchronized Starter getStarter(String host, int port) {
        for (int i = 0; i < starters.size(); i++) {
            Starter s = starters.elementAt(i);
            if (s.getHost().equalsIgnoreCase(host) && s.getPort() == port) {
                return s;
            }
        }
        Starter s = factory.createStarter(host, port);
        starters.addElement(s);
        return s;
    }

    public synchronized Vector<Starter> getStarters() {
        return new Vector<Starter>(starters);
    }
}
