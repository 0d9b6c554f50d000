package webtool.editor;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.event.MouseEvent;

/**
 * Cursor handler for text edititing.
 * Includes a model for processing cursor movements and selection.
 */
public class Cursor {
    /**
     * Rows and columns are 1-based. (currentRow, currentColumn) is the anchor and (endRow,
     * endColumn) is the moving extent; they are equal when nothing is selected.
     */
    int currentRow = 1;
    int currentColumn = 1;
    int recentColumn;
    int endRow;
    int endColumn;
    int endX, endY;
    int width;
    int yCursorOffset;
    /**
     * Column that Up/Down aim for. Horizontal and word moves update it, but moveBackSpace does
     * not.
     */
    private int referenceCol;

    Color cursorColor; 
    Color selectionColor;
    /**
     * Each character is a separate delimiter. The scanning loops need at least one character here.
     */
    private String delimiters = " ";
    private EditorTextContent textContent;
    private final Color lineColor = Color.white;

    /** creates a cursor at the point indicated by <code>row</code> and
        <code>column</code> arguments, with default value selection range */
    public Cursor(int row, int column) {
	// With no content, the bounds checks and computeXY are skipped and row/col are stored as
	// given.
	setCursorBegin(row, column, true);
    }

    /** creates a default cursor, configured using the observed
	<code>EditorContentHelper</code> model. */
    public Cursor(EditorTextContent c) {
	textContent = c;
	width = 2;
	setCursorBegin(1, 1, true);
	selectionColor = Color.gray.brighter();
	cursorColor = Color.black;

	if (c != null) {
	    EditorContentHelper helper = c.getContentHelper();
	    // Rectangles are shifted down by leading plus descent so they cover descenders below the
	    // baseline.
	    yCursorOffset = helper.getLeading() + helper.getDescent();
	}
    }

    /** 
        ensure that the column at row <code>row</code> does not exceed
        number of text in component.  If <code>column</code> is out of bounds,
        simply return the largest column.  Currently, only number of
        columns in current row is taken into account
    */
    private int checkColumnBounds(int row, int col) {
        if (textContent != null) {
            int maxColumn = textContent.getMaxColumn(row);
            // Clamped to [1, maxColumn]; the col <= 1 test runs first. With maxColumn 12, 0
            // becomes 1 and 40 becomes 12.
            if (col <= 1) col = 1;
            else if (col > maxColumn) col = maxColumn;
        }

        return col;
    }

    /** ensure that <code>row</code> does not exceed number of rows within
        the textcomponent */
    private int checkRowBounds(int row) {
        if (textContent != null) {
            int maxRow = textContent.size();
            // Clamped to [1, size()]. On empty content (size 0), row 1 stays 1 but any larger row
            // becomes 0.
            if (row <= 1) row = 1;
            else if (row > maxRow) row = maxRow;
        }

        return row;
    }

    /** set screen <code>x</code> and <code>y</code> based on the current row
        and column */
    private void computeXY(int row, int column) {
        if (textContent != null) {
            EditorContentHelper helper = textContent.getContentHelper();
            // Same geometry as Colorizer.drawText: x = pixel + 5, baseline y = 15 + (row-1) *
            // fontHeight.
            endX = textContent.getXPixel(row, column - 1) + EditorContentHelper.X_OFFSET;
            endY = (row - 1) * helper.getFontHeight() + EditorContentHelper.Y_OFFSET;
        }
    }

    /** draws the cursor to the specified graphics context */
    public void draw(Graphics g) {
        if (!textContent.getContentHelper().isEnabled()) {
            // becoming disabled, nothing gets drawn.
            return;
        }

        // order the selection so that (r0, c0) comes before (r1, c1)
        int c0, r0, c1, r1;
        // Ordered by row only. On a single row c0 may exceed c1, so that branch uses min and abs.
        if (currentRow > endRow) {
            c0 = endColumn;
            r0 = endRow;
            c1 = currentColumn;
            r1 = currentRow;
        } else {
            c0 = currentColumn;
            r0 = currentRow;
            c1 = endColumn;
            r1 = endRow;
        }

        EditorContentHelper helper = textContent.getContentHelper();
        int xpos = textContent.getXPixel(r0, c0 - 1) + EditorContentHelper.X_OFFSET;
        int ypos = (r0 - 1) * helper.getFontHeight() + EditorContentHelper.Y_OFFSET;
        
        Color textColor = g.getColor();
        g.setColor(cursorColor);
        if (!isDragged()) { // if MouseDragged, select range
            g.setColor(lineColor);
            // With no selection, endRow equals currentRow. The white band starts at the caret box
            // top, (endRow-2)*fh + 15 + yCursorOffset, so it clears that whole row. Its width is
            // the larger of the viewport and the longest line plus 5.
            int paneWidth = (int)helper.getScrollPane().
                                       getViewportBorderBounds().getWidth();
            // paint over old cursor position
            g.fillRect(0, 
                        (endRow - 2) * helper.getFontHeight() + EditorContentHelper.Y_OFFSET + yCursorOffset, 
                        Math.max(paneWidth, textContent.getMaxLineWidth() + EditorContentHelper.X_OFFSET),  
                        helper.getFontHeight());
            
            g.setColor(cursorColor);
            // Caret box: top at baseline - fontHeight + yCursorOffset, `width` pixels wide.
            g.fillRect(xpos , ypos - helper.getFontHeight() + yCursorOffset, 
                        width, helper.getFontHeight());
        } else {
            g.setColor(selectionColor);                          
            // First row runs from c0 to the end of the line, middle rows are full, and the last
            // row runs from x=5 to c1.
            if(currentRow != endRow) {// multi-lines selected
                //first line
                g.fillRect(xpos , 
                           ypos - helper.getFontHeight() + yCursorOffset, 
                           textContent.getXPixel(r0, textContent.getMaxColumn(r0)-1)-
                           textContent.getXPixel(r0, c0 -1), 
                           helper.getFontHeight());
                // middle lines
                for (int count = r0+1; count < r1; count++) {
                    // Middle rows start at the left margin and span the full text width of the
                    // row.
                    g.fillRect(EditorContentHelper.X_OFFSET, ypos + helper.getFontHeight() * (count - r0) - 
                               helper.getFontHeight() + yCursorOffset, 
                               textContent.getXPixel(count, textContent.getMaxColumn(count)-1), 
                               helper.getFontHeight());
                }
                // last line
                g.fillRect(EditorContentHelper.X_OFFSET, 
                           ypos + helper.getFontHeight() * (r1 - r0) - 
                           helper.getFontHeight() + yCursorOffset, 
                           textContent.getXPixel(r1, c1-1),
                           helper.getFontHeight());
            } else {// single line selected 
                // The anchor may lie right of the extent, so the box starts at the smaller column
                // with width |x(c1) - x(c0)|.
                xpos = textContent.getXPixel(currentRow, Math.min(c0, c1) - 1) + 
                    EditorContentHelper.X_OFFSET;
                g.fillRect(xpos , 
                           ypos - helper.getFontHeight() + yCursorOffset, 
                           Math.abs(
                                 textContent.getXPixel(currentRow, c1 - 1)- 
                                 textContent.getXPixel(currentRow, c0 - 1)), 
                           helper.getFontHeight());
            }
            // The caret goes at (endRow, endColumn), the moving end, not the ordered end.
            g.setColor(cursorColor);
            // paint the caret at the end of the selection
            int cxpos = textContent.getXPixel(endRow, endColumn - 1) + EditorContentHelper.X_OFFSET;
            int cypos = (endRow - 1) * helper.getFontHeight() + EditorContentHelper.Y_OFFSET;
            g.fillRect(cxpos, cypos - helper.getFontHeight() + yCursorOffset, 
                       width, helper.getFontHeight());
        }
        // Restores the caller's color.
        g.setColor(textColor);
    }

    /** return a String of delimiter characters backward from location
	<code>column</code> at line <code>row</code> in the document */		
    private String getLastSkipText(int row, int column) {
	// Collects the run of delimiters ending at 0-based index column-1, or column-2 past the line
	// end. For "ab  cd" and column 4 it returns two spaces; only its length is used.
	StringBuffer lineBuf = (StringBuffer)textContent.elementAt(row-1);
        StringBuffer skipBuf = new StringBuffer();
        int idx;
        if (column > lineBuf.length()) {
            idx = column - 2;
        } else {
            idx = column - 1;
        }
        while (idx >= 0) {
            boolean hasDelimiters = false;
            feedBack:
            for (int i = 0; ; i++) {
                if (lineBuf.substring(idx, idx+1).
                    equals(delimiters.substring(i,i+1))) {
                    skipBuf.append(lineBuf.substring(idx, idx+1));
                    idx--;
                    hasDelimiters = true;
                    break feedBack;                    
                }
                if ((i+1) >= delimiters.length()) {
                    break feedBack;
                }
            }
            if (!hasDelimiters) {
                break;
            }
        }
        return skipBuf.toString();
    }

    /**
     * Find trailing delimiter characters after the current caret column.
     * @param row 1-based row.
     * @param column 1-based column.
     * @return white space after the current word.
     */
    private String getSkipText(int row, int column) {
        // Collects the run of delimiters starting at 0-based index column-1. For "ab  cd" and
        // column 3 it returns two spaces.
        StringBuffer lineBuf = (StringBuffer)textContent.elementAt(row-1);
        StringBuffer skipBuf = new StringBuffer();
        int idx = column - 1;
        while (idx < lineBuf.length()) {
            boolean hasDelimiters = false;
            feedBack:
            for (int i = 0; ; i++) {
                if (lineBuf.substring(idx, idx+1).
                    equals(delimiters.substring(i,i+1))) {
                    skipBuf.append(lineBuf.substring(idx, idx+1));
                    idx++;
                    hasDelimiters = true;
                    break feedBack;
                }
                if ((i+1) >= delimiters.length()) {
                    break feedBack;
                }
            }
            if (!hasDelimiters) {
                break;
            }
        }
        return skipBuf.toString();
    }

    /** return true if text range is selected */
    public boolean isDragged() {
	return (currentColumn != endColumn || currentRow != endRow);
    }

    /** move caret to first column of next line. */    
    public void moveEnter() {
        currentRow++;
        currentColumn = 1;
        // The row is not checked here; setCursorBegin clamps it to the last row.
        setCursorBegin(currentRow, currentColumn, true);
    }

    /** move caret to last column of last line */    
    public void moveBottom() {
	currentRow = textContent.size();
	currentColumn = textContent.getMaxColumn(currentRow);
	setCursorBegin(currentRow, currentColumn, true);
    }

    /** move caret to last column of current row */    
    public void moveEnd() {
	currentColumn = textContent.getMaxColumn(currentRow);
	setCursorBegin(currentRow, currentColumn, true);
    }

    /** move caret to first column of first line */    
    public void moveTop() {
	currentRow = 1;
	currentColumn = 1;
	setCursorBegin(currentRow, currentColumn, true);
    }

    /** move caret to first column of current row */    
    public void moveHome() {
	currentColumn = 1;
	setCursorBegin(currentRow, currentColumn, true);
    }

    /** move caret left one column.  If column is One, caret will be positioned
        in last column of previous row */    
    public void moveBackSpace() {
	if (currentColumn > 1) {
            currentColumn--;
        } else if (currentRow > 1) {
            currentRow--;
            currentColumn = textContent.getMaxColumn(currentRow);
        }
        setCursorBegin(currentRow, currentColumn, true);
    }

    /** move caret left one column.  If column is One, caret will be positioned
        in last column of previous row */
    public void moveLeft() {
        if (currentColumn > 1) {
            currentColumn--;
        } else if (currentRow > 1) {
            currentRow--;
            currentColumn = textContent.getMaxColumn(currentRow);
        }
	setCursorBegin(currentRow, currentColumn, true);
        referenceCol = currentColumn;
    }

    /** move caret right one column.  If column exceeds off right end of
        window, caret will be place in next row position, or only one rown
        exists, caret will remain in current position. */    
    public void moveRight() {
        // At the last column of the last row nothing changes.
        if (currentColumn < textContent.getMaxColumn(currentRow)) {
            currentColumn++;
        } else if (currentRow < textContent.size()) {
            currentColumn = 1;
            currentRow++;
        }
	setCursorBegin(currentRow, currentColumn, true);
        referenceCol = currentColumn;
    }

    /** move caret up one row */    
    public void moveUp() {
        // real col is reference column
        if (currentRow > 1) {
            currentRow--;
            // referenceCol is clamped only for this row and is itself kept. After passing through
            // a 5-column line, a target of 20 is restored on a longer row.
            setCursorBegin(currentRow, referenceCol, true);
        }
    }

    /** move caret down one row */    
    public void moveDown() {
        // real col is reference column
        if (currentRow < textContent.size()) {
            currentRow++;
            setCursorBegin(currentRow, referenceCol, true);
        }
    }

    /** move caret left one word */
    public void moveWordLeft() {
        moveWordLeft(false);
    }

    /** @param select whether to begin r extend a selection */
    private void moveWordLeft(boolean select) {
	int nearestRow = -1;
	int nearestColumn = -1;

	// Starts from the extent, so the same code moves the caret or extends a selection. The
	// delimiter run left of the caret is skipped, so the caret lands before the previous word.
	String skipText = getLastSkipText(endRow, endColumn-1);
	int offset = skipText.length();
	
        for (int i = 0; i < delimiters.length(); i++) {
	    String ch = delimiters.substring(i,i+1);
	    int r = textContent.lastRowWith(ch, endRow, 
					    endColumn - offset - 2, false);
	    int c = textContent.lastColumnWith(ch, endRow, 
					       endColumn - offset - 2, false);

	    // Keeps the hit closest to the caret: greatest row, then greatest column. On the first hit
	    // the second test compares it with itself.
	    if (r > 0 && c > 0) {
		if (nearestRow == -1 && nearestColumn == -1) {
		    nearestRow = r;
		    nearestColumn = c;
		}
		    
		if (nearestRow > 0 && nearestColumn > 0) {
		    if (r > nearestRow) {
			nearestRow = r;
			nearestColumn = c;
		    } else if (r == nearestRow && c > nearestColumn) {
			nearestColumn = c;
		    } 
		}
	    }
	}

	if (nearestRow > 0 && nearestColumn > 0) {
	    if (select) {
		// +1 puts the caret just after the delimiter, at the word start. With no hit the caret
		// stays.
		setCursorEnd(nearestRow, nearestColumn+1);
	    } else {
		setCursorBegin(nearestRow, nearestColumn+1, true);
	    }
	}
        referenceCol = currentColumn;
    }

    /** move caret right one word */
    public void moveWordRight() {
        moveWordRight(false);
    }

    /** @param select whether to begin r extend a selection */
    private void moveWordRight(boolean select) {
	int nearestRow = -1;
	int nearestColumn = -1;
	int i;

	for (i = 0; i < delimiters.length(); i++) {
	    String ch = delimiters.substring(i,i+1);
	    int r = textContent.nextRowWith(ch, endRow, endColumn, false);
	    int c = textContent.nextColumnWith(ch, endRow, endColumn, false);

	    if (r > 0 && c > 0) {
		if (nearestRow == -1 && nearestColumn == -1) {
		    nearestRow = r;
		    nearestColumn = c;
		}
		    
		// Keeps the nearest hit: smallest row, then smallest column.
		if (r < nearestRow || (r == nearestRow && c < nearestColumn)) {
		    nearestRow = r;
		    nearestColumn = c;
		}
	    }
	}

	// When the nearest delimiter is on a later row and the caret is not at column 1, the search
	// lands on column 1 of that row instead.
	if (nearestRow > endRow && endColumn > 1) {
	    nearestColumn = 1;
	}

	if (nearestRow > 0 && nearestColumn > 0) {
	    // Skipping the delimiter run puts the caret on the next word. In "ab  cd", a hit at column
	    // 3 skips 2 and lands at column 5.
	    String skipText = getSkipText(nearestRow, nearestColumn);
	    if (select) {
		setCursorEnd(nearestRow, nearestColumn + skipText.length());
	    } else {
		setCursorBegin(nearestRow, nearestColumn + skipText.length(), true);
	    }
	}
        referenceCol = currentColumn;
    }

    /** 
        Process clicking events, currently only processes double clicking
        and trible clicking
    */
    public void processClickingEvents(MouseEvent e) {
        EditorContentHelper helper = textContent.getContentHelper();
        // Only double and triple clicks act here; other click counts are ignored.
        switch (e.getClickCount()) {
          case 2: // double-click selects word
              selectWord();
              helper.repaint();
              break;
          case 3: // trible-click select line
              selectLine();
              helper.repaint();
              break;
          default:
              break;
       }
    }

    /** select one column to the left, decrementing the extent at
        last row if the selection occurs at column #1 */    
    public void selectLeft() {
        if (endColumn > 1) {
            endColumn--;
        } else if (endRow > 1) {
            endRow--;
            endColumn = textContent.getMaxColumn(endRow);
        }
	setCursorEnd(endRow, endColumn);
    }

    /** select one column to the right incrementing the extent at
        next row if the selection occurs at column #x, where x is the end
        of the file */    
    public void selectRight() {
	if (endColumn < textContent.getMaxColumn(endRow)) {
	    endColumn++;
	} else if (endRow < textContent.size()) {
            endColumn = 1;
	    endRow++;
        }
        setCursorEnd(endRow, endColumn);
    }        

    /** select one row upwards, does not adjust column */    
    public void selectUp() {
        // Does not use referenceCol; setCursorEnd clamps endColumn to the new row.
        if (endRow > 1) {
            endRow--;
            setCursorEnd(endRow, endColumn);
        }
    }

    /** select one row downwards, does not adjust column */    
    public void selectDown() {
	if (endRow < textContent.size()) {
            endRow++;
            setCursorEnd(endRow, endColumn);
        }
    }

    /** select one word to the left */
    public void selectWordLeft() {
        moveWordLeft(true);
    }

    /** select one word to the right */
    public void selectWordRight() {
        moveWordRight(true);
    }

    /** select the word at the current caret position */    
    public void selectWord() {
	// Columns are set directly, with no bounds check or computeXY, on currentRow only.
	currentColumn = wordLeftExtent();
	endColumn = wordRightExtent();
    }
    
    /** select a line of text */
    public void selectLine() {
	currentColumn = 1;
	// One past the last character, for example 11 for a 10-character line, so the whole line is
	// covered.
	endColumn = ((StringBuffer)textContent.elementAt(currentRow-1)).length() + 1;
    }

    /** sets current cursor position to that specified by row and column
        an reset selection range to that value */    
    public void setCursorBegin(int row, int col, boolean reset) {
        // The row is clamped first because the column bound depends on that row's length.
        currentRow = checkRowBounds(row);
	currentColumn = checkColumnBounds(currentRow, col); 
        if (reset) {
            endRow = currentRow;
            endColumn = currentColumn;
        }
        computeXY(currentRow, currentColumn);
    }

    /** sets current cursor position from the mouse event location */
    public void setCursorBegin(MouseEvent e) {
        EditorContentHelper helper = textContent.getContentHelper();
        // Inverse of y = 15 + (row-1) * fh. With fh 12, y=30 gives (30-3)/12 + 1 = 3.
        currentRow = (e.getY()-(EditorContentHelper.Y_OFFSET-helper.getFontHeight())) / 
                   helper.getFontHeight() + 1;
        currentColumn = textContent.getColumn(currentRow, e.getX() - EditorContentHelper.X_OFFSET);
        recentColumn = currentColumn;
        // With Shift held the extent stays, so only the anchor moves to the click.
        setCursorBegin(currentRow, currentColumn, !e.isShiftDown());
        referenceCol = currentColumn;
    }
    

    /** sets the end of the selection range to that specified by row
        and column */    
    public void setCursorEnd(int row, int col) {
        endRow = checkRowBounds(row);
	endColumn = checkColumnBounds(endRow, col);
        computeXY(endRow, endColumn);
    }

    /** sets the end of the selection range from the mouse event location */
    public void setCursorEnd(MouseEvent e) {
        EditorContentHelper helper = textContent.getContentHelper();
        endRow = (e.getY()-(EditorContentHelper.Y_OFFSET-helper.getFontHeight())) / 
                helper.getFontHeight() + 1;
        endColumn = textContent.getColumn(endRow, e.getX() - EditorContentHelper.X_OFFSET);
        setCursorEnd(endRow, endColumn);
    }
    
    /** select to last column of last line */    
    public void selectBottom() {
        endRow = textContent.size();
        endColumn = textContent.getMaxColumn(endRow);
        setCursorEnd(endRow, endColumn);
    }

    /** select to last column of current row */    
    public void selectEnd() {
        endColumn = textContent.getMaxColumn(endRow);
        setCursorEnd(endRow, endColumn);
    }
    
    /** select to first column of first line */    
    public void selectTop() {
	currentRow = 1;
	currentColumn = 1;
	// reset is false, so the anchor goes to (1,1) and the extent stays, selecting up to the top.
	setCursorBegin(currentRow, currentColumn, false);
    }

    /** select to first column of current row */    
    public void selectHome() {
	currentColumn = 1;
	setCursorBegin(currentRow, currentColumn, false);
    }
    
    /** return starting column of text selection */
        
    public int getStartSelectedColumn() {
        int ret;
        
        // Across rows, the earlier row's column wins; on one row, the smaller column wins.
        if(currentRow > endRow)
            ret = endColumn;
        else if (currentRow == endRow) {
            if(currentColumn < endColumn)
                ret = currentColumn;
            else
                ret = endColumn;
        } else
        ret = currentColumn;
        return ret;
    }

    /** start Row */
    public int getStartSelectedRow() {
        return (currentRow > endRow) ? endRow : currentRow;
    }

    /** end Column of Seleted text */    
    public int getEndSelectedColumn() {
        int ret;
        if(currentRow > endRow)
            ret = currentColumn;
        else if (currentRow == endRow) {
            if(currentColumn < endColumn)
                ret = endColumn;
            else
                ret = currentColumn;
        } else
        ret = endColumn;
        return ret;
    }

    /** end Row of selected text */    
    public int getEndSelectedRow() {
        return (currentRow<endRow)?endRow:currentRow;
    }

    /** resets selection range to current cursor position */    
    public void reset() {
        // Collapses the selection to its start.
        setCursorBegin(getStartSelectedRow(), getStartSelectedColumn(), true);
    }

    /** return the first column (left) of a word surrounding the caret */		
	private int wordLeftExtent() {
	// Checks the character before ret (index ret-2) and stops on a delimiter, so ret is the word's
	// first column. In "ab cd" from column 5 it returns 4. Returns 1 if none is found.
	StringBuffer buf = (StringBuffer)textContent.elementAt(currentRow-1);
        int ret = currentColumn;
        boolean finished = false;

        if(currentColumn > 1) {
            feedBack:
            while (!finished) {
                for (int i = 0; i < delimiters.length(); i++) {
                    String ch = delimiters.substring(i,i+1);
                    if (buf.substring(ret-2, ret-1).equals(ch)) {
                        finished = true;
                        break;
                    }
                }
                // ret > 2 keeps index ret-2 at 0 or more.
                if (!finished && ret > 2) ret--;
                else break feedBack;
            }
        }
        if (!finished) ret = 1;
        return ret;
    }

    /** returns the last column (right) of a word surrounding the caret */		
	private int wordRightExtent() {
		// Stops on a delimiter at index ret-1, so ret is one past the word. In "ab cd" from column
		// 1 it returns 3. Returns length+1 if none is found.
		StringBuffer buf = (StringBuffer)textContent.elementAt(currentRow-1);
        int ret = currentColumn;
        boolean finished = false;
        // A caret on or past the last character skips the scan and gets length+1.
        if(currentColumn < buf.length()) {
			feedBack:
            while (!finished) {
                for (int i = 0; i < delimiters.length(); i++) {
                    String ch = delimiters.substring(i,i+1);
                    if (buf.substring(ret-1, ret).equals(ch)) {
                        finished = true;
                        break;
                    }
                }
                if (!finished && ret < buf.length()) ret++;
                else break feedBack;
            }
        }
        if (!finished) ret= buf.length()+1;
        return ret;
    }

    /** sets the word delimiters used by the wordLeftExtent and wordRightExtent
        methods */		
	public void setDelimiters(String str) {
	    delimiters = str;
	}

    /** gets current row of cursor */    
    public int getCurrentRow() { return currentRow;}        

    /** gets current column of cursor */    
    public int getCurrentColumn() { return currentColumn;}        

    /** get last selected row of extent */    
    public int getEndRow() { return endRow;}
        
    /** get last selected column of extent */    
    public int getEndColumn() { return endColumn;}
}
