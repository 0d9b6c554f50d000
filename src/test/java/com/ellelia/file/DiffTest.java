/*
 * Checks the difference records that Diff produces between two line arrays, the leading-number
 * parsing of IntegerUtil that is applied to their type strings, and a string cache that writes
 * strings and reads them back. A type string gives the old lines, then a letter c, a or d, then
 * the new lines.
 */
package com.ellelia.file;

import java.util.Vector;

import junit.framework.TestCase;

import com.ellelia.util.IntegerUtil;

/** The diff records regression controls are built from and patched with. */
public class DiffTest extends TestCase {

    public void testDifferenceTypes() throws Exception {
        String[] oldLines = Diff.lines("a\nb\nc\nd");
        String[] newLines = Diff.lines("a\nB\nc\nd\ne\nf");
        Vector diffs = Diff.getDifferences(oldLines, newLines);
        assertEquals(2, diffs.size());
        Difference change = (Difference)diffs.elementAt(0);
        assertEquals("2c2", change.getType());
        assertEquals("< b\n---\n> B", change.getDetails());
        Difference add = (Difference)diffs.elementAt(1);
        assertEquals("4a5,6", add.getType());
        assertEquals("> e\n> f", add.getDetails());
        Difference delete = (Difference)Diff.getDifferences(newLines, oldLines).elementAt(1);
        assertEquals("5,6d4", delete.getType());
        // CRLF, CR and LF split lines alike, and a trailing newline adds no line, so these texts
        // match the old lines exactly.
        assertEquals(0, Diff.getDifferences(oldLines, Diff.lines("a\r\nb\rc\nd\n")).size());
    }

    public void testTypeNumbersAreReadFromTheFront() {
        // parseInt reads the digits at the front and stops at the first other character; with no
        // digit in front, as in "a5", it gives 0. isNumber, in contrast, does not accept a string
        // with letters after its digits.
        assertEquals(4, IntegerUtil.parseInt("4a5,6"));
        // Index 4 of "4a5,6" starts at "6", the last new line number of the range.
        assertEquals(6, IntegerUtil.parseInt("4a5,6".substring(4)));
        assertEquals(0, IntegerUtil.parseInt("a5"));
        assertFalse(IntegerUtil.isNumber("4a5"));
    }

    public void testStringCacheRoundTrip() throws Exception {
        java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
        com.ellelia.util.ObjectSerializationOutputStream out = new com.ellelia.util.ObjectSerializationOutputStream(bytes);
        // Each string passes through one writer and comes back through one reader in the same
        // order; the null written between the two "x" values is read back as null.
        StrCacheWriter scw = new StrCacheWriter();
        scw.write(out, "x");
        scw.write(out, null);
        scw.write(out, "x");
        out.close();
        com.ellelia.util.ObjectSerializationInputStream in = new com.ellelia.util.ObjectSerializationInputStream(
            new java.io.ByteArrayInputStream(bytes.toByteArray()));
        StrCacheReader scr = new StrCacheReader();
        assertEquals("x", scr.read(in));
        assertNull(scr.read(in));
        assertEquals("x", scr.read(in));
    }
}
