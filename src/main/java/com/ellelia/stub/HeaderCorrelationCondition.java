package com.ellelia.stub;

import java.util.Vector;

/** Correlates a request by transport headers: a table of rows of header name (column 0) and value (column 1). */
public class HeaderCorrelationCondition extends CorrelationCondition {

    private final Vector<String[]> rows = new Vector<String[]>();

    public void addHeader(String name, String value) {
        rows.addElement(new String[] {name, value});
    }

    public int getCount() {
        return rows.size();
    }

    public String getValueAt(int row, int column) {
        return rows.elementAt(row)[column];
    }
}
