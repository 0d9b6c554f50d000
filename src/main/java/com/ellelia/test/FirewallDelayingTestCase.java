package com.ellelia.test;

import java.util.Vector;

/** A test that lets firewalls pass while it runs and fails at its end if any was raised. */
public class FirewallDelayingTestCase extends TestCase {

    private final Vector<String> firewalls = new Vector<String>();

    public FirewallDelayingTestCase(String name) {
        super(name);
    }

    public void firewall(String msg) {
        firewalls.addElement(msg);
    }

    protected void runTest() throws Throwable {
        firewalls.removeAllElements();
        super.runTest();
        if (!firewalls.isEmpty()) {
            fail(firewalls.toString());
        }
    }
}
