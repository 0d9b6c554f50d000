/*
 * Checks TextEditManager, which gathers edits tagged with a timestamp and applies them together
 * while copying a source file to a target. Offsets refer to the original text, and the test's name
 * says edits are made from the end.
 */
package com.ellelia.textedit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Test;

/**
 * The edits of a file are made together, each at its place in the original text; of two
 * overlapping edits the one starting later is made.
 */
public class TextEditManagerTest {
    @Test
    public void editsMadeFromTheEndAndStaleEditsRefused() throws IOException {
        File source = File.createTempFile("page", ".htm");
        File target = File.createTempFile("page", ".out");
        try {
            FileOutputStream out = new FileOutputStream(source);
            out.write("<a href=\"a.htm\">x</a><a href=\"b.htm\">y</a>".getBytes("ISO-8859-1"));
            out.close();

            // The manager takes the stamp 100; add accepts edits carrying the same stamp and
            // refuses the one stamped 200, which is not counted.
            TextEditManager manager = new TextEditManager(100L);
            assertTrue(manager.add(new PartialTextEdit(9, 14, "first.htm"), 100L));
            assertTrue(manager.add(new PartialTextEdit(30, 35, "second.htm"), 100L));
            // The range 12 to 16 overlaps the first edit at 9 to 14, yet it is still accepted and
            // counted as one of the three edits.
            assertTrue(manager.add(new PartialTextEdit(12, 16, "zz"), 100L));
            assertFalse(manager.add(new PartialTextEdit(0, 1, "?"), 200L));
            assertEquals(3, manager.size());

            manager.process(source, target);
            // Offsets 9 to 14 cover a.htm and 30 to 35 cover b.htm. The later-starting edit
            // replaces 12 to 16, the characters tm followed by a quote and '>', with zz, so the
            // overlapped first edit is not made. b.htm becomes second.htm.
            assertEquals("<a href=\"a.hzzx</a><a href=\"second.htm\">y</a>",
                new String(Files.readAllBytes(target.toPath()), "ISO-8859-1"));
        } finally {
            source.delete();
            target.delete();
        }
    }
}
