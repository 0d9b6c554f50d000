/*
 * Exercises the file tree outside a window. Each test gets a fresh temporary folder and a TestApp,
 * and tearDown deletes the folder and exits the app. One test reads the child nodes' file names to
 * check their order and the refresh after changes on disk, then builds a file's popup menu. The
 * other overrides doPopup to record what a synthetic right-click hands over.
 */
package webtool.file;

import com.ellelia.file.FileUtil;
import com.ellelia.test.TestCase;

import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Vector;

import javax.swing.JPopupMenu;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import webtool.app.TestApp;

public class WebtoolFileTreeTest extends TestCase
{
    private TestApp app;
    private File dir;

    public WebtoolFileTreeTest(String name)
    {
        super(name);
    }

    protected void setUp() throws Exception
    {
        super.setUp();
        app = TestApp.setUp(this);
        // createTempFile and then delete frees a unique name for mkdir. The name is made canonical
        // because the root node's user object is compared to it with equals.
        dir = File.createTempFile("tree", "").getCanonicalFile();
        dir.delete();
        dir.mkdir();
    }

    protected void tearDown() throws Exception
    {
        super.tearDown();
        FileUtil.delete(dir);
        app.exit();
    }

    /**
     * Lists the names of the node's direct children in tree order, each followed by a space, for
     * example "Sub a.html b.txt ".
     */
    private static String children(DefaultMutableTreeNode node)
    {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < node.getChildCount(); i++)
        {
            sb.append(((File)((DefaultMutableTreeNode)node.getChildAt(i)).getUserObject()).getName()).append(' ');
        }
        return sb.toString();
    }

    /**
     * The file viewer opens at its directory, lists folders before files, follows changes on disk
     * and offers a menu for a file.
     */
    public void testViewerFollowsDirectory() throws Exception
    {
        new File(dir, "b.txt").createNewFile();
        new File(dir, "Sub").mkdir();
        new File(dir, "a.html").createNewFile();
        WebtoolFileTree tree = new WebtoolFileTree(dir, false);
        TreePath path = tree.findTreePath(dir, false);
        DefaultMutableTreeNode node = (DefaultMutableTreeNode)path.getLastPathComponent();
        assertEquals(dir, node.getUserObject());
        assertTrue(tree.isExpanded(path));
        // Sub comes first although it was created second, and the files follow by name: a.html
        // before b.txt.
        assertEquals("Sub a.html b.txt ", children(node));

        File c = new File(dir, "C.txt");
        c.createNewFile();
        new File(dir, "b.txt").delete();
        new File(dir, "A").mkdir();
        // One update call, given only the new file, also drops b.txt and adds folder A. The names
        // are ordered ignoring case, so a.html comes before C.txt.
        tree.update(c);
        assertEquals("A Sub a.html C.txt ", children(node));

        File page = new File(dir, "a.html");
        // After the refresh, child index 2 is a.html (A, Sub, a.html, C.txt). Passing null as the
        // first argument still yields a non-empty menu.
        JPopupMenu menu = tree.doViewerPopup(null, (DefaultMutableTreeNode)node.getChildAt(2), page);
        assertTrue(menu.getComponentCount() > 0);
    }

    /** A right click on a file's row hands the row to the tree's own popup, which offers Edit. */
    public void testRightClickOnFileReachesTreePopup() throws Exception
    {
        final File page = new File(dir, "a.html");
        page.createNewFile();
        final Vector shown = new Vector();
        WebtoolFileTree tree = new WebtoolFileTree(dir, false) {
            public void doPopup(Object o, MouseEvent event)
            {
                shown.add(((DefaultMutableTreeNode)o).getUserObject());
            }
        };
        // Gives the tree an area, so the file's row has bounds to click in.
        tree.setSize(300, 300);
        Rectangle row = tree.getPathBounds(tree.findTreePath(page, true));
        // META_DOWN_MASK is how AWT marks a right-button press, and popupTrigger is true. The
        // press lands one pixel inside the row's corner.
        tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, 0, MouseEvent.META_DOWN_MASK,
                                          row.x + 1, row.y + 1, 1, true));
        // Exactly one popup was requested, and it was given the file's node.
        assertEquals("[" + page + "]", shown.toString());
    }
}
