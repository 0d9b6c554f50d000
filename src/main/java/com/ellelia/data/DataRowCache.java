package com.ellelia.data;

import java.util.Hashtable;
import java.util.Iterator;

/** Holds the rows a path run reads, one per data source, fixed until they are unlocked. */
public class DataRowCache {

    private Hashtable rows = new Hashtable();
    private boolean locked = false;

    public void doCache(MultiPosition position) throws DataSourceException {
        doCache(position, false);
    }

    /** Takes the current row of each source of the position, or a random row with randomize; kept rows stay while locked. */
    public synchronized void doCache(MultiPosition position, boolean randomize) throws DataSourceException {
        if (locked || position == null) {
            return;
        }
        rows.clear();
        for (Iterator it = position.getPositions(); it.hasNext();) {
            DataSourcePosition p = (DataSourcePosition)it.next();
            DataRow row = randomize ? p.getDataSource().getRandomRow() : p.getRow();
            rows.put(p.getName(), row);
        }
        locked = true;
    }

    /** The cached row of the source, or null. */
    public synchronized DataRow getDataRow(String sourceName, Object reader) {
        return sourceName == null ? null : (DataRow)rows.get(sourceName);
    }

    public synchronized void unlockDataRows() {
        locked = false;
    }
}
