/*
 * Draws each text line in one color with no syntax highlighting, and every marker hook inherited
 * from Colorizer does nothing, so edits reported to it change no state.
 */
package webtool.editor;

import java.awt.Color;
import java.awt.Graphics;

/** DefaultColorizer is used when no text colorization (i.e. syntax
    highlighting) needs to be performed.
    @see EditorComponent
 */
public class DefaultColorizer extends Colorizer {
    public DefaultColorizer(EditorTextContent c) {
        super(c);
    }

    /**
     * Returns -1 because no markers are ever recorded.
     */
    public int getLastRowWithMarker() {
	return -1;
    }

    public void resetMarkersAt(int row, int col, String str) { }

    public void resetMarkersAt(Cursor cursor, String str) { }

    public void incrementRowOffsetAt(int row, int column) {}

    public void decrementRowOffsetAt(int row, int column) {}

    public void decrementColumnOffsetAt(int row, int column,
				 boolean insertCRandLF) {}

    public void deleteMarkers(int row, int column,
                                       int endRow, int endCol) {}

    public void deleteMarkers(Cursor cursor) {}
    
    /**
     * Empty, so the inherited colorize() returns at once.
     */
    public void colorize(int beginLine, int endLine) 
	    throws InterruptedException { }
        
    public void drawOneLineOfText(int line, Graphics g, 
	    		       		   int colBegin, int colEnd) {
        if (textContent.size() + 1 > line && line > 0) {
            StringBuffer lineText = (StringBuffer)textContent.elementAt(line - 1);
            EditorContentHelper helper = textContent.getContentHelper();
	    if (helper.isEnabled()) {
        	g.setColor(Color.black);
            } else {
        	g.setColor(Color.gray.brighter());
            }
            // Starts at column 1 so that drawText places the tab-separated segments from the start
            // of the line.
            drawText(g, lineText.toString(), line, 1);
        }
    }
}
