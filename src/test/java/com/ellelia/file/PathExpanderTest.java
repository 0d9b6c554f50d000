/*
 * Checks that PathExpander fills a file name pattern from a page URL: %b gives "page" for this
 * URL, %n gives a number, and %% gives a literal percent sign.
 */
package com.ellelia.file;

import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Test;

/** The target names a file writer fills from its pattern. */
public class PathExpanderTest {

    @Test(timeout = 5000)
    public void aPercentSignBeforeNIsNoNumbering() throws Exception {
        File dir = File.createTempFile("target", "");
        dir.delete();
        dir.mkdir();
        File taken = new File(dir, "page-100%n.txt");
        taken.createNewFile();
        taken.deleteOnExit();
        dir.deleteOnExit();
        PathExpander expander = new PathExpander("http://host/dir/page.html?x=1", null);
        // Although page-100%n.txt already exists, %%n is a literal "%n" with no numbering, so that
        // name is returned unchanged.
        assertEquals("page-100%n.txt", expander.getExpandedPath("%b-100%%n.txt", dir.getPath(), null));
        // With a real %n, the first number used is 0.
        assertEquals("page-0.txt", expander.getExpandedPath("%b-%n.txt", dir.getPath(), null));
    }
}
