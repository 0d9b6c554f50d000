/*
 * Builds editors for the editing tool and keeps the settings they use. applyTool and createFile
 * make an EditorComponent through createEditor and pass it to show. show registers the editor in
 * the editors list and opens it in the console's result windows; the viewer made there removes the
 * editor from the list when it closes, so updatePreferences reaches only open editors. Line end,
 * tab width, tab keeping and beautify column are saved by writeExternal as a versioned record,
 * while the untitled counter and the editor list are not written.
 */
package webtool.editor;

import com.ellelia.api.Context;
import com.ellelia.app.App;
import com.ellelia.file.FileProvider;
import com.ellelia.file.FileUtil;
import com.ellelia.gui.Console;
import com.ellelia.gui.Editor;
import com.ellelia.gui.ResultWindow;
import com.ellelia.gui.ToolControl;
import com.ellelia.tool.BatchContext;
import com.ellelia.tool.FileUsable;
import com.ellelia.tool.Tool;
import com.ellelia.tool.ToolUsable;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JLabel;

import webtool.app.WebtoolConstants;
import webtool.mime.MIMEType;
import webtool.tool.WebTool;

/**
 * The Edit tool: opens files and tool results in editor windows, makes new files, and holds the
 * settings of tabs, line ends and beautifying that its editors use.
 */
public class Edit extends Tool implements Editor
{
    private static final int VERSION = 1;
    private static final String NL_EDIT = "Edit";
    private static final int DEFAULT_TAB_SPACES = 4;

    /**
     * Starts as the platform's line end. Editors fetch it through getReturnString on each use, so
     * a change reaches them without updatePreferences.
     */
    private String returnString = FileUtil.usingWindows() ? EditorContentHelper.nlDOS_EOL
                                                          : EditorContentHelper.nlUNIX_EOL;
    private int tabSpaces = DEFAULT_TAB_SPACES;
    private boolean keepTabs = true;
    /**
     * Negative turns beautifying off; EditorComponent also reports -1 when no Edit tool is
     * registered.
     */
    private int startBeautifyColumn = -1;
    private transient int untitledNumber;
    /**
     * Editors opened through show and not yet closed; updatePreferences walks this list.
     */
    private transient Vector editors = new Vector();

    public Edit()
    {
        super(NL_EDIT, NL_EDIT);
    }

    /**
     * Shows the cursor's line and column above the text of the editor.
     */
    public static void configCursorStatusLabel(final EditorComponent component)
    {
        final JLabel label = new JLabel(" ");
        label.setBorder(BorderFactory.createEmptyBorder(1, 4, 1, 4));
        component.getScrollPane().setColumnHeaderView(label);
        component.addCursorListener(new CursorListener() {
            public void cursorUpdate(Cursor cursor)
            {
                label.setText(WebtoolConstants.get("line.compound", Integer.toString(cursor.getEndRow()),
                                                   Integer.toString(cursor.getEndColumn())));
            }
        });
    }

    /**
     * Opens a file in an editor, the file of an item with a line (an error) at that line, or the
     * text of any other item with its MIME type.
     */
    protected Object applyTool(ToolUsable input, BatchContext context, Context parentContext)
        throws InterruptedException
    {
        Console console = App.getAppConsole();
        if (console == null) {
            // With no application console there is nowhere to show an editor, so the run reports
            // failure.
            return Boolean.FALSE;
        }
        EditorComponent component;
        File file = null;
        int line = 0;
        if (input instanceof FileUsable && !((FileUsable) input).isDirectory()) {
            file = ((FileUsable) input).getFile();
        } else if (input.getSpecific() instanceof FileProvider && input.getKeyValue('l') != null) {
            file = ((FileProvider) input.getSpecific()).getFile();
            line = Integer.parseInt(input.getKeyValue('l'));
        }
        if (file != null) {
            component = createEditor(console, "", WebTool.getType(file), null);
            // The constructor has already started the colorizing and scrolling timer, so a failed
            // read must cancel it, or the discarded editor's tasks keep running.
            if (!component.readFile(file, 0, line)) {
                component.cancelTimer();
                return Boolean.FALSE;
            }
        } else {
            // Any other input is read as text and opened with its own MIME type, titled by its
            // toString.
            String text;
            try {
                text = WebTool.readString(input, context);
            } catch (IOException e) {
                context.reportFatalError(e);
                return Boolean.FALSE;
            }
            component = createEditor(console, text, WebTool.getType(input), input.toString());
        }
        show(console, component);
        return Boolean.TRUE;
    }

    /**
     * Opens a new, untitled document.
     */
    public void createFile()
    {
        Console console = App.getAppConsole();
        if (console != null) {
            show(console, createEditor(console, "", MIMEType.TEXT_PLAIN,
                WebtoolConstants.get("untitled.compound", Integer.toString(getUntitledNumber()))));
        }
    }

    private EditorComponent createEditor(Console console, String text, MIMEType type, String title)
    {
        EditorComponent component = new EditorComponent(console, text, type, false, title);
        component.setInsideMainEditor(true);
        // Uses this tool's own setting; with keepTabs off, the Tab key inserts tabSpaces blanks.
        if (!keepTabs) {
            component.setTabString(spaces());
        }
        configCursorStatusLabel(component);
        return component;
    }

    private void show(Console console, final EditorComponent component)
    {
        // The viewer is assigned before the window is added and shown, so createResultWindow and
        // the popup menu use this closing variant.
        editors.add(component);
        component.editorViewer = new EditorViewer(component) {
            public void close()
            {
                super.close();
                // Dropping the editor here keeps updatePreferences from touching closed editors.
                editors.remove(component);
            }
        };
        console.getResultWindowManager().addWindow(component, component.editorViewer);
        console.showResults(component.editorViewer);
    }

    private String spaces()
    {
        // A tabSpaces of 4 gives four blanks; zero or a negative count gives an empty string.
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < tabSpaces; i++) {
            buf.append(' ');
        }
        return buf.toString();
    }

    /**
     * Numbers the untitled documents of the session, from 1.
     */
    public synchronized int getUntitledNumber()
    {
        // Pre-increments under the lock: the first call returns 1 and the next returns 2, and
        // concurrent callers never get the same number.
        return ++untitledNumber;
    }

    public Object getUndoKey()
    {
        return this;
    }

    /**
     * Gives the open editors the changed settings.
     */
    public void updatePreferences()
    {
        // Iterates over a copy, so an editor that closes meanwhile does not disturb the loop. Only
        // the tab string is pushed; the other settings are read on demand.
        for (Iterator it = new Vector(editors).iterator(); it.hasNext(); ) {
            EditorComponent component = (EditorComponent) it.next();
            component.setTabString(keepTabs ? "\t" : spaces());
            component.repaint();
        }
    }

    public String getReturnString()
    {
        return returnString;
    }

    public void setReturnString(String returnString)
    {
        this.returnString = returnString;
    }

    public boolean isUNIX_EOL()
    {
        // Both this test and isDOS_EOL are false when returnString holds any other value.
        return EditorContentHelper.nlUNIX_EOL.equals(returnString);
    }

    public boolean isDOS_EOL()
    {
        return EditorContentHelper.nlDOS_EOL.equals(returnString);
    }

    public int getTabSpaces()
    {
        return tabSpaces;
    }

    public void setTabSpaces(int tabSpaces)
    {
        this.tabSpaces = tabSpaces;
    }

    public boolean keepTabs()
    {
        return keepTabs;
    }

    public void setKeepTabs(boolean keepTabs)
    {
        this.keepTabs = keepTabs;
    }

    /**
     * Lines longer than this column are beautified on opening; negative turns it off.
     */
    public int getStartBeautifyColumn()
    {
        return startBeautifyColumn;
    }

    public void setStartBeautifyColumn(int column)
    {
        startBeautifyColumn = column;
    }

    public int hasErrorOutput()
    {
        return 0;
    }

    public boolean hasNonErrorOutput()
    {
        return true;
    }

    public ToolControl getNewControl()
    {
        return new EditToolControl(this);
    }

    public ResultWindow createResultWindow(Console console)
    {
        // A fresh plain-text editor titled with the tool's name; it is not added to editors.
        EditorComponent component = createEditor(console, "", MIMEType.TEXT_PLAIN, getName());
        return component.createResultWindow(console);
    }

    protected void writeExternal(SerializationOutput out) throws IOException
    {
        super.writeExternal(out);
        // The fields follow the version number in this exact order, and readExternal must read
        // them back in the same order.
        out.writeIntVersion(VERSION);
        out.writeUTF(returnString, "returnString");
        out.writeInt(tabSpaces, "tabSpaces");
        out.writeBoolean(keepTabs, "keepTabs");
        out.writeInt(startBeautifyColumn, "startBeautifyColumn");
    }

    protected void readExternal(SerializationInput in) throws IOException, ClassNotFoundException
    {
        super.readExternal(in);
        int version = in.readIntVersion();
        // Only version 1 is known, and any other number throws UnsupportedVersion. Adding a field
        // therefore needs a new VERSION and a matching case.
        switch (version) {
            case 1:
                returnString = in.readUTF("returnString");
                tabSpaces = in.readInt("tabSpaces");
                keepTabs = in.readBoolean("keepTabs");
                startBeautifyColumn = in.readInt("startBeautifyColumn");
                break;
            default:
                throw new UnsupportedVersion(version);
        }
    }
}
