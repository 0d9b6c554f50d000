/*
 * Marker records one position, kept both as absolute row and column and as an offset from another
 * marker, plus an integer type. setRelativeTo derives the offsets from another marker's absolute
 * position, and setAbsoluteTo turns them back into an absolute position. The two ...ToPrevious
 * methods find this marker in a MarkerSet, call updateTo up to the preceding index, then convert
 * against that preceding marker.
 */
package webtool.editor;

import webtool.app.WebtoolConstants;

public class Marker {
    /**
     * The relative row  of this <code>Marker</code>.
     */
    protected int relativeRow;
    /**
     * The absolute row  of this <code>Marker</code>.
     */
    protected int absoluteRow;
    /**
     * The relative column  of this <code>Marker</code>.
     * If the relative row of this <code>Marker</code>
     * is not zero this is the same as the absolute column.
     * Otherwise it is the column offset from the
     * <code>Marker</code> it is relative to.
     */
    protected int relativeColumn;
    /**
     * The absolute column  of this <code>Marker</code>.
     */
    protected int absoluteColumn;

    /**
     * The type of this <code>Marker</code>.
     */
    protected int type;

    /**
     * A null relativeTo leaves both offsets at zero instead of computing them.
     */
    public Marker(int type, int absoluteRow, int absoluteColumn, Marker relativeTo) {
        this.type = type;
        this.absoluteRow = absoluteRow;
        this.absoluteColumn = absoluteColumn;
        if (relativeTo == null) {
            relativeRow = 0;
            relativeColumn = 0;
        }
        else {
            setRelativeTo(relativeTo);            
        }
    }
    public Marker(int type, int absoluteRow, int absoluteColumn) {
        this(type, absoluteRow, absoluteColumn, null);
    }

    /**
     * Example: this at row 5, column 10 against a marker at 5,4 gives relative 0,6; against a
     * marker at 3,4 it gives relativeRow 2 and relativeColumn 10, the absolute column kept as is.
     */
    public final void setRelativeTo(Marker relativeTo) {
        if (relativeTo != null) { 
            int rowDiff = absoluteRow - relativeTo.absoluteRow;
            int columnDiff = absoluteColumn - relativeTo.absoluteColumn;
            if (rowDiff == 0) {
                relativeRow = 0;
                relativeColumn = columnDiff;
            }
            else {
                relativeRow = rowDiff;
                relativeColumn = absoluteColumn;
            }
        }
        else {
            relativeRow = 0;
            relativeColumn = 0;
        }
    }
    /**
     * The marker must be in the set after at least one other marker, and updateTo(idx - 1) runs
     * before that predecessor is read.
     */
    public final void setAbsoluteToPrevious(MarkerSet markers) {
        int idx = markers.indexOf(this);
        markers.updateTo(idx - 1);
        setAbsoluteTo((Marker)markers.elementAt(idx - 1));
    }
    public final void setRelativeToPrevious(MarkerSet markers) {
        int idx = markers.indexOf(this);
        markers.updateTo(idx - 1);
        setRelativeTo((Marker)markers.elementAt(idx - 1));
    }
    /**
     * relativeTo must be non-null because it is dereferenced directly; example: relative 0,6 on a
     * marker at 5,4 gives 5,10, while relative 2,10 gives row 7, column 10.
     */
    public final void setAbsoluteTo(Marker relativeTo) {
        absoluteRow = relativeRow + relativeTo.absoluteRow;
        if (relativeRow == 0) {
            absoluteColumn = relativeColumn + relativeTo.absoluteColumn;
        }
        else {
            absoluteColumn = relativeColumn;
        }
    }
    public final int getRelativeColumn() {
        return relativeColumn;
    }
    public final int getRelativeRow() {
        return relativeRow;
    }
    public final int getType() {
        return type;
    }
    public final int getAbsoluteColumn() {
        return absoluteColumn;
    }
    public final int getAbsoluteRow() {
        return absoluteRow;
    }
    /**
     * The increment and set methods change one coordinate only, so absolute and relative values
     * can disagree until setRelativeTo or setAbsoluteTo is called again.
     */
    public final void incrementAbsoluteRow(int row) {
        absoluteRow += row;
    }
    public final void incrementAbsoluteColumn(int column) {
        absoluteColumn += column;
    }
    public final void incrementRelativeRow(int row) {
        relativeRow += row;
    }
    public final void incrementRelativeColumn(int column) {
        relativeColumn += column;
    }
    public final void setAbsoluteRow(int row) {
        absoluteRow = row;
    }
    public final void setAbsoluteColumn(int column) {
        absoluteColumn = column;
    }
    public final void setRelativeRow(int row) {
        relativeRow = row;
    }
    public final void setRelativeColumn(int column) {
        relativeColumn = column;
    }
    public final void setType(int type) {
        this.type = type;
    }
    /**
     * Not final, so subclasses can return a different label; here it is the type as a decimal
     * number.
     */
    public String getTypeString() {
        return String.valueOf(type);
    }
    /**
     * Fills the message key with the absolute row, absolute column and type, in that order.
     */
    public String toString() {
        return WebtoolConstants.get("row.column.type.compound", 
                                new String[]{Integer.toString(absoluteRow), 
                                             Integer.toString(absoluteColumn),
                                             Integer.toString(type)});
    }
}
