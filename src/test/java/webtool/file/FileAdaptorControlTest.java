/*
 * Checks that a file input edited through its control can switch to a path relative to the test
 * file that owns it, and that the saved input resolves against a different test location when read
 * back. setUp builds a temporary tree with a/tests, a/data and b/tests, and tearDown deletes it.
 * The test reaches the control's widgets by index, applies, writes the adaptor to bytes and reads
 * it back under a Trunk for a test file in b/tests.
 */
package webtool.file;

import com.ellelia.file.BaseFile;
import com.ellelia.file.FileUtil;
import com.ellelia.util.ObjectSerializationInputStream;
import com.ellelia.util.ObjectSerializationOutputStream;
import com.ellelia.util.Trunk;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

import javax.swing.JCheckBox;
import javax.swing.JTextField;

import junit.framework.TestCase;

public class FileAdaptorControlTest extends TestCase
{
    private File dir;

    protected void setUp() throws Exception
    {
        // createTempFile reserves a unique name, and deleting the file frees that name for use as
        // a folder. The canonical form matters because the results are compared with
        // getCanonicalPath.
        dir = File.createTempFile("files", "").getCanonicalFile();
        dir.delete();
        new File(dir, "a/tests").mkdirs();
        new File(dir, "a/data").mkdirs();
        // b/data is never created, and the moved input is compared by canonical path, which does
        // not need the file to exist.
        new File(dir, "b/tests").mkdirs();
    }

    protected void tearDown() throws Exception
    {
        FileUtil.delete(dir);
    }

    /**
     * A tool input switched to a relative path is saved so, and found beside the test after the
     * test moves.
     */
    public void testRelativeInputFollowsTheTest() throws Exception
    {
        File data = new File(dir, "a/data/d.csv");
        FileAdaptor input = new FileAdaptor(data, new Trunk(new BaseFile(new File(dir, "a/tests/t.tst")), null));
        FileAdaptorControl control = new FileAdaptorControl(input);
        JTextField field = (JTextField)control.getComponent(0);
        // Index 0 is taken as the path text field, and it first shows the absolute path the
        // adaptor was built with.
        assertEquals(data.getPath(), field.getText());
        ((JCheckBox)control.getComponent(2)).doClick();
        // Seen from a/tests/t.tst, the data file is one folder up and then under data, so the
        // field shows ../data/d.csv with the platform separator.
        assertEquals(".." + File.separator + "data" + File.separator + "d.csv", field.getText());
        control.apply();
        // apply resolves the relative text against the test's folder, so the stored file is again
        // the original absolute path.
        assertEquals(data.getPath(), input.getFile().getCanonicalPath());
        assertTrue(input.getPersistAsRelativePath());

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectSerializationOutputStream out = new ObjectSerializationOutputStream(bytes);
        input.writeOn(out);
        out.close();
        // The Trunk now points at b/tests/t.tst, so the saved ../data/d.csv resolves from b/tests
        // to b/data/d.csv.
        FileAdaptor moved = FileAdaptor.readFrom(new ObjectSerializationInputStream(
            new ByteArrayInputStream(bytes.toByteArray())), new Trunk(new BaseFile(new File(dir, "b/tests/t.tst")), null));
        assertEquals(new File(dir, "b/data/d.csv").getCanonicalPath(), moved.getFile().getCanonicalPath());
    }
}
