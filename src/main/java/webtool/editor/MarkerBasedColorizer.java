package webtool.editor;

import java.awt.Graphics;

/**
 * A specialized <code>Colorizer</code> that manages a <code>MarkerSet</code>.
 * 
 * @see Marker
 * @see MarkerSet
 */
public abstract class MarkerBasedColorizer extends Colorizer {
    /**
     * The <code>MarkerSet</code> of <code>Marker</code>s
     * used for colorizing this <code>EditorTextContent</code>.
     */
    protected MarkerSet markers;

    public MarkerBasedColorizer(EditorTextContent textContent) {
        super(textContent);
    }
    /**
     * Gets the <code>Graphics</code>, sets it's color and draws text of the given line.
     * @param line the line to draw
     * @param g the graphics context
     * @param begin the beginning index
     * @param end the ending index
     */
    public void drawOneLineOfText(int line, Graphics g, int begin, int end) {
        if (markers != null) {
            // Nothing is drawn while markers is null. The set's monitor is held across all index
            // lookups and element reads for the line.
            synchronized(markers) {
                try {
                    String lineOfText = textContent.getTextAt(line);                
                    int startMarkerIdx = markers.getFirstMarkerIndex(line);
                    int stopMarkerIdx = markers.getLastMarkerIndex(line);
                    Marker m;
                    // No marker on the line: the first marker's color is used when the set is not
                    // empty, otherwise g keeps its current color. The whole line is drawn from
                    // column 1.
                    if (startMarkerIdx == -1) {
                        // no marker on this line: use the first marker.
                        if (markers.size() > 0) {
                            m = (Marker)markers.elementAt(0);
                            g = setColor(g, m);
                        }
                        drawText(g, lineOfText, line, 1);
                    }
                    else if (startMarkerIdx == stopMarkerIdx) {
                        // single marker
                        m = (Marker)markers.elementAt(startMarkerIdx);
                        // A marker found on an earlier row does not color this line, so the first
                        // marker's color is used instead.
                        if (m.getAbsoluteRow() < line) {
                            m = (Marker)markers.elementAt(0);
                        }
                        g = setColor(g, m);
                        drawText(g, lineOfText, line, 1);
                    }
                    else if (startMarkerIdx < stopMarkerIdx) {
                        // multiple markers
                        startMarkerIdx = markers.getMarkerIndex(line, begin);
                        int stopMarkerIdx2 = stopMarkerIdx;
                        if (lineOfText.length() > end) {
                            stopMarkerIdx = markers.getMarkerIndex(line, end);
                        }
                        if (stopMarkerIdx < stopMarkerIdx2) {
                            stopMarkerIdx++;
                        }
                        if (startMarkerIdx < 0) {
                            startMarkerIdx = 0;
                        }
                        m = (Marker)markers.elementAt(startMarkerIdx);
                        while (m.getAbsoluteRow() < line) {
                            m = (Marker)markers.elementAt(++startMarkerIdx);
                        }
                        int index = 0;
                        int currPos;
                        // Each marker closes a segment. The text from index up to its 1-based
                        // column less one is drawn in that marker's color at column index + 1.
                        // Markers at columns 5 and 9 draw string ranges 0-4 and 4-8 at columns 1
                        // and 5. A marker on another row closes the segment at getMaxColumn(line)
                        // - 1.
                        for (int i = startMarkerIdx; i <= stopMarkerIdx; i++) {
                            m = (Marker)markers.elementAt(i);
                            currPos = m.getAbsoluteColumn() - 1;
                            if (m.getAbsoluteRow() != line) {
                                currPos = textContent.getMaxColumn(line) - 1;
                            }
                            g = setColor(g, m);
                            drawText(g, lineOfText.substring(index, currPos),
                                     line, index + 1);
                            index = currPos;
                        }
                        // print the rest of the line:
                        int maxCol = textContent.getMaxColumn(line);
                        // Text after the last marker is drawn in the first marker's color.
                        if (index < maxCol - 1) {
                            if (markers.size() > 0) {
                                m = (Marker)markers.elementAt(0);
                                g = setColor(g, m);
                            }
                            String rest = lineOfText.substring(index, maxCol - 1);
                            drawText(g, rest, line, index + 1);
                        }
                    }
                }
                catch (StringIndexOutOfBoundsException e) {
                    // out-of-range text positions are skipped
                }
            }
        }
    }
    /**
     * Sets the color associated with the given <code>Marker</code>.
     *
     * @param g the <code>Graphics</code> to set
     * @param marker the given marker
     * @return the new <code>Graphic</code> (with the updated color)
     */    
    protected abstract Graphics setColor(Graphics g, Marker marker);

    /**
     * Deletes the markers in the given <code>Cursor</code>'s
     * bounds.
     *
     * @param s the <code>Cursor</code>
     */
    public void deleteMarkers(Cursor s) {
        int startRow;
        int stopRow;
        int startColumn;
        int stopColumn;
        // The four bounds are read under the cursor's lock so that they come from one selection
        // state.
        synchronized (s) {
            startRow = s.getStartSelectedRow();
            stopRow = s.getEndSelectedRow();
            startColumn = s.getStartSelectedColumn();
            stopColumn = s.getEndSelectedColumn();
        }
        deleteMarkers(startRow, startColumn, stopRow, stopColumn);
    }
    /**
     * Deletes markers in the region indicated by the given row and column.
     *
     * @param startRow the beginning row
     * @param startColumn the beginning column
     * @param stopRow the stop row
     * @param stopColumn the stop column
     */
    public void deleteMarkers(int startRow, int startColumn,
                              int stopRow, int stopColumn) {
        if (markers != null) {
            markers.deleteMarkers(startRow, startColumn,
                                  stopRow, stopColumn);
        }
    }
    /**
     * Decrements the column offsets of the markers, beginning with the
     * given row and column.
     *
     * @param startRow the start row
     * @param startColumn the start column
     * @param isContinuousLine passed on to the <code>MarkerSet</code>
     */
    public void decrementColumnOffsetAt(int startRow, 
                                      int startColumn, boolean isContinuousLine) {
        if (markers != null) {
            markers.decrementColumnOffsetAt(startRow, 
                                            startColumn, isContinuousLine);
        }
    }
    public void decrementRowOffsetAt(int start, int startRow) {
        if (markers != null) {
            markers.decrementRowOffsetAt(start, startRow);
        }
    }
    public MarkerSet getMarkers() {
        return markers;
    }
    /**
     * Increments the row offsets of the markers, beginning with the
     * given row and column.
     *
     * @param startRow the start row
     * @param startColumn the start column
     */
    public void incrementRowOffsetAt(int startRow, int startColumn) {
        if (markers != null) {
            markers.incrementRowOffsetAt(startRow, startColumn);
        }
    }
    /**
     * Returns -1 when markers is null or empty. Otherwise returns the absolute row of the last
     * element after updateAll.
     */
    public int getLastRowWithMarker() {
        int i = -1;
        if (markers != null) {
            markers.updateAll();
            if (markers.size() > 0) {
                Marker m = (Marker)markers.elementAt(markers.size() - 1);
                i = m.getAbsoluteRow();
            }
        }
        return i;
    }
    /**
     * True exactly when getLastRowWithMarker finds a marker.
     */
    public boolean hasLastLineParsed() {
        if (getLastRowWithMarker() > -1) {
            return true;
        }
        return false;
    }
    /**
     * Resets the markers at the start of the given <code>Cursor</code>'s selection.
     *
     * @param s the <code>Cursor</code> that starts the resetting
     * @param prefixPart the text passed on to the <code>MarkerSet</code>
     */
    public void resetMarkersAt(Cursor s, String prefixPart) {
       int startRow = s.getStartSelectedRow();
       int startColumn = s.getStartSelectedColumn();
       resetMarkersAt(startRow, startColumn, prefixPart);
    }
    /**
     * Resets the markers at the given <code>int</code> parameters.
     *
     * @param startRow the beginning row
     * @param startColumn the beginning column
     * @param prefixPart the text passed on to the <code>MarkerSet</code>
     */
    public void resetMarkersAt(int startRow, int startColumn, String prefixPart) {
        if (markers != null) {
            markers.resetMarkersAt(startRow, startColumn, prefixPart);
        }
    }
}
