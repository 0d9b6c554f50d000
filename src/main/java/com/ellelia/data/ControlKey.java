package com.ellelia.data;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import com.ellelia.util.Branch;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

/** Names the data source rows a piece of recorded traffic belongs to: a row number per data source name. */
public class ControlKey implements Comparable {

    /** Matches traffic to rows by data source name and row. */
    public static final int MAP_BY_NAME = 0;
    /** Matches traffic to rows by row numbers alone, in name order. */
    public static final int MAP_BY_ROW = 2;

    /** The key of traffic recorded without data sources. */
    public static final ControlKey SINGLE_CONTROL_KEY = new ControlKey(new TreeMap());

    private static final int VERSION = 1;

    private TreeMap rows;
    private int mappingStrategy = MAP_BY_NAME;

    /** The rows (Integer, from 0) by data source name. */
    public ControlKey(TreeMap rows) {
        this.rows = rows;
    }

    /** The rows part of the key, which keys compare by. */
    public ControlKey getRow() {
        return this;
    }

    public void setDefaultMappingStrategy(int strategy) {
        mappingStrategy = strategy;
    }

    public int getMappingStrategy() {
        return mappingStrategy;
    }

    /** Compares the rows in name order; with useNames, the names as well, first. */
    public int compareToHelper(ControlKey other, boolean useNames) {
        Iterator a = rows.entrySet().iterator();
        Iterator b = other.rows.entrySet().iterator();
        while (a.hasNext() && b.hasNext()) {
            Map.Entry ea = (Map.Entry)a.next();
            Map.Entry eb = (Map.Entry)b.next();
            if (useNames) {
                int c = ((String)ea.getKey()).compareTo((String)eb.getKey());
                if (c != 0) {
                    return c;
                }
            }
            int c = ((Integer)ea.getValue()).compareTo((Integer)eb.getValue());
            if (c != 0) {
                return c;
            }
        }
        return a.hasNext() ? 1 : b.hasNext() ? -1 : 0;
    }

    public int compareTo(Object o) {
        return compareToHelper((ControlKey)o, mappingStrategy != MAP_BY_ROW);
    }

    public boolean equals(Object o) {
        return o instanceof ControlKey && compareTo(o) == 0;
    }

    public int hashCode() {
        return mappingStrategy == MAP_BY_ROW ? new ArrayList(rows.values()).hashCode() : rows.hashCode();
    }

    public void writeOn(SerializationOutput out) throws IOException {
        out.writeByteVersion(VERSION);
        out.startList("rows", rows.size());
        for (Iterator it = rows.entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry)it.next();
            out.prepareForListItem();
            out.writeUTF((String)e.getKey(), "name");
            out.writeInt(((Integer)e.getValue()).intValue(), "row");
        }
        out.endList();
    }

    public static ControlKey readFrom(SerializationInput in, Branch parent) throws IOException {
        int version = in.readByteVersion();
        if (version != VERSION) {
            throw new UnsupportedVersion(version);
        }
        TreeMap rows = new TreeMap();
        int n = in.startList("rows");
        for (int i = 0; i < n; i++) {
            in.prepareForListItem();
            String name = in.readUTF("name");
            rows.put(name, Integer.valueOf(in.readInt("row")));
        }
        in.endList();
        return new ControlKey(rows);
    }

    public String toString() {
        StringBuffer sb = new StringBuffer();
        for (Iterator it = rows.entrySet().iterator(); it.hasNext();) {
            Map.Entry e = (Map.Entry)it.next();
            if (sb.length() > 0) {
                sb.append(", ");
            }
            sb.append(e.getKey()).append(DataRow.ROWSTRING).append(((Integer)e.getValue()).intValue() + 1).append(')');
        }
        return sb.toString();
    }
}
