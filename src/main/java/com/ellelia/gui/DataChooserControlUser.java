package com.ellelia.gui;

import java.util.Vector;

/** The owner of a DataChooserControl: it gives the names chosen from and hears of a new choice. */
public interface DataChooserControlUser {
    public Vector getDataSourceNames();
    public void setDataSourceNames(Vector names);
    public void dataSourceChanged();
}
