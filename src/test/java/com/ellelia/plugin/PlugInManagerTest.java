/*
 * Checks PlugInManager using Counting, a plug-in that records its start-ups and shut-down and can
 * refuse to let the application exit. tryLoading loads plug-ins by class name and starts them,
 * listeners are told after start-up, and plug-ins can then be found by type or by name. App.exit
 * consults isReadyToExit and shuts the plug-ins down only when they agree. Both App and the logger
 * are global, so tearDown resets them after every test.
 */
package com.ellelia.plugin;

import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.ellelia.app.App;
import com.ellelia.app.EmptyApp;
import com.ellelia.gui.Console;
import com.ellelia.util.AppLogger;
import com.ellelia.util.Logger;
import com.ellelia.util.SimpleLogger;

import java.util.Vector;

import org.junit.After;
import org.junit.Test;

/** Plug-ins are loaded by class name, started once, and may keep the application from exiting. */
public class PlugInManagerTest {

    /** A plug-in that counts its starts and can refuse to exit. */
    public static class Counting extends PlugIn {
        /**
         * starts is counted so a repeated load can be shown not to start the plug-in a second
         * time; firstTime keeps the flag from the last start.
         */
        int starts;
        boolean firstTime;
        /**
         * Starts as true so that exit goes ahead unless a test sets it to false.
         */
        boolean ready = true;
        boolean shutDown;

        public void startUp(App app, boolean firstTime) {
            super.startUp(app, firstTime);
            starts++;
            this.firstTime = firstTime;
        }

        public void connect(Console console) {
        }

        public void shutDown(boolean lastTime) {
            shutDown = true;
        }

        public int getVersion() {
            return 1;
        }

        protected void readExternal(SerializationInput in) {
        }

        protected void writeExternal(SerializationOutput out) {
        }

        public boolean isReadyToExit() {
            return ready;
        }
    }

    @After
    public void tearDown() {
        // Resets the application and logger, which are global, so that a later test does not
        // inherit plug-ins or a collecting logger.
        App.tearDown();
        AppLogger.setLogger(new SimpleLogger());
    }

    @Test
    public void aPlugInIsLoadedByClassNameAndStartedOnce() {
        App app = new EmptyApp();
        PlugInManager manager = new PlugInManager(app);
        final Vector<PlugIn> started = new Vector<PlugIn>();
        manager.addListener(new PlugInListener() {
            public void afterStartUp(PlugIn p) {
                started.add(p);
            }
            public void beforeShutDown(PlugIn p) {
            }
        });
        // The second tryLoading gives back the same instance without starting it again, so starts
        // stays at 1 and the listener hears of it once.
        Counting p = (Counting) manager.tryLoading(Counting.class.getName());
        assertSame(p, manager.tryLoading(Counting.class.getName()));
        assertEquals(1, p.starts);
        assertTrue(p.firstTime);
        assertEquals(1, started.size());
        // The plug-in is found both through its base type and through its class name.
        assertSame(p, manager.findPlugIn(PlugIn.class));
        assertSame(p, manager.findPlugIn(Counting.class.getName()));
    }

    @Test
    public void aNameThatIsNoPlugInLoadsNothing() {
        final Vector<String> reported = new Vector<String>();
        // The logger is replaced so the test can count whatever the manager reports, whether
        // through firewall or as an exception.
        AppLogger.setLogger(new SimpleLogger() {
            public void firewall(String msg) {
                reported.add(msg);
            }
            public void logException(Throwable t) {
                reported.add(t.toString());
            }
        });
        PlugInManager manager = new PlugInManager(new EmptyApp());
        // A missing class and a class that is not a plug-in each give null and one report, two in
        // all, and the plug-in set stays empty.
        assertNull(manager.tryLoading("no.such.PlugIn"));
        assertNull(manager.tryLoading(String.class.getName()));
        assertEquals(0, manager.getPlugInSet().size());
        assertEquals(2, reported.size());
    }

    @Test
    public void aBusyPlugInKeepsTheAppFromExitingAndAllShutDownOnExit() {
        App app = new EmptyApp();
        PlugInManager manager = new PlugInManager(app);
        Counting p = (Counting) manager.tryLoading(Counting.class.getName());
        // While the plug-in refuses, exit must not shut it down; once it is ready, the second exit
        // does shut it down.
        p.ready = false;
        app.exit();
        assertTrue(!p.shutDown);
        p.ready = true;
        app.exit();
        assertTrue(p.shutDown);
    }
}
