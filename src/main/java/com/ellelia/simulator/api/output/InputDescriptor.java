package com.ellelia.simulator.api.output;

import java.io.Serializable;

/** Which row of which data source a virtual user's run took its input from. */
public class InputDescriptor implements Serializable {

    private String dataSourceName;
    private int row;

    public String getDataSourceName() {
        return dataSourceName;
    }

    public void setDataSourceName(String name) {
        dataSourceName = name;
    }

    public int getRow() {
        return row;
    }

    public void setRow(int row) {
        this.row = row;
    }
}
