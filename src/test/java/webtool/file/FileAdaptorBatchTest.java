/*
 * Runs a recording tool over a temporary folder through a file adaptor batch, with and without
 * recursion. The tests check which names the tool is handed and whether the run succeeds. Recorder
 * keeps each name it sees and fails on names starting with x. run sorts those names and returns
 * the run's result and the list as one string. Each test gets a fresh folder holding a.txt and
 * sub/b.txt, which tearDown deletes.
 */
package webtool.file;

import com.ellelia.api.Context;
import com.ellelia.file.FileUtil;
import com.ellelia.tool.BatchContext;
import com.ellelia.tool.Tool;
import com.ellelia.tool.ToolUsable;
import com.ellelia.tool.TopBatchContext;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.File;
import java.io.IOException;
import java.util.Collections;
import java.util.Vector;

import junit.framework.TestCase;

public class FileAdaptorBatchTest extends TestCase
{
    /** Keeps the names handed to it and fails on names starting with x. */
    public static class Recorder extends Tool
    {
        /**
         * Names in the order received; run sorts them, so results do not depend on the order the
         * folder is listed in.
         */
        Vector seen = new Vector();

        public Recorder()
        {
            super("Recorder", null);
        }

        protected void readExternal(SerializationInput in) throws IOException, ClassNotFoundException
        {
            // Reads a one-byte version before the base tool's data and accepts only 1, the version
            // writeExternal writes.
            int version = in.readByteVersion();
            if (version != 1)
                throw new UnsupportedVersion(version);
            super.readExternal(in);
        }

        protected void writeExternal(SerializationOutput out) throws IOException
        {
            out.writeByteVersion(1);
            super.writeExternal(out);
        }

        protected Object applyTool(ToolUsable input, BatchContext bc, Context context)
        {
            // The input's specific object is taken as a File; the result is true unless its name
            // starts with x.
            String name = ((File)input.getSpecific()).getName();
            seen.addElement(name);
            return Boolean.valueOf(!name.startsWith("x"));
        }

        public int hasErrorOutput()
        {
            return 0;
        }

        public boolean hasNonErrorOutput()
        {
            return false;
        }

        /**
         * With this true, the Boolean from applyTool decides whether the run succeeds, as the
         * x.txt case shows.
         */
        public boolean isSuccessIndicator()
        {
            return true;
        }
    }

    private File dir;

    protected void setUp() throws Exception
    {
        // A temporary file is created to get a unique name and then deleted, and mkdirs recreates
        // that path as a folder with sub inside it.
        dir = File.createTempFile("batch", "");
        dir.delete();
        new File(dir, "sub").mkdirs();
        new File(dir, "a.txt").createNewFile();
        new File(dir, "sub/b.txt").createNewFile();
    }

    protected void tearDown() throws Exception
    {
        FileUtil.delete(dir);
    }

    private String run(boolean recursive, Recorder tool) throws Exception
    {
        FileAdaptor batch = new FileAdaptor(dir);
        TopBatchContext top = TopBatchContext.create(tool, batch);
        BatchContext bc = tool.beginBatch(batch, recursive, 0, top, null, top);
        boolean ok = tool.endBatch(bc, top, batch.iterate(tool, bc, top));
        Collections.sort(tool.seen);
        // For example, a non-recursive run gives "true [a.txt, <folder name>, sub]".
        return ok + " " + tool.seen;
    }

    /**
     * A tool run on a folder gets the folder and its files, and those of its subfolders when
     * recursive; a failing file fails the run without stopping it.
     */
    public void testToolRunOnFolder() throws Exception
    {
        // The folder itself and the sub folder are handed to the tool along with the files; b.txt
        // appears only when the run is recursive.
        assertEquals("true [a.txt, " + dir.getName() + ", sub]", run(false, new Recorder()));
        assertEquals("true [a.txt, b.txt, " + dir.getName() + ", sub]", run(true, new Recorder()));
        new File(dir, "x.txt").createNewFile();
        // x.txt turns the result false, while every other name is still visited.
        assertEquals("false [a.txt, b.txt, " + dir.getName() + ", sub, x.txt]", run(true, new Recorder()));
    }
}
