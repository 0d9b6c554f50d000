/*
 * Builds MonkeyPaths from bytes laid out as a saved project stores them, merges two such sets, and
 * looks up a profile's paths by name. The first value of each saved row indexes the project's path
 * data, as the lookup shows: rows {2, 1} and {5, 3} give items 2 and 5. That is why the project
 * gets six browser items before the lookup.
 */
package webtool.monkey;

import com.ellelia.util.DataSerializationInputStream;
import com.ellelia.util.DataSerializationOutputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

import junit.framework.TestCase;

import webtool.path.BrowserItem;
import webtool.path.PathData;
import webtool.project.WebProject;

/**
 * Saving and loading the load test settings and virtual user paths of a project.
 */
public class MonkeyInfoTest extends TestCase {

    public void testPathsMergeAndLookUpByProfile() throws Exception {
        MonkeyPaths a = read(new int[][] {{2, 1}});
        // Both sets are under the profile "Path User", so merging adds the second set's row to the
        // same entry.
        a.add(read(new int[][] {{5, 3}}));
        WebProject project = new WebProject();
        PathData data = project.getPathData(true);
        // Six items, so that index 5 exists.
        for (int i = 0; i < 6; i++) {
            data.add(new BrowserItem(project));
        }
        project.putProjectData("MonkeyPaths", a);
        MonkeyProfile p = new MonkeyProfile();
        p.setName("Path User");
        Vector paths = a.add(null, p);
        // One path per merged row, in the order the rows were added.
        assertEquals(2, paths.size());
        assertSame(data.elementAt(2), paths.elementAt(0));
        assertSame(data.elementAt(5), paths.elementAt(1));
        Iterator it = a.iterator();
        assertEquals("Path User", ((Map.Entry) it.next()).getKey());
        // Merging left a single entry, keyed by the profile name.
        assertFalse(it.hasNext());
        p.setName("Random User");
        // A profile name with no saved paths gives an empty vector, not null.
        assertEquals(0, a.add(null, p).size());
    }

    /** Paths of one profile, "Path User", as a saved project holds them. */
    private static MonkeyPaths read(int[][] rows) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataSerializationOutputStream out = new DataSerializationOutputStream(bytes);
        // Layout: version byte 1, the profile count, the profile name, the row count, then each
        // row as its length followed by its values.
        out.writeByteVersion(1);
        out.writeInt(1, "count");
        com.ellelia.file.FileUtil.writeUTF(out, "Path User", "profile");
        out.writeInt(rows.length, "rows");
        for (int i = 0; i < rows.length; i++) {
            out.writeInt(rows[i].length, "columns");
            for (int j = 0; j < rows[i].length; j++)
                out.writeInt(rows[i][j], "value");
        }
        // Flushed so that every byte is in the array before it is copied.
        out.flush();
        MonkeyPaths paths = new MonkeyPaths();
        paths.readExternal(new DataSerializationInputStream(new ByteArrayInputStream(bytes.toByteArray())), false);
        return paths;
    }
}
