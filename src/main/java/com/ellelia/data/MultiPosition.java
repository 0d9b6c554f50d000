package com.ellelia.data;

import java.util.Iterator;
import java.util.Vector;

import com.ellelia.util.AppLogger;

/**
 * The positions in all data sources a test uses; advancing walks every combination of their rows,
 * the last source changing fastest.
 */
public class MultiPosition {

    private Object owner;
    private Vector positions = new Vector();

    public MultiPosition(Object owner) {
        this.owner = owner;
    }

    public Object getOwner() {
        return owner;
    }

    public void addPosition(DataSourcePosition position) {
        if (getPosition(position.getName()) == null) {
            positions.addElement(position);
        }
    }

    public DataSourcePosition getPosition(String name) {
        for (Iterator it = positions.iterator(); it.hasNext();) {
            DataSourcePosition p = (DataSourcePosition)it.next();
            if (p.getName().equals(name)) {
                return p;
            }
        }
        return null;
    }

    public Iterator getPositions() {
        return positions.iterator();
    }

    public boolean hasPositions() {
        return !positions.isEmpty();
    }

    /** True when some source stands at the row (from 0), or when no source is used. */
    public boolean hasPosition(int row) {
        if (positions.isEmpty()) {
            return true;
        }
        for (Iterator it = positions.iterator(); it.hasNext();) {
            if (((DataSourcePosition)it.next()).getRowIndex() == row) {
                return true;
            }
        }
        return false;
    }

    /** True when the named source stands at the row (from 0), or when no source is used. */
    public boolean hasPosition(String name, int row) {
        DataSourcePosition p = getPosition(name);
        return positions.isEmpty() || p != null && p.getRowIndex() == row;
    }

    public void reset() {
        for (Iterator it = positions.iterator(); it.hasNext();) {
            ((DataSourcePosition)it.next()).reset();
        }
    }

    /** Moves to the next combination of rows; false when all were walked. */
    public boolean advance() throws DataSourceException {
        for (int i = positions.size() - 1; i >= 0; i--) {
            DataSourcePosition p = (DataSourcePosition)positions.elementAt(i);
            if (p.advance()) {
                return true;
            }
            p.reset();
        }
        return false;
    }

    /** For load tests: every position takes the next row no other virtual user took; false when a source ran out or none is used. */
    public boolean advance(int mode) throws DataSourceException {
        try {
            init(mode);
            return !positions.isEmpty();
        } catch (DataSourceException e) {
            if (e.getCondition() == DataSourceException.END_OF_DATA) {
                return false;
            }
            throw e;
        }
    }

    /** For load tests: takes the first rows of the run; END_OF_DATA when a source has none left. */
    public void init(int mode) throws DataSourceException {
        for (Iterator it = positions.iterator(); it.hasNext();) {
            ((DataSourcePosition)it.next()).setToNewPosition(false);
        }
    }

    /** Every position takes the next row no other virtual user holds, starting over after the last. */
    public void setToNewPosition() {
        for (Iterator it = positions.iterator(); it.hasNext();) {
            try {
                ((DataSourcePosition)it.next()).setToNewPosition(true);
            } catch (DataSourceException e) {
                AppLogger.logException(e);
            }
        }
    }

    public void unlock() {
        for (Iterator it = positions.iterator(); it.hasNext();) {
            ((DataSourcePosition)it.next()).unlock();
        }
    }

    /** The number of row combinations; 1 with no sources. */
    public int getNumberOfPermutations() {
        int n = 1;
        for (Iterator it = positions.iterator(); it.hasNext();) {
            try {
                n *= Math.max(1, ((DataSourcePosition)it.next()).getDataSource().getRowCount());
            } catch (DataSourceException e) {
                AppLogger.logException(e);
            }
        }
        return n;
    }

    /** The positions of both, the first one's winning for a source in both. */
    public static MultiPosition merge(MultiPosition a, MultiPosition b) {
        MultiPosition merged = new MultiPosition(a != null ? a.owner : b == null ? null : b.owner);
        if (a != null) {
            for (Iterator it = a.positions.iterator(); it.hasNext();) {
                merged.addPosition((DataSourcePosition)it.next());
            }
        }
        if (b != null) {
            for (Iterator it = b.positions.iterator(); it.hasNext();) {
                merged.addPosition((DataSourcePosition)it.next());
            }
        }
        return merged;
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        for (Iterator it = positions.iterator(); it.hasNext();) {
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(it.next());
        }
        return sb.toString();
    }
}
