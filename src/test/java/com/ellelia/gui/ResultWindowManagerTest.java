/*
 * Checks ResultWindowManager with the app in command-line mode, where result windows are
 * TextResultWindow objects that hold text. setUp adds the manager to the app as a feature, and the
 * tests then reach its windows by title through ResultUtil and TextResultStream. The manager keeps
 * windows by id, tracks which one is on top, and drops a window when it closes.
 */
package com.ellelia.gui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.ellelia.app.App;

/** Result windows in command-line mode: kept by id, found by title, text read back, closed. */
public class ResultWindowManagerTest {
    private App app;
    private ResultWindowManager manager;

    /**
     * A ResultWindowUser whose id and window title are both its title string, so getWindow with
     * create true makes a TextResultWindow with that title.
     */
    private static class User implements ResultWindowUser {
        private String title;

        User(String title) {
            this.title = title;
        }

        public Object getResultWindowID() {
            return title;
        }

        public ResultWindow createResultWindow(Console console) {
            return new TextResultWindow(title);
        }
    }

    @Before
    public void setUp() {
        // The app is created and its mode set before the manager is made and added as a feature.
        app = new App(true);
        app.setGUIMode(1);
        manager = new ResultWindowManager(null);
        app.addFeature(manager);
    }

    @After
    public void tearDown() {
        App.tearDown();
    }

    @Test
    public void textReachesCallersWithoutConsole() {
        User user = new User("Statistics");
        // With create false, getWindow returns null for an unknown user instead of making a
        // window; with true it makes one, and later calls return that same window.
        assertNull(manager.getWindow(user, false));
        TextResultWindow window = (TextResultWindow)manager.getWindow(user, true);
        window.append("pages: 3\n");
        window.append("forms: 1\n");
        assertSame(window, manager.getWindow(user, false));
        assertEquals("pages: 3\nforms: 1\n", ResultUtil.getResultWindow("Statistics").getText());
        assertNull(ResultUtil.getResultWindow("Other"));

        // lookupResultWindow matches the current title, so after the rename the old title finds
        // nothing.
        window.setTitle("Project statistics");
        assertSame(window, manager.lookupResultWindow("Project statistics"));
        assertNull(manager.lookupResultWindow("Statistics"));
    }

    @Test
    public void streamTextGoesToItsWindow() throws java.io.IOException {
        // The stream finds or creates the window with its title, and each write appends to it at
        // once. Closing the stream leaves the window in place, so the manager still holds one
        // window.
        TextResultStream stream = new TextResultStream("HTTP Traffic");
        stream.write("GET / HTTP/1.1\n".getBytes("UTF-8"));
        assertEquals("GET / HTTP/1.1\n", ResultUtil.getResultWindow("HTTP Traffic").getText());
        stream.write("Host: x".getBytes("UTF-8"));
        stream.close();
        assertEquals("GET / HTTP/1.1\nHost: x", ResultUtil.getResultWindow("HTTP Traffic").getText());
        assertEquals(1, manager.size());
    }

    @Test
    public void windowsReplacedRaisedAndClosed() {
        TextResultWindow first = new TextResultWindow("A");
        TextResultWindow second = new TextResultWindow("B");
        manager.addWindow("a", first);
        manager.addWindow("b", second);
        // top(null) returns the window on top, which here is the last one added; top with an id
        // raises that window and returns it.
        assertSame(second, manager.top(null));
        assertSame(first, manager.top("a"));
        assertSame(first, manager.top(null));

        TextResultWindow replacement = new TextResultWindow("A2");
        // Adding under an id already in use replaces the window kept for that id, so the count
        // stays at 2.
        manager.addWindow("a", replacement);
        assertEquals(2, manager.size());
        assertSame(replacement, manager.getWindow("a"));

        // Closing a window removes it from the manager. Closing the replaced window afterwards
        // changes nothing, since the manager no longer holds it.
        replacement.close();
        assertNull(manager.getWindow("a"));
        assertEquals(1, manager.size());
        first.close();
        assertEquals(1, manager.size());
    }
}
