/*
 * Stands in for an editor view when text content has no on-screen component. It returns fixed
 * values for font metrics (height 2; string width, descent and leading 1), the platform's line
 * ending and a beautify column of -1. Navigation, repaint and text updates are ignored, and
 * anything needing a real window, scroll pane, font metrics or file read throws
 * UnsupportedOperationException. It reports itself as disabled and not inside the main editor.
 */
package webtool.editor;

import com.ellelia.file.FileUtil;
import com.ellelia.gui.Console;
import com.ellelia.gui.ResultWindow;

import java.awt.FontMetrics;
import java.io.File;

import javax.swing.JScrollPane;

/** 
 * Package:     webtool.editor
 * Filename:    EditorContentHelperStub.java
 *
 * Stub implementation of the helper
 */
public class EditorContentHelperStub implements EditorContentHelper {

	/** EOL character(s) */
    private static final String EOL = FileUtil.usingWindows() ? nlDOS_EOL : nlUNIX_EOL;

    /**
     * @see com.ellelia.gui.ResultWindowUser#createResultWindow(Console)
     */
    public ResultWindow createResultWindow(Console pc) {
        throw new UnsupportedOperationException();
    }

    /**
     * @see webtool.editor.EditorContentHelper#getFontHeight()
     */
    public int getFontHeight() {
        // A fixed size that does not depend on any font or text.
        return 2;
    }

    /**
     * Get current font metric
     */
   
    public FontMetrics getFontMetrics() {
        // Not declared by EditorContentHelper; it exists only on this class and always throws.
        throw new UnsupportedOperationException();
    }

    /**
     * @see com.ellelia.gui.ResultWindowUser#getResultWindowID()
     */
    public Object getResultWindowID() {
        throw new UnsupportedOperationException();
    }

    /**
     * @see webtool.editor.EditorContentHelper#getReturnString()
     */
    public String getReturnString() {
        // Chosen once when the class loads: carriage return plus newline on Windows, a bare
        // newline elsewhere.
        return EOL;
    }

    /**
     * @see webtool.editor.EditorContentHelper#getScrollPane()
     */
    public JScrollPane getScrollPane() {
        throw new UnsupportedOperationException();
    }

    /**
     * @see webtool.editor.EditorContentHelper#getStartBeautifyColumn()
     */
    public int getStartBeautifyColumn() {
        // -1 is the same value EditToolControl stores when its beautifier column field is left
        // empty.
        return -1;
    }

    /**
     * @see webtool.editor.EditorContentHelper#goToLine(int)
     */
    public void goToLine(int line) {
        //noop
    }

    /**
     * @see webtool.editor.EditorContentHelper#goToLinePos(int, int)
     */
    public void goToLinePos(int line, int pos) {
        //noop
    }

    /**
     * @see webtool.editor.EditorContentHelper#isEnabled()
     */
    public boolean isEnabled() {
        return false;
    }

    /**
     * @see webtool.editor.EditorContentHelper#isInsideMainEditor()
     */
    public boolean isInsideMainEditor() {
        return false;
    }

    /**
     * @see webtool.editor.EditorContentHelper#readFile(File, int, int)
     */
    public boolean readFile(File currentFile, int line, int col) {
        // Reading a file needs a real editor, so this refuses instead of reporting success or
        // failure.
        throw new UnsupportedOperationException();
    }

    /**
     * @see webtool.editor.EditorContentHelper#repaint()
     */
    public void repaint() {
        //noop
    }

    /**
     * @see webtool.editor.EditorContentHelper#setEditorTextContent(EditorTextContent)
     */
    public void setEditorTextContent(EditorTextContent editorTextContent) {
        //noop
    }

    /**
     * @see webtool.editor.EditorContentHelper#setText(String)
     */
    public void setText(String text) {
        //noop
    }

    /**
     * @see webtool.editor.EditorContentHelper#updateStatus()
     */
    public void updateStatus() {
        //noop
    }

    /**
     * Every string measures 1 regardless of its length or content.
     */
    public int getStringWidth(String line) {
        return 1;
    }

    public int getDescent() {
        return 1;
    }

    public int getLeading() {
        return 1;
    }

}
