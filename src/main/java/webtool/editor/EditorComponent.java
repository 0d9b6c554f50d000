/*
 * Renders and edits an EditorTextContent built by a content factory; the content holds the text,
 * cursor, colorizer, undo and file state. This component turns mouse and key events into cursor
 * moves and edits, and paints the visible lines through the colorizer. Edits go through
 * replaceSelection or the content's delete calls and set the content's new-data flag, which
 * colorizeText clears and acts on. The constructor schedules periodic colorizing and scrolling
 * tasks. Each caret change is followed by resetScrollBars, fireCursorEvents and repaint, so the
 * view, the status listeners and the screen stay in step.
 */
package webtool.editor;

import com.ellelia.app.App;
import com.ellelia.file.FileUtil;
import com.ellelia.gui.Console;
import com.ellelia.gui.PopupUtil;
import com.ellelia.gui.ResultWindow;
import com.ellelia.soap.PopulateListener;
import com.ellelia.util.AppFeatureProvider;
import com.ellelia.util.AppLogger;
import com.ellelia.xml.schemas.SchemaImportListener;

import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.datatransfer.Clipboard;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.StringSelection;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.StringReader;
import java.io.Writer;
import java.util.Timer;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;

import webtool.app.WebtoolConstants;
import webtool.mime.MIMEType;

/**
 * Text editor widget that paints an EditorTextContent line by line through its colorizer, with caret,
 * selection, clipboard, undo, search and replace, and saving.
 */
public class EditorComponent extends JComponent implements EditorContentHelper
{
    public static final String UNDO = WebtoolConstants.get("undo");
    public static final String CUT = WebtoolConstants.get("cut");
    public static final String COPY = WebtoolConstants.get("copy");
    public static final String PASTE = WebtoolConstants.get("paste");
    public static final String SEARCH = WebtoolConstants.get("find");
    public static final String REPLACE = WebtoolConstants.get("replace");
    public static final String GO_LINE = WebtoolConstants.get("line4");

    private static final String NL_TAB = "\t";
    /**
     * Timer periods in milliseconds: colorizing runs twice a second and drag scrolling ten times a
     * second.
     */
    private static final int COLORIZE_PERIOD = 500;
    private static final int SCROLL_PERIOD = 100;
    private static final Font EDITOR_FONT = new Font("Monospaced", Font.PLAIN, 12);

    public Console console;
    public EditorViewer editorViewer;

    protected EditorContentFactory contentFactory;
    protected EditorTextContent textContent;
    protected JScrollPane pane;
    /**
     * Mirrors the enabled state. isEnabled reports it, and the input handlers and painting check
     * it.
     */
    protected boolean localEnabled = true;
    /**
     * Drag-scrolling state shared by the mouse listeners and scroll(): the last drag or exit
     * event, the view position at exit, and whether the pointer is outside or dragging.
     */
    protected MouseEvent mostRecentMouseEvent;
    protected int recentVSBValue;
    protected boolean mouseExited;
    protected boolean mouseDragged;

    private boolean caseSensitive;
    private boolean insideMainEditor;
    /**
     * The text the Tab key inserts; it becomes a run of blanks when the Edit tool does not keep
     * tabs.
     */
    private String tabString = NL_TAB;
    private int sessionID = App.createSessionID();
    private Vector cursorListeners = new Vector();
    private Vector populateListeners = new Vector();
    private Vector schemaImportListeners = new Vector();
    private EditorFocusListener editorFocusListener;
    private Timer timer;
    /**
     * At most one search dialog stays open, because showDialog disposes the previous one.
     */
    private SearchDialog searchDialog;

    public EditorComponent()
    {
        this(null, null, MIMEType.CONTENT_UNKNOWN, false, null);
    }

    public EditorComponent(String text)
    {
        this(null, text, MIMEType.CONTENT_UNKNOWN, false, null);
    }

    public EditorComponent(String text, MIMEType type)
    {
        this(null, text, type, false, null);
    }

    public EditorComponent(Console console, String text, MIMEType type, boolean beautify)
    {
        this(console, text, type, beautify, null);
    }

    /**
     * A null text starts an empty document; the title names it where it is shown in a result window.
     */
    public EditorComponent(Console console, String text, MIMEType type, boolean beautify, String title)
    {
        this.console = console;
        // The font must be set first, because getFontHeight below and all sizing read its metrics.
        setFont(EDITOR_FONT);
        setBackground(Color.white);
        setOpaque(true);
        setFocusable(true);
        // Turning off the focus traversal keys lets Tab and Ctrl+Tab reach the key listener
        // instead of moving focus.
        setFocusTraversalKeysEnabled(false);
        pane = new JScrollPane(this);
        pane.getViewport().setBackground(Color.white);
        // One scroll-bar step moves one text line.
        pane.getVerticalScrollBar().setUnitIncrement(getFontHeight());
        // Called from the constructor, so an override runs before the subclass's own field
        // initializers. A factory left null falls back to the default one.
        setContentFactory();
        if (contentFactory == null) {
            contentFactory = new DefaultEditorContentFactory();
        }
        // Null text becomes an empty document, and a null title becomes the generic editor label.
        textContent = contentFactory.createContent(new StringReader(text == null ? "" : text), this,
            title != null ? title : WebtoolConstants.get("editor"), type, 0, 0, beautify);
        Edit edit = getEdit();
        // Without an Edit tool, Tab inserts a real tab character.
        if (edit != null && !edit.keepTabs()) {
            tabString = spaces(edit.getTabSpaces());
        }
        setupListeners();
        // A daemon timer cannot keep the VM alive. cancelTimer stops both tasks, and a cancelled
        // Timer cannot take new tasks.
        timer = new Timer(true);
        timer.schedule(new ColorizingTask(this), COLORIZE_PERIOD, COLORIZE_PERIOD);
        timer.schedule(new ScrollingTask(this), SCROLL_PERIOD, SCROLL_PERIOD);
    }

    private static Edit getEdit()
    {
        // Looked up on each call, so settings changed in the tool apply at once.
        return AppFeatureProvider.getAppFeature(Edit.class);
    }

    private static String spaces(int n)
    {
        // An n of 3 gives three blanks; 0 or less gives an empty string.
        StringBuffer buf = new StringBuffer();
        for (int i = 0; i < n; i++) {
            buf.append(' ');
        }
        return buf.toString();
    }

    /**
     * Subclasses set contentFactory here to make another kind of content; the default one is used otherwise.
     */
    protected void setContentFactory()
    {
    }

    //**************************************************************
    // EditorContentHelper
    //**************************************************************

    public boolean isEnabled()
    {
        return localEnabled;
    }

    public void setEnabled(boolean enabled)
    {
        localEnabled = enabled;
        super.setEnabled(enabled);
        // Repaints because painting grays the text when the editor is disabled.
        repaint();
    }

    public boolean isInsideMainEditor()
    {
        return insideMainEditor;
    }

    void setInsideMainEditor(boolean inside)
    {
        insideMainEditor = inside;
    }

    /**
     * Loads the file into new content of this editor and puts the caret on the line given, if any.
     */
    public boolean readFile(File f, int xStart, int yStart)
    {
        // Keeps the current content's MIME type for the file, or null when there is no content
        // yet. The factory receives the row before the column.
        MIMEType type = textContent == null ? null : textContent.getMIMEType();
        try {
            contentFactory.createContent(f, this, type, yStart, xStart, false);
        } catch (IOException e) {
            // A failed read shows a message and returns false, with no scrolling or repaint.
            AppLogger.showMessage(WebtoolConstants.get("unable.to.read.compound", f.getPath()));
            return false;
        }
        resetScrollBars();
        repaint();
        return true;
    }

    private FontMetrics metrics()
    {
        return getFontMetrics(getFont());
    }

    public int getDescent()
    {
        return metrics().getDescent();
    }

    public int getFontHeight()
    {
        return metrics().getHeight();
    }

    public int getLeading()
    {
        return metrics().getLeading();
    }

    public int getStartBeautifyColumn()
    {
        Edit edit = getEdit();
        // Returns -1 when no Edit tool is registered, which turns beautifying off.
        return edit == null ? -1 : edit.getStartBeautifyColumn();
    }

    public int getStringWidth(String line)
    {
        return metrics().stringWidth(line);
    }

    public void goToLine(int line)
    {
        // Rows and columns count from 1, so column 1 is the start of the line.
        goToLinePos(line, 1);
    }

    public void goToLinePos(int line, int pos)
    {
        textContent.getCursor().setCursorBegin(line, pos, true);
        // Passing true also scrolls the caret into view.
        resetScrollBars(true);
        fireCursorEvents();
        repaint();
    }

    /**
     * Puts the caret at the end of the line given.
     */
    public void goToLineEnd(int line)
    {
        // Uses the line's maximum column, the same bound paintComponent draws each line up to.
        goToLinePos(line, textContent.getMaxColumn(line));
    }

    public void setEditorTextContent(EditorTextContent etc)
    {
        textContent = etc;
        // The preferred size depends on the content, so layout must be redone.
        revalidate();
    }

    public EditorTextContent getEditorTextContent()
    {
        return textContent;
    }

    public void setText(String s)
    {
        // Null clears the text; the caret returns to row 1, column 1.
        textContent.setText(s == null ? "" : s, 0, 0, false);
        textContent.getCursor().setCursorBegin(1, 1, true);
        resetScrollBars();
        repaint();
    }

    public String getText()
    {
        return textContent.getText();
    }

    /**
     * Shows the caret position in the result window title of this editor.
     */
    public void updateStatus()
    {
        if (editorViewer != null) {
            // The viewer rebuilds its title from this editor, and then the cursor listeners are
            // told.
            editorViewer.updateTitle();
        }
        fireCursorEvents();
    }

    public JScrollPane getScrollPane()
    {
        return pane;
    }

    public Object getResultWindowID()
    {
        return this;
    }

    public ResultWindow createResultWindow(Console pc)
    {
        // Made lazily and then reused. Edit.show installs its own viewer first, so for those
        // editors that one is returned.
        if (editorViewer == null) {
            editorViewer = new EditorViewer(this);
        }
        return editorViewer;
    }

    /**
     * The Edit tool's line end, or the platform's where there is no Edit tool.
     */
    public String getReturnString()
    {
        Edit edit = getEdit();
        if (edit != null) {
            return edit.getReturnString();
        }
        // Windows gets the DOS line end, and other platforms get the UNIX one.
        return FileUtil.usingWindows() ? nlDOS_EOL : nlUNIX_EOL;
    }

    //**************************************************************
    // State
    //**************************************************************

    public String getTitle()
    {
        return textContent.getTitle();
    }

    public int getSessionID()
    {
        return sessionID;
    }

    public Colorizer getColorizer()
    {
        return textContent.getColorizer();
    }

    public boolean isCaseSensitive()
    {
        return caseSensitive;
    }

    public void setCaseSensitive(boolean caseSensitive)
    {
        this.caseSensitive = caseSensitive;
    }

    /**
     * The text that the Tab key inserts.
     */
    public void setTabString(String tabString)
    {
        this.tabString = tabString;
    }

    public void setEditorFocusListener(EditorFocusListener listener)
    {
        editorFocusListener = listener;
    }

    public void addCursorListener(CursorListener listener)
    {
        // A listener already present by equals is not added again, so it hears each event once;
        // the two methods below follow the same rule.
        if (!cursorListeners.contains(listener)) {
            cursorListeners.add(listener);
        }
    }

    /**
     * Keeps a listener for the filling of this editor with a generated message.
     */
    public void addPopulateListener(PopulateListener listener)
    {
        if (!populateListeners.contains(listener)) {
            populateListeners.add(listener);
        }
    }

    /**
     * Keeps a listener for schemas imported into this editor.
     */
    public void addSchemaImportListener(SchemaImportListener listener)
    {
        if (!schemaImportListeners.contains(listener)) {
            schemaImportListeners.add(listener);
        }
    }

    public void fireCursorEvents()
    {
        Cursor cursor = textContent.getCursor();
        // Listeners run in the order they were added, on the caller's thread.
        for (int i = 0; i < cursorListeners.size(); i++) {
            ((CursorListener) cursorListeners.elementAt(i)).cursorUpdate(cursor);
        }
    }

    /**
     * Sets the visible size in rows and columns of text.
     */
    public void setPreferredDimensions(int rows, int columns)
    {
        // The width of 'm' times the columns, plus an offset on each side. For example, 80 columns
        // with a 7-pixel 'm' give 560 pixels plus twice X_OFFSET, and 20 rows of 15-pixel lines
        // give 300 plus Y_OFFSET.
        pane.getViewport().setPreferredSize(new Dimension(columns * metrics().charWidth('m') + X_OFFSET * 2,
            rows * getFontHeight() + Y_OFFSET));
    }

    public Dimension getPreferredSize()
    {
        // With no content, this falls back to zero width and one row.
        int width = textContent == null ? 0 : textContent.getMaxLineWidth();
        int rows = textContent == null ? 1 : textContent.size();
        return new Dimension(width + X_OFFSET * 4, rows * getFontHeight() + Y_OFFSET);
    }

    /**
     * Asks to save a modified file of the main editor before it closes; false when the user cancels.
     */
    public boolean isReadyToClose()
    {
        // A clean document, or one never saved to a file, closes without a prompt.
        if (!textContent.isDirty() || textContent.getCurrentFile() == null) {
            return true;
        }
        int answer = JOptionPane.showConfirmDialog(this,
            WebtoolConstants.get("save.compound", textContent.getTitleName()),
            WebtoolConstants.get("editor"), JOptionPane.YES_NO_CANCEL_OPTION);
        // Cancel, or closing the dialog, keeps the editor open.
        if (answer == JOptionPane.CANCEL_OPTION || answer == JOptionPane.CLOSED_OPTION) {
            return false;
        }
        if (answer == JOptionPane.YES_OPTION) {
            // Yes closes only if the save succeeds; No falls through and discards the changes.
            return saveCurrentFile();
        }
        return true;
    }

    public void cancelTimer()
    {
        // Stops both periodic tasks; Edit calls this when it discards an editor after a failed
        // read.
        timer.cancel();
    }

    /**
     * Colorizes the text that changed since the last call.
     */
    public void colorizeText()
    {
        if (textContent.hasNewData()) {
            // Clears the flag before colorizing, so an edit made meanwhile sets it again and is
            // picked up on the next period.
            textContent.setHasNewData(false);
            textContent.runColorizerThread();
            repaint();
        }
    }

    /**
     * Reformats the text of a beautifiable type.
     */
    public void beautify()
    {
        // Content of a type that cannot be beautified is left as it is.
        if (textContent.isBeautifyable()) {
            textContent.beautify();
            resetScrollBars();
            repaint();
        }
    }

    //**************************************************************
    // Saving
    //**************************************************************

    /**
     * Saves into the current file, or asks for one where there is none.
     */
    public boolean saveCurrentFile()
    {
        File file = textContent.getCurrentFile();
        if (file == null) {
            // An untitled document goes through the save dialog.
            return saveFileAs();
        }
        return writeFile(file);
    }

    public boolean saveFileAs()
    {
        File current = textContent.getCurrentFile();
        // The chooser opens in the current file's folder when there is one.
        JFileChooser chooser = current == null ? new JFileChooser() : new JFileChooser(current.getParentFile());
        if (chooser.showSaveDialog(this) != JFileChooser.APPROVE_OPTION) {
            return false;
        }
        File file = chooser.getSelectedFile();
        // The current file changes only after a successful write, so a failure keeps the old
        // target.
        if (!writeFile(file)) {
            return false;
        }
        textContent.setCurrentFile(file);
        updateStatus();
        return true;
    }

    private boolean writeFile(File file)
    {
        String encoding = textContent.getEncoding();
        Writer out = null;
        FileOutputStream stream = null;
        try {
            stream = new FileOutputStream(file);
            // A null encoding means the platform default. An unknown encoding name throws
            // UnsupportedEncodingException, an IOException, which is reported like any write
            // failure.
            out = encoding == null ? new OutputStreamWriter(stream) : new OutputStreamWriter(stream, encoding);
            // Binary content is written as bytes straight to the stream, bypassing the writer;
            // closing the writer then closes the stream.
            if (textContent.isTextBinary()) {
                textContent.writeBinary(stream);
            } else {
                out.write(textContent.getText());
            }
            out.close();
        } catch (IOException e) {
            AppLogger.showMessage(WebtoolConstants.get("unable.to.write.compound", file.getPath()));
            return false;
        } finally {
            // Closing an already closed writer has no effect. When the writer was never built, the
            // bare stream is closed instead.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    AppLogger.logException(e);
                }
            } else if (stream != null) {
                try {
                    stream.close();
                } catch (IOException e) {
                    AppLogger.logException(e);
                }
            }
        }
        // Reached only after a successful write: the dirty mark clears and the title updates.
        textContent.setDirty(false);
        updateStatus();
        return true;
    }

    //**************************************************************
    // Editing
    //**************************************************************

    public String getSelectedText()
    {
        Cursor cursor = textContent.getCursor();
        // Only a dragged cursor has a selection; otherwise this returns null, which also disables
        // Cut and Copy in the menu.
        if (!cursor.isDragged()) {
            return null;
        }
        return textContent.getSelectedText(cursor);
    }

    /**
     * Replaces the selection, or inserts at the caret, and puts the caret after the new text.
     */
    public void replaceSelection(String text)
    {
        // Read-only content ignores the call, and this check also covers Enter, Tab, typed
        // characters and paste.
        if (!textContent.canModifyBuffer()) {
            return;
        }
        Cursor cursor = textContent.getCursor();
        // The selection start is read before deleting, because the new text goes in at that point.
        int row = cursor.getStartSelectedRow();
        int col = cursor.getStartSelectedColumn();
        if (cursor.isDragged()) {
            textContent.deleteTextAt(cursor);
        }
        if (text != null && text.length() > 0) {
            textContent.insertStringAt(row, col, text);
            int nl = text.lastIndexOf('\n');
            int lines = 0;
            // Counts newlines to find the caret's row: at row 4, column 5, inserting "x\nyz"
            // counts one newline, so the caret goes to row 5.
            for (int i = text.indexOf('\n'); i >= 0; i = text.indexOf('\n', i + 1)) {
                lines++;
            }
            // Without a newline the caret moves right by the text length, so column 5 plus "ab"
            // gives 7. With one, the caret follows the last line: "x\nyz" has length 4 and its
            // last newline at index 1, giving column 3, just after "yz".
            int endCol = nl < 0 ? col + text.length() : text.length() - nl;
            cursor.setCursorBegin(row + lines, endCol, true);
        } else {
            cursor.setCursorBegin(row, col, true);
        }
        // Marks the text for recolorizing. revalidate picks up a changed size, and the callers
        // repaint.
        textContent.setHasNewData(true);
        resetScrollBars(true);
        revalidate();
    }

    public void undo()
    {
        if (textContent.canUndo()) {
            textContent.undo();
            textContent.setHasNewData(true);
            resetScrollBars(true);
            fireCursorEvents();
            repaint();
        }
    }

    public void copySelectedText()
    {
        String text = getSelectedText();
        Clipboard clipboard = getClipboard();
        if (text != null && clipboard != null) {
            StringSelection selection = new StringSelection(text);
            // The selection serves as both the contents and the owner, since StringSelection
            // implements both roles.
            clipboard.setContents(selection, selection);
        }
    }

    public void cutCurrentSelection()
    {
        // Copies first, because replaceSelection deletes the selected text.
        if (getSelectedText() != null && textContent.canModifyBuffer()) {
            copySelectedText();
            replaceSelection("");
            fireCursorEvents();
            repaint();
        }
    }

    public void pasteFromClipboard()
    {
        String text = getClipboardText();
        if (text != null) {
            // CRLF pairs become one LF before lone CRs are replaced, so "a\r\nb" becomes "a\nb"
            // rather than two line breaks.
            replaceSelection(text.replace("\r\n", "\n").replace('\r', '\n'));
            repaint();
        }
    }

    private Clipboard getClipboard()
    {
        try {
            // A headless or restricted environment can throw here; callers then see no clipboard.
            return Toolkit.getDefaultToolkit().getSystemClipboard();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The text on the system clipboard, or null where it holds none.
     */
    public String getClipboardText()
    {
        Clipboard clipboard = getClipboard();
        if (clipboard == null) {
            return null;
        }
        try {
            // A busy clipboard, or a flavor that vanishes between the check and the read, is
            // logged and gives null.
            if (clipboard.isDataFlavorAvailable(DataFlavor.stringFlavor)) {
                return (String) clipboard.getData(DataFlavor.stringFlavor);
            }
        } catch (Exception e) {
            AppLogger.logException(e);
        }
        return null;
    }

    /**
     * Selects the next match, searching from the caret towards the end or, backward, towards the start.
     */
    public boolean search(String text, boolean backward, boolean select)
    {
        Cursor cursor = textContent.getCursor();
        // Matching follows the caseSensitive setting, and the search starts from the current
        // cursor.
        Cursor found = backward ? textContent.lastIndexOf(text, cursor, caseSensitive)
            : textContent.indexOf(text, cursor, caseSensitive);
        if (found == null) {
            // No match leaves the caret and the selection unchanged.
            return false;
        }
        // With select, the match is highlighted from its start to its end; without it, only the
        // caret moves to the start of the match. Scrolling and repainting are left to the caller.
        if (select) {
            textContent.setSelection(found.getCurrentRow(), found.getCurrentColumn(),
                found.getEndRow(), found.getEndColumn());
        } else {
            cursor.setCursorBegin(found.getCurrentRow(), found.getCurrentColumn(), true);
        }
        return true;
    }

    protected void showSearchDialog()
    {
        showDialog(false);
    }

    protected void showReplaceDialog()
    {
        if (textContent.canModifyBuffer()) {
            showDialog(true);
        }
    }

    private void showDialog(boolean replace)
    {
        if (searchDialog != null) {
            // A new dialog replaces any open one.
            searchDialog.dispose();
        }
        // The current selection, or null, seeds the search text.
        searchDialog = new SearchDialog(getSelectedText(), replace ? REPLACE : SEARCH, this, replace);
        searchDialog.pack();
        searchDialog.setLocationRelativeTo(this);
        searchDialog.setVisible(true);
    }

    protected void showGoToLineDialog()
    {
        String answer = JOptionPane.showInputDialog(this, GO_LINE, GO_LINE, JOptionPane.QUESTION_MESSAGE);
        // Cancelling gives null and nothing happens; blanks around a number are trimmed before
        // parsing.
        if (answer != null) {
            try {
                goToLine(Integer.parseInt(answer.trim()));
            } catch (NumberFormatException e) {
                // not a line number: the caret stays
            }
        }
    }

    //**************************************************************
    // Scrolling and painting
    //**************************************************************

    public void resetScrollBars()
    {
        resetScrollBars(false);
    }

    /**
     * Fits the size to the text and, when asked to, scrolls the caret into view.
     */
    public void resetScrollBars(boolean showCursor)
    {
        // Revalidates so that the component's size follows the text.
        revalidate();
        if (showCursor) {
            final Cursor cursor = textContent.getCursor();
            // Caret pixel position: x comes from the column before the end column, plus X_OFFSET;
            // y comes from the row, so row 10 with 15-pixel lines gives 135.
            int x = textContent.getXPixel(cursor.getEndRow(), cursor.getEndColumn() - 1) + X_OFFSET;
            int y = (cursor.getEndRow() - 1) * getFontHeight();
            // A band around the caret, a few offsets to each side, so some context stays visible;
            // x is clamped at 0.
            final Rectangle r = new Rectangle(Math.max(0, x - X_OFFSET * 4), y, X_OFFSET * 8, getFontHeight() + Y_OFFSET);
            // Deferred so the scroll happens after the revalidation has laid out the new size.
            SwingUtilities.invokeLater(new Runnable() {
                public void run()
                {
                    scrollRectToVisible(r);
                }
            });
        }
    }

    /**
     * Scrolls towards the pointer while a selection is dragged out of the view.
     */
    public void scroll()
    {
        // Acts only while a drag goes on outside the component and an event has been recorded.
        if (!mouseDragged || !mouseExited || mostRecentMouseEvent == null) {
            return;
        }
        // A call from another thread, such as a timer thread, is reposted to the event dispatch
        // thread, where Swing must be touched.
        if (!SwingUtilities.isEventDispatchThread()) {
            SwingUtilities.invokeLater(new Runnable() {
                public void run()
                {
                    scroll();
                }
            });
            return;
        }
        JViewport port = pane.getViewport();
        Point p = port.getViewPosition();
        int y = mostRecentMouseEvent.getY();
        int step = getFontHeight();
        int height = port.getExtentSize().height;
        Cursor cursor = textContent.getCursor();
        // The event's y and the view position share the component's coordinates, so a y above p.y
        // means the pointer is above the visible area.
        if (y < p.y) {
            p.y = Math.max(0, p.y - step);
            // Scrolls up one line and extends the selection to the new top row: a view y of 150
            // with 15-pixel lines becomes 135, which is row 10.
            cursor.setCursorEnd(p.y / step + 1, cursor.getEndColumn());
        } else if (y > p.y + height) {
            // Scrolls down one line, no further than the last full view, and extends the selection
            // to the bottom row: view y 0, height 300 and 15-pixel lines give y 15 and row 21.
            p.y = Math.min(Math.max(0, getHeight() - height), p.y + step);
            cursor.setCursorEnd((p.y + height) / step, cursor.getEndColumn());
        } else {
            // The pointer is beside the view but within its height, so there is nothing to scroll.
            return;
        }
        port.setViewPosition(p);
        // Stores the new position in the mouse state shared with the listeners.
        recentVSBValue = p.y;
        fireCursorEvents();
        repaint();
    }

    protected void paintComponent(Graphics g)
    {
        Rectangle clip = g.getClipBounds();
        if (clip == null) {
            // Without a clip, the whole component is painted.
            clip = new Rectangle(0, 0, getWidth(), getHeight());
        }
        g.setColor(getBackground());
        g.fillRect(clip.x, clip.y, clip.width, clip.height);
        g.setFont(getFont());
        int height = getFontHeight();
        // The cursor goes first: it clears its row and the text is drawn over caret and selection.
        textContent.getCursor().draw(g);
        // Gray text marks a disabled editor.
        g.setColor(localEnabled ? Color.black : Color.gray);
        int first = Math.max(1, clip.y / height);
        int last = Math.min(textContent.size(), (clip.y + clip.height) / height + 1);
        Colorizer colorizer = textContent.getColorizer();
        for (int line = first; line <= last; line++) {
            colorizer.drawOneLineOfText(line, g, 1, textContent.getMaxColumn(line));
        }
    }

    //**************************************************************
    // Menus and input
    //**************************************************************

    /**
     * Adds the edit items to a popup or menu; topMenu marks the menu bar's own menu.
     */
    public void addMenuItems(Container parent, boolean topMenu)
    {
        // Enabled states are computed now, so a menu shows the state at the time it was built;
        // Paste also checks the clipboard at this point.
        boolean modifiable = textContent.canModifyBuffer();
        boolean selection = getSelectedText() != null;
        parent.add(menuItem(UNDO, "control Z", textContent.canUndo() && modifiable, new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                undo();
            }
        }));
        parent.add(menuItem(CUT, "control X", selection && modifiable, new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                cutCurrentSelection();
            }
        }));
        parent.add(menuItem(COPY, "control C", selection, new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                copySelectedText();
            }
        }));
        parent.add(menuItem(PASTE, "control V", modifiable && getClipboardText() != null, new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                pasteFromClipboard();
                fireCursorEvents();
            }
        }));
        parent.add(menuItem(SEARCH, "control F", true, new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                showSearchDialog();
            }
        }));
        parent.add(menuItem(REPLACE, "control H", modifiable, new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                showReplaceDialog();
            }
        }));
        parent.add(menuItem(GO_LINE, "control G", true, new ActionListener() {
            public void actionPerformed(ActionEvent e)
            {
                showGoToLineDialog();
            }
        }));
    }

    private static JMenuItem menuItem(String text, String key, boolean enabled, ActionListener listener)
    {
        JMenuItem item = new JMenuItem(text);
        // Keys are given in KeyStroke's text form, such as "control Z"; doKeyAction also handles
        // the same keys directly.
        item.setAccelerator(KeyStroke.getKeyStroke(key));
        item.setEnabled(enabled);
        item.addActionListener(listener);
        return item;
    }

    protected JPopupMenu createPopupMenu()
    {
        JPopupMenu menu = new JPopupMenu();
        addMenuItems(menu, false);
        // The items of the result window's popup are appended after a separator.
        JPopupMenu window = editorViewer == null ? null : editorViewer.getPopupMenu(null);
        if (window != null) {
            menu.addSeparator();
            // Adding a component to a new container removes it from the old one, so the array is
            // taken first, and the window's popup gives up these items.
            Component[] items = window.getComponents();
            for (int i = 0; i < items.length; i++) {
                menu.add(items[i]);
            }
        }
        return menu;
    }

    protected void setupListeners()
    {
        addMouseListener(new MouseAdapter() {
            public void mouseClicked(MouseEvent e)
            {
                if (localEnabled && SwingUtilities.isLeftMouseButton(e)) {
                    // Left clicks, with their click count, go to the cursor's own click handling.
                    textContent.getCursor().processClickingEvents(e);
                    fireCursorEvents();
                }
            }

            public void mousePressed(MouseEvent e)
            {
                if (!localEnabled) {
                    return;
                }
                // Takes focus so that key events come to this component.
                requestFocus();
                if (SwingUtilities.isRightMouseButton(e)) {
                    PopupUtil.show(createPopupMenu(), EditorComponent.this, e.getX(), e.getY());
                } else if (SwingUtilities.isLeftMouseButton(e)) {
                    textContent.getCursor().setCursorBegin(e);
                    repaint();
                    fireCursorEvents();
                }
            }

            public void mouseReleased(MouseEvent e)
            {
                // Ends the drag, so scroll() stops moving the selection.
                mouseDragged = false;
            }

            public void mouseExited(MouseEvent e)
            {
                // Records the event and the view position at exit; together with mouseDragged,
                // this lets scroll() run.
                mostRecentMouseEvent = e;
                recentVSBValue = pane.getViewport().getViewPosition().y;
                mouseExited = true;
            }

            public void mouseEntered(MouseEvent e)
            {
                mouseExited = false;
            }
        });
        addMouseMotionListener(new MouseMotionAdapter() {
            public void mouseDragged(MouseEvent e)
            {
                if (!localEnabled || !SwingUtilities.isLeftMouseButton(e)) {
                    return;
                }
                mostRecentMouseEvent = e;
                mouseDragged = true;
                // Outside the component only the event is kept, and scroll() then moves the view
                // and the selection one line at a time.
                if (!mouseExited) {
                    textContent.getCursor().setCursorEnd(e);
                    repaint();
                    fireCursorEvents();
                }
            }
        });
        addKeyListener(new KeyAdapter() {
            public void keyTyped(KeyEvent e)
            {
                // Typed printable characters are handled here. Control characters such as Enter,
                // Backspace or Ctrl+C are handled on key press, so each key is acted on once.
                if (Character.getType(e.getKeyChar()) != Character.CONTROL) {
                    doKeyAction(e);
                }
            }

            public void keyPressed(KeyEvent e)
            {
                // Keys with no character, such as the arrows, and keys whose character is a
                // control character are handled on press.
                if (e.getKeyChar() == KeyEvent.CHAR_UNDEFINED
                    || Character.getType(e.getKeyChar()) == Character.CONTROL) {
                    doKeyAction(e);
                }
            }
        });
        addFocusListener(new FocusAdapter() {
            public void focusGained(FocusEvent e)
            {
                // Redraws so the caret reflects the change of focus.
                repaint();
            }

            public void focusLost(FocusEvent e)
            {
                repaint();
            }
        });
    }

    /**
     * Moves the caret, selects, edits or runs the shortcut that a key stands for.
     */
    protected void doKeyAction(KeyEvent e)
    {
        if (!localEnabled) {
            return;
        }
        Cursor cursor = textContent.getCursor();
        boolean shift = e.isShiftDown();
        boolean control = e.isControlDown();
        boolean handled = true;
        // Typed events carry no key code, so they pass this switch and reach the character
        // insertion below.
        switch (e.getKeyCode()) {
            case KeyEvent.VK_LEFT:
                if (shift) {
                    if (control) cursor.selectWordLeft(); else cursor.selectLeft();
                } else {
                    if (control) cursor.moveWordLeft(); else cursor.moveLeft();
                }
                break;
            case KeyEvent.VK_RIGHT:
                if (shift) {
                    if (control) cursor.selectWordRight(); else cursor.selectRight();
                } else {
                    if (control) cursor.moveWordRight(); else cursor.moveRight();
                }
                break;
            case KeyEvent.VK_UP:
                if (shift) cursor.selectUp(); else cursor.moveUp();
                break;
            case KeyEvent.VK_DOWN:
                if (shift) cursor.selectDown(); else cursor.moveDown();
                break;
            case KeyEvent.VK_PAGE_UP:
            case KeyEvent.VK_PAGE_DOWN:
                // A page is the visible rows less one, but at least one: a 300-pixel view with
                // 15-pixel lines moves 19 rows.
                int rows = Math.max(1, pane.getViewport().getExtentSize().height / getFontHeight() - 1);
                int row = cursor.getEndRow() + (e.getKeyCode() == KeyEvent.VK_PAGE_UP ? -rows : rows);
                // With Shift the selection extends to the new row; otherwise the caret moves
                // there, keeping its column.
                if (shift) cursor.setCursorEnd(row, cursor.getEndColumn());
                else cursor.setCursorBegin(row, cursor.getEndColumn(), true);
                break;
            case KeyEvent.VK_HOME:
                if (shift) {
                    if (control) cursor.selectTop(); else cursor.selectHome();
                } else {
                    if (control) cursor.moveTop(); else cursor.moveHome();
                }
                break;
            case KeyEvent.VK_END:
                if (shift) {
                    if (control) cursor.selectBottom(); else cursor.selectEnd();
                } else {
                    if (control) cursor.moveBottom(); else cursor.moveEnd();
                }
                break;
            case KeyEvent.VK_BACK_SPACE:
                // With a selection, Backspace and Delete remove it through replaceSelection.
                if (cursor.isDragged()) {
                    replaceSelection("");
                } else if (textContent.canModifyBuffer()
                           && (cursor.getCurrentRow() > 1 || cursor.getCurrentColumn() > 1)) {
                    // At row 1, column 1 there is nothing before the caret. Otherwise the caret
                    // steps back and the character now under it is deleted.
                    cursor.moveBackSpace();
                    textContent.deleteCharAt(cursor.getCurrentRow(), cursor.getCurrentColumn());
                    textContent.setHasNewData(true);
                }
                break;
            case KeyEvent.VK_DELETE:
                if (cursor.isDragged()) {
                    replaceSelection("");
                } else if (textContent.canModifyBuffer()) {
                    // Deletes the character at the caret, which stays where it is.
                    textContent.deleteCharAt(cursor.getCurrentRow(), cursor.getCurrentColumn());
                    textContent.setHasNewData(true);
                }
                break;
            case KeyEvent.VK_ENTER:
                replaceSelection("\n");
                break;
            case KeyEvent.VK_TAB:
                // Ctrl+Tab passes focus on when a focus listener is set; otherwise Tab inserts
                // tabString.
                if (editorFocusListener != null && control) {
                    editorFocusListener.requestNextFocus();
                } else {
                    replaceSelection(tabString);
                }
                break;
            default:
                handled = false;
        }
        // Shortcuts run only on the press event, so each fires once per keystroke.
        if (!handled && control && e.getID() == KeyEvent.KEY_PRESSED) {
            handled = true;
            switch (e.getKeyCode()) {
                case KeyEvent.VK_A:
                    // Select all: the caret goes to the top, then the selection end goes to the
                    // bottom.
                    cursor.moveTop();
                    cursor.selectBottom();
                    break;
                case KeyEvent.VK_C:
                    copySelectedText();
                    break;
                case KeyEvent.VK_X:
                    cutCurrentSelection();
                    break;
                case KeyEvent.VK_V:
                    pasteFromClipboard();
                    break;
                case KeyEvent.VK_Z:
                    undo();
                    break;
                case KeyEvent.VK_F:
                    showSearchDialog();
                    break;
                case KeyEvent.VK_H:
                    showReplaceDialog();
                    break;
                case KeyEvent.VK_G:
                    showGoToLineDialog();
                    break;
                default:
                    handled = false;
            }
        }
        // Typed characters without Control or Alt are inserted, replacing any selection.
        if (!handled && e.getID() == KeyEvent.KEY_TYPED && !control && !e.isAltDown()) {
            char c = e.getKeyChar();
            if (c != KeyEvent.CHAR_UNDEFINED && Character.getType(c) != Character.CONTROL) {
                replaceSelection(String.valueOf(c));
                handled = true;
            }
        }
        if (handled) {
            // A handled key is consumed, then the caret is scrolled into view and the listeners
            // are told, since the cursor moves above do neither.
            e.consume();
            resetScrollBars(true);
            fireCursorEvents();
            repaint();
        }
    }
}
