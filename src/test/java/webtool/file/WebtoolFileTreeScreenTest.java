/*
 * Drives the running main window through Swing: it starts a tool from a folder's popup menu or
 * from the tool bar, waits for the tool's thread, then reads the first two columns of every result
 * table. Each test returns at once when there is no display. It builds a temporary folder of input
 * files, starts the screen app with a preferences path that has no file, and selects folders in
 * the Files tree on the event thread. In finally it stops the app and deletes the files. The dir
 * field is shared with run, which uses it to find the folder's row.
 */
package webtool.file;

import com.ellelia.app.App;
import com.ellelia.file.FileUtil;
import com.ellelia.test.TestCase;

import java.awt.Component;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileWriter;
import java.nio.file.Files;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

import webtool.app.ScreenApp;
import webtool.app.TestApp;
import webtool.gui.WebtoolConsole;

/**
 * A tool chosen from a folder's menu in the main window's Files tree runs on the files of the
 * folder, as the tool-bar button does. Without a display it is skipped.
 */
public class WebtoolFileTreeScreenTest extends TestCase
{
    private TestApp app;
    private File dir;
    /**
     * Filled by run's second event-thread task and read only after invokeAndWait has returned.
     */
    private final StringBuffer text = new StringBuffer();

    public WebtoolFileTreeScreenTest(String name)
    {
        super(name);
    }

    /**
     * Depth-first walk that adds each showing component of the given type, so hidden menu items
     * and buttons are never clicked.
     */
    private static void collect(Component c, Class type, Vector found)
    {
        if (type.isInstance(c) && c.isShowing())
            found.add(c);
        if (c instanceof Container)
        {
            Component[] children = ((Container)c).getComponents();
            for (int i = 0; i < children.length; i++)
                collect(children[i], type, found);
        }
    }

    /**
     * Creates any missing parent folders first, so a nested path such as sub/bad.xml can be
     * written directly.
     */
    private static void write(File file, String s) throws Exception
    {
        file.getParentFile().mkdirs();
        FileWriter w = new FileWriter(file);
        w.write(s);
        w.close();
    }

    /**
     * Clicks the tool on the tool bar, or in the menu of the folder's row, and answers the file and
     * line of each row the run shows.
     */
    private String run(final String tool, final boolean menu) throws Exception
    {
        // Finding and clicking the components happens on the event thread, and invokeAndWait
        // returns only after the clicks have been dispatched.
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                Vector found = new Vector();
                if (menu)
                {
                    WebtoolFileTree tree = ((WebtoolConsole)App.getAppConsole()).getFileViewer().getTree();
                    Rectangle row = tree.getPathBounds(tree.findTreePath(dir, false));
                    // A right-button press with popupTrigger set, five pixels into the folder's
                    // row and halfway down, opens the tree's context menu.
                    tree.dispatchEvent(new MouseEvent(tree, MouseEvent.MOUSE_PRESSED, System.currentTimeMillis(),
                        InputEvent.BUTTON3_DOWN_MASK, row.x + 5, row.y + row.height / 2, 1, true, MouseEvent.BUTTON3));
                    // The popup can sit in a window of its own, so every window is searched for
                    // showing menu items.
                    Window[] windows = Window.getWindows();
                    for (int i = 0; i < windows.length; i++)
                        collect(windows[i], JMenuItem.class, found);
                }
                else
                    collect(app.getWebtoolConsole().getToolBar(), AbstractButton.class, found);
                // Each found item whose text equals the tool name is clicked. If none matches,
                // nothing starts and the tables are read as they stand.
                for (int i = 0; i < found.size(); i++)
                {
                    if (tool.equals(((AbstractButton)found.elementAt(i)).getText()))
                        ((AbstractButton)found.elementAt(i)).doClick();
                }
            }
        });
        // the run's own thread, named after the tool
        Thread[] threads = new Thread[Thread.activeCount() + 10];
        // The ten spare slots leave room for threads started after activeCount, because enumerate
        // drops any that do not fit. Each thread named after the tool is joined for up to 30
        // seconds, and if there is none the tables are read at once.
        for (int i = Thread.enumerate(threads) - 1; i >= 0; i--)
        {
            if (tool.equals(threads[i].getName()))
                threads[i].join(30000);
        }
        // Cleared before each read, so a second call does not add its rows to the first call's
        // text.
        text.setLength(0);
        SwingUtilities.invokeAndWait(new Runnable() {
            public void run() {
                Vector found = new Vector();
                // Rows come from every showing table in the content pane, in component order, each
                // written as column0:column1 and then a space.
                collect(app.getWebtoolConsole().getContentPane(), JTable.class, found);
                for (int i = 0; i < found.size(); i++)
                {
                    JTable table = (JTable)found.elementAt(i);
                    for (int r = 0; r < table.getRowCount(); r++)
                        text.append(table.getValueAt(r, 0)).append(':').append(table.getValueAt(r, 1)).append(' ');
                }
            }
        });
        return text.toString();
    }

    public void testCheckXMLFromFolderMenu() throws Exception
    {
        if (GraphicsEnvironment.isHeadless())
            return;
        // The canonical folder is used both to select the tree row and to build the expected row
        // text, so both name it the same way.
        dir = Files.createTempDirectory("tree").toFile().getCanonicalFile();
        write(new File(dir, "bad.xml"), "<a><b></a>");
        write(new File(dir, "sub/bad.xml"), "<a>\n<b></a>");
        write(new File(dir, "good.xml"), "<a/>");
        // The temporary name is deleted at once, so the app gets a preferences path with no file
        // behind it.
        File prefs = File.createTempFile("screen", ".wkp");
        prefs.delete();
        app = ScreenApp.start(this, prefs);
        try
        {
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    ((WebtoolConsole)App.getAppConsole()).getFileViewer().getTree().setTreePath(dir);
                }
            });
            String rows = run("Check XML", true);
            // one row a broken file, in the order the folder lists them
            assertEquals(rows, 2, rows.split(" ").length);
            // Each entry ends in its line number and then a space, so ":1 " cannot match a longer
            // number such as ":12".
            assertTrue(rows, rows.indexOf(new File(dir, "bad.xml") + ":1 ") >= 0);
            assertTrue(rows, rows.indexOf(new File(dir, "sub/bad.xml") + ":2 ") >= 0);
            // The tool-bar run, with the same folder still selected, must give exactly the text of
            // the menu run.
            assertEquals(rows, run("Check XML", false));
        }
        finally
        {
            ScreenApp.stop();
            FileUtil.delete(dir);
            prefs.delete();
        }
    }

    /** Two folders picked together: Analyze server log from their menu asks once for each log. */
    public void testAnalyzeServerLogOnTwoFolders() throws Exception
    {
        if (GraphicsEnvironment.isHeadless())
            return;
        // Both folders sit under one root, so a single delete in finally removes them.
        File root = Files.createTempDirectory("tree").toFile().getCanonicalFile();
        dir = new File(root, "one");
        final File other = new File(root, "two");
        // One access-log line in Common Log Format, written into each folder.
        String log = "127.0.0.1 - - [10/Oct/2026:13:55:01 +0000] \"GET /index.html HTTP/1.1\" 200 10\n";
        write(new File(dir, "a.log"), log);
        write(new File(other, "b.log"), log);
        File prefs = File.createTempFile("screen", ".wkp");
        prefs.delete();
        app = ScreenApp.start(this, prefs);
        // A one-element array, so the anonymous timer listener can raise a count that the test
        // thread reads.
        final int[] prompts = new int[1];
        // OK on each date prompt, counted
        Timer ok = new Timer(100, new ActionListener() {
            public void actionPerformed(ActionEvent e) {
                Vector found = new Vector();
                Window[] windows = Window.getWindows();
                for (int i = 0; i < windows.length; i++)
                    collect(windows[i], JOptionPane.class, found);
                // Every 100 ms each showing option pane is answered with OK, and the loop header
                // adds one to the count for each pane found.
                for (int i = 0; i < found.size(); i++, prompts[0]++)
                    ((JOptionPane)found.elementAt(i)).setValue(new Integer(JOptionPane.OK_OPTION));
            }
        });
        try
        {
            SwingUtilities.invokeAndWait(new Runnable() {
                public void run() {
                    WebtoolFileTree tree = ((WebtoolConsole)App.getAppConsole()).getFileViewer().getTree();
                    tree.setTreePath(dir);
                    // addSelectionPath keeps the first folder selected and adds the second, so
                    // both are picked when the menu opens.
                    tree.addSelectionPath(tree.findTreePath(other, false));
                }
            });
            // Started before run, so the prompts that show while the tool works are answered.
            ok.start();
            run("Analyze server log", true);
            // One prompt for each folder's log.
            assertEquals(2, prompts[0]);
        }
        finally
        {
            ok.stop();
            ScreenApp.stop();
            FileUtil.delete(root);
            prefs.delete();
        }
    }
}
