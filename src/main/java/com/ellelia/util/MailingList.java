package com.ellelia.util;

import java.util.Vector;

/** The e-mail addresses that reports and logs can be sent to. */
public class MailingList {

    private Vector<String> addresses = new Vector<String>();

    /** Adds the address unless it is there already. */
    public synchronized void add(String address) {
        if (!addresses.contains(address)) {
            addresses.addElement(address);
        }
    }

    public synchronized Vector<String> getAddresses() {
        return new Vector<String>(addresses);
    }

    /** The addresses separated by ", ". */
    public synchronized String toString() {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < addresses.size(); i++) {
            if (i > 0) {
                sb.append(", ");
            }
            sb.append(addresses.elementAt(i));
        }
        return sb.toString();
    }
}
