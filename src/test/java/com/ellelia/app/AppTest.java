/*
 * Tests the application core: the static feature registry and its listeners, the lock and its
 * interrupt, exit listeners that refuse to exit, and the splitting of script arguments. App keeps
 * static state, such as the current app, its features and whether it is locked, so tearDown resets
 * it after each test.
 */
package com.ellelia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.Serializable;
import java.util.Vector;

import org.junit.After;
import org.junit.Test;

/** Features, lock, exit listeners and script arguments of the application core. */
public class AppTest {

    @After
    public void tearDown() {
        // Without this reset, the app, features and lock of one test would leak into the next.
        App.tearDown();
    }

    @Test
    public void featuresAreFoundByTypeAndByNameAndReported() {
        App app = new EmptyApp();
        final Vector<Object> added = new Vector<Object>();
        app.addFeatureListener(new FeatureListener() {
            public void addedFeature(Object f) {
                added.add(f);
            }
            public void removedFeature(Object f) {
                added.remove(f);
            }
        });
        String text = "feature";
        App.addAppFeature(text);
        // Adding the same object a second time is ignored and not reported again, so exactly one
        // event arrives.
        App.addAppFeature(text);
        assertEquals(1, added.size());
        // A feature is found by any of its supertypes or interfaces, whether given as a class or
        // as a class name.
        assertSame(text, App.getAppFeature(CharSequence.class));
        assertSame(text, App.getAppFeature(Serializable.class.getName()));
        assertNull(App.getAppFeature(Integer.class));
        App.removeAppFeature(text);
        assertTrue(added.isEmpty());
        // After removal, the instance lookup on the app no longer finds the feature either.
        assertNull(app.getFeature(String.class));
    }

    @Test
    public void interruptStopsTheJobThatHoldsTheLock() throws Exception {
        final App app = new EmptyApp();
        final Lock lock = new Lock("job", null);
        final boolean[] actionRan = new boolean[1];
        final boolean[] workerInterrupted = new boolean[1];
        // The main thread holds the monitor before it starts the worker, so the worker's notify
        // cannot come before the wait; the wait is bounded to 5 seconds.
        final Object started = new Object();
        Thread worker = new Thread() {
            public void run() {
                app.lock(lock);
                synchronized (started) {
                    started.notify();
                }
                try {
                    Thread.sleep(10000);
                } catch (InterruptedException e) {
                    workerInterrupted[0] = true;
                }
                app.unlock();
            }
        };
        synchronized (started) {
            worker.start();
            started.wait(5000);
        }
        assertTrue(App.isAppLocked());
        app.getLock().addInterruptAction(new Runnable() {
            public void run() {
                actionRan[0] = true;
            }
        });
        // Interrupting the lock runs the added action and interrupts the thread holding the lock,
        // which ends the worker's 10 second sleep so it can unlock.
        app.getLock().interrupt();
        worker.join(5000);
        assertTrue(actionRan[0]);
        assertTrue(workerInterrupted[0]);
        assertFalse(App.isAppLocked());
    }

    @Test
    public void anExitListenerCanKeepTheAppRunning() {
        App app = new EmptyApp();
        final int[] exiting = new int[1];
        app.addExitListener(new AppExitListener() {
            public boolean isReadyToExit() {
                return false;
            }
            public void appExiting() {
                exiting[0]++;
            }
        });
        // A listener that is not ready to exit stops the exit: no listener is told appExiting, and
        // the app stays current.
        app.exit();
        assertEquals(0, exiting[0]);
        assertSame(app, App.getApp());
    }

    @Test
    public void scriptArgumentsAreSplitAtSpacesOutsideQuotes() {
        // The double space yields no empty argument, and the quotes keep "my report.html" as one
        // argument with the quotes removed.
        ScriptEvent e = new ScriptEvent(this, "savereport", "-html  \"my report.html\" x");
        Vector<String> args = e.getArgList();
        assertEquals(3, args.size());
        assertEquals("-html", args.get(0));
        assertEquals("my report.html", args.get(1));
        assertEquals("x", args.get(2));
        assertFalse(e.aborted());
        // abort marks the event aborted; the given text does not affect that flag.
        e.abort("bad");
        assertTrue(e.aborted());
    }
}
