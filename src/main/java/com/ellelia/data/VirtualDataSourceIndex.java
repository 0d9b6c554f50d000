package com.ellelia.data;

import java.util.Vector;

/**
 * The place of a test in a test plan: its position in its suite, then the position of each enclosing
 * suite up to the top, with the kind of test.
 */
public class VirtualDataSourceIndex {

    /** An index after every test of a plan. */
    public static final VirtualDataSourceIndex lastIndex = new VirtualDataSourceIndex(0, Integer.MAX_VALUE);

    private int type;
    /** Positions from the test up to the top suite. */
    private Vector indexes = new Vector();

    public VirtualDataSourceIndex(int type, int index) {
        this.type = type;
        indexes.addElement(Integer.valueOf(index));
    }

    /** Adds the position of the next enclosing suite. */
    public void addIndex(int index) {
        indexes.addElement(Integer.valueOf(index));
    }

    public int getType() {
        return type;
    }

    /** True when this place comes later in the plan than the other, or inside it. */
    public boolean comesAfter(VirtualDataSourceIndex other) {
        if (this == lastIndex) {
            return other != lastIndex;
        }
        if (other == lastIndex) {
            return false;
        }
        int i = indexes.size() - 1;
        int j = other.indexes.size() - 1;
        for (; i >= 0 && j >= 0; i--, j--) {
            int a = ((Integer)indexes.elementAt(i)).intValue();
            int b = ((Integer)other.indexes.elementAt(j)).intValue();
            if (a != b) {
                return a > b;
            }
        }
        return i >= 0;
    }

    /** True when both name the same place, whatever the kind of test. */
    public boolean compareIndexIgnoreType(VirtualDataSourceIndex other) {
        return other != null && indexes.equals(other.indexes);
    }

    public boolean equals(Object o) {
        return o instanceof VirtualDataSourceIndex && ((VirtualDataSourceIndex)o).type == type
            && compareIndexIgnoreType((VirtualDataSourceIndex)o);
    }

    public int hashCode() {
        return indexes.hashCode() * 31 + type;
    }

    public String toString() {
        return type + ":" + indexes;
    }
}
