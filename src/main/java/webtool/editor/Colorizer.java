package webtool.editor;

import java.awt.Graphics;

/** Colorizer colorizes text components within the <code>EditorTextContent</code>.
    This class only identifies what is colorized and what is not.
    Any identification technique should be subclassed from this class,
    and should override the <code>colorize()</code> method */
public abstract class Colorizer {
    /** text model containing the text to be colored */
    protected EditorTextContent textContent;

    /**
     * The text model is held, not copied; colorize() and drawText() read its size and geometry on
     * every call, so later edits to the content are seen.
     */
    public Colorizer(EditorTextContent c) {
        textContent = c;
    }

    /** colorize begins the colorization process */
    public abstract void colorize(int beginLine, int endLine)
	    throws InterruptedException;

    /**
     * colorize text components within the text lines.
     * <br>This is a final implementation to deal with cases where either the
     * text buffer was cleared, or lines of text were removed but the file is
     * not refreshed.  In such cases, the colorizer would throw an exception
     * when the thread would try to colorize the content.  With this
     * implementation, the exceptions are caught and ignored.
     */
    public final synchronized void colorize() 
    throws InterruptedException {
	// Synchronized, so full passes on one colorizer never overlap. An InterruptedException still
	// reaches the caller; only the two index exceptions are swallowed.
	try {
	    // Lines are 1-based, so 1..size() covers the whole buffer. If the content shrinks
	    // mid-pass, the pass ends quietly with an index exception.
	    colorize(1, textContent.size());
        }
        catch (ArrayIndexOutOfBoundsException | StringIndexOutOfBoundsException e) {
            // ignore, text lines might have been deleted if user refreshes
        }
    }

    /** draws text to the graphics canvas, applying any syntax highlighting */
    public abstract void drawOneLineOfText(int line, Graphics g, 
	    		       		   int colBegin, int colEnd);

    /**
     * The baseline of row 1 is at y=15 and each later row adds one font height. With height 12,
     * row 3 draws at y=39. x is 5 plus the pixel of the 0-based column.
     */
    protected void drawText(Graphics g, String str, int row, int column) {
        // draw each tab-separated segment at the pixel position of its column
        int i = str.indexOf("\t");          
        int index = 0, col = column; 
        String segment = null;

        for (;;) {
            EditorContentHelper helper = textContent.getContentHelper();
            int hOffset = EditorContentHelper.X_OFFSET +
                          textContent.getXPixel(row, col - 1);
            if (i < 0) {
                segment = str.substring(index, str.length());
                g.drawString(segment, hOffset, 
                             EditorContentHelper.Y_OFFSET + (row - 1) * helper.getFontHeight());
                break;
            }
            else {
                segment = str.substring(index, i);
                g.drawString(segment, hOffset, 
                             EditorContentHelper.Y_OFFSET + (row - 1) * helper.getFontHeight());
                // The tab character itself is never drawn. The next segment starts at string index
                // i+1 and is placed by getXPixel for its own column.
                index = i + 1;
                int tabIndex = i;
                i = str.indexOf("\t", index);
		if (i == 0) {
		    col = column+1;
		} else {
		    // Segment column is column + tabIndex + 1. With column 1 and a tab at index 3, the
		    // next segment is drawn at column 5.
		    col = column+ tabIndex + 1;
		}
            }
        }
    }

    /** reset markers at the specified position */
    public abstract void resetMarkersAt(int row, int col, String str);

    /** reset markers at the specified cursor position */
    public abstract void resetMarkersAt(Cursor cursor, String str);

    /** increment row offset by 1, used to update the colorizer when new lines
        are added to the file. */
    public abstract void incrementRowOffsetAt(int row, int column);

    /** decrement row offset by 1, used to update the colorizer when lines
        are removed from the file. */
    public abstract void decrementRowOffsetAt(int row, int maxRowOfSelection);

    /** decrement column offset by number of text edited. */
    public abstract void decrementColumnOffsetAt(int row, int column,
						 boolean insertCRandLF);

    /** delete markers within the editor where markers begin at the specified
        <code>row</code>, at position <code>col</code>, then end at 
        <code>endRow</code>, at column <code>endcol</code>. */
    public abstract void deleteMarkers(int row, int column,
                                       int endRow, int endCol);

    /** delete markers within the specified cursor */
    public abstract void deleteMarkers(Cursor cursor);

    /** whether the last line has been parsed; false by default */
    public boolean hasLastLineParsed() {
	// Subclasses that track parsing override this.
	return false;
    }

    /** gets the last row where markers exist */
    public abstract int getLastRowWithMarker();

    /** gets the text model for which this colorizer works */
    public EditorTextContent getEditorTextContent() {
	return textContent;
    }
}
