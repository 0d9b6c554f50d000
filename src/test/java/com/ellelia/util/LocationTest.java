/*
 * Tests file locations in a temporary tree holding "tests" and "data" folders, removed after each
 * test. It computes and resolves a relative path between two files. It checks that a
 * RelativeLocation saved against one file resolves beside another file after reading, and that a
 * BaseFile reads back as an equal location.
 */
package com.ellelia.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

import junit.framework.TestCase;

import com.ellelia.file.BaseFile;
import com.ellelia.file.FileUtil;

/** Locations of saved files: relative paths, resolution, and locations that move with their file. */
public class LocationTest extends TestCase {

    private File root;

    protected void setUp() throws Exception {
        // A fresh temporary file name is deleted and reused as a folder; it is canonical, so the
        // paths compared later agree.
        root = File.createTempFile("loc", "").getCanonicalFile();
        root.delete();
        new File(root, "tests").mkdirs();
        new File(root, "data").mkdirs();
    }

    protected void tearDown() {
        FileUtil.delete(root);
    }

    public void testRelativePathAndResolution() throws Exception {
        File test = new File(root, "tests/a.tst");
        File data = new File(root, "data/b.csv");
        String rel = FileUtil.getRelativePath(test, data);
        // From tests/a.tst, the path to data/b.csv goes up one folder, so it comes out as
        // ../data/b.csv with platform separators.
        assertEquals(".." + File.separator + "data" + File.separator + "b.csv", rel);
        BaseLocation resolved = new BaseFile(test).resolvePath(rel);
        assertEquals(data.getCanonicalPath(), new File(resolved.getIdentifier()).getCanonicalPath());
        // An absolute path string comes back unchanged, whatever base file is given.
        assertEquals(data.getPath(), FileUtil.getFileFromString(data.getPath(), test).getPath());
    }

    public void testRelativeLocationMovesWithItsFile() throws Exception {
        File test = new File(root, "tests/a.tst");
        File data = new File(root, "data/b.csv");
        RelativeLocation loc = new RelativeLocation(new BaseFile(data), new Trunk(new BaseFile(test), null));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectSerializationOutputStream out = new ObjectSerializationOutputStream(bytes);
        loc.writeOn(out);
        out.close();

        // read back under a test file in another folder: the data is looked for beside it
        File moved = new File(root, "moved/x/a.tst");
        RelativeLocation read = RelativeLocation.readFrom(
            new ObjectSerializationInputStream(new ByteArrayInputStream(bytes.toByteArray())),
            new Trunk(new BaseFile(moved), null));
        assertEquals(new File(root, "moved/data/b.csv").getCanonicalPath(),
            new File(read.getFile().getIdentifier()).getCanonicalPath());
    }

    public void testBaseLocationRoundTrip() throws Exception {
        BaseFile f = new BaseFile(new File(root, "tests/a.tst"));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectSerializationOutputStream out = new ObjectSerializationOutputStream(bytes);
        f.writeOn(out);
        out.close();
        BaseLocation read = BaseLocation.readFrom(new ObjectSerializationInputStream(new ByteArrayInputStream(bytes.toByteArray())));
        assertTrue(read instanceof BaseFile);
        // A round trip through the binary stream keeps the BaseFile class and an equal location.
        assertEquals(f, read);
    }
}
