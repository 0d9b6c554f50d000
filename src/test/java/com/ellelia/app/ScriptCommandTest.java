/*
 * Checks that App runs a script line by finding the action whose "Command" value matches the
 * line's first word, ignoring case, and handing it the rest as parsed arguments. It also checks
 * that a script file stops at its first failing line. setUp registers one echo action that records
 * every run in runs, and tearDown calls the static App.tearDown after each test.
 */
package com.ellelia.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.ellelia.tool.ActionKey;
import com.ellelia.tool.StringKey;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileWriter;
import java.util.Vector;

import javax.swing.AbstractAction;
import javax.swing.Action;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/** Script lines find their action by command word and hand it the arguments. */
public class ScriptCommandTest {

    private App app;
    private final Vector<String> runs = new Vector<String>();

    @Before
    public void setUp() {
        app = new EmptyApp();
        ActionKey key = new StringKey("script");
        // The echo action records "command:arguments" for each run. It aborts with a message when
        // any argument is "fail", which makes execute return false and executeFile return that
        // message.
        Action echo = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                ScriptEvent event = (ScriptEvent) e;
                runs.add(event.getActionCommand() + ":" + event.getArgList());
                if (event.getArgList().contains("fail")) {
                    event.abort("failed " + event.getArgs());
                }
            }
        };
        // The "Command" value is the word that lookupAction and execute match, so the action is
        // found as "echo", "ECHO" or "Echo" but not as "echoes".
        echo.putValue("Command", "echo");
        app.addAction(key, echo);
    }

    @After
    public void tearDown() {
        App.tearDown();
    }

    @Test
    public void aLineRunsTheActionOfItsWordIgnoringCase() {
        assertNotNull(app.lookupAction("ECHO"));
        assertNull(app.lookupAction("echoes"));
        // Leading spaces are skipped and the command keeps the case it was typed with. The
        // double-quoted "b c" becomes a single argument, so the run is recorded as Echo:[a, b c].
        assertTrue(app.execute("  Echo a \"b c\""));
        assertEquals("Echo:[a, b c]", runs.get(0));
        // A line starting with # succeeds without running any action, so runs still holds one
        // entry.
        assertTrue(app.execute("# echo comment"));
        assertEquals(1, runs.size());
    }

    @Test
    public void unknownOrAbortedCommandsFail() {
        assertFalse(app.execute("nosuch 1"));
        // "nosuch" finds no action and fails without a run, while "echo fail" runs once and then
        // aborts, so one run is counted in all.
        assertFalse(app.execute("echo fail"));
        assertEquals(1, runs.size());
    }

    @Test
    public void aScriptFileStopsAtTheFirstFailingLine() throws Exception {
        File script = File.createTempFile("script", ".txt");
        script.deleteOnExit();
        FileWriter w = new FileWriter(script);
        w.write("echo 1\n\n# note\necho fail here\necho 3\n");
        w.close();
        // Lines run in order: "echo 1" runs, the blank line and the # line are skipped, and "echo
        // fail here" runs and aborts with "failed fail here". "echo 3" never runs, which leaves
        // two runs.
        assertEquals("failed fail here", app.executeFile(script));
        assertEquals(2, runs.size());
        script.delete();
        // Once the file is deleted, executeFile still returns a non-null message rather than
        // throwing.
        assertNotNull(app.executeFile(script));
    }
}
