/*
 * Builds one table out of several other data sources. load looks up each named source through the
 * DataSourceOwner that BranchUtil.getBranch finds from the loading source's parent branch, and
 * merges their column names in first-seen order. It then appends every row of each part in turn,
 * placing each value under its column's merged position. The names come from a comma separated
 * settings string, are shown joined by ", " and are saved as a versioned list.
 */
package com.ellelia.data;

import java.io.IOException;
import java.util.StringTokenizer;
import java.util.Vector;

import com.ellelia.util.BranchUtil;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;

/**
 * The rows of other data sources, named and found through the owner of this one, one source after
 * another; the columns are those of all of them, and a row lacking a column reads it as empty.
 */
public class AggregateDataSourceImpl extends DataSourceImpl {

    /**
     * Written as a byte ahead of the names; readExternal reads it back without comparing it.
     */
    private static final int VERSION = 1;

    /**
     * Names of the sources to merge, in the order their rows are appended; they are resolved only
     * when load runs.
     */
    private Vector sourceNames = new Vector();

    public AggregateDataSourceImpl() {
    }

    public AggregateDataSourceImpl(Vector sourceNames) {
        // The vector is kept as given, not copied, so later changes by the caller show up in the
        // next load.
        this.sourceNames = sourceNames;
    }

    public String getType() {
        return DataSourceTypeConstants.AGGREGATE;
    }

    public Vector getSourceNames() {
        return sourceNames;
    }

    public Data load(DataSource source) throws DataSourceException {
        // Null when no owner is found, and then every name fails the check below.
        DataSourceOwner owner = (DataSourceOwner)BranchUtil.getBranch(source.getParentBranch(), DataSourceOwner.class);
        Vector parts = new Vector();
        Vector columns = new Vector();
        for (int i = 0; i < sourceNames.size(); i++) {
            String name = (String)sourceNames.elementAt(i);
            DataSource part = owner == null ? null : owner.resolveDataSource(name);
            // A part that resolves to the source being loaded is refused along with a missing one,
            // since loading it would run this load again.
            if (part == null || part == source) {
                throw new DataSourceException(source.getName(), DataConstants.get("no.data.source.compound", name));
            }
            // getData loads the part if needed, so a part that fails stops this load with its
            // exception.
            Vector names = part.getData().getColumnNames();
            for (int c = 0; c < names.size(); c++) {
                // Columns match by equal name, so parts with columns (id, name) and (name, flag)
                // give id, name, flag.
                if (!columns.contains(names.elementAt(c))) {
                    columns.addElement(names.elementAt(c));
                }
            }
            parts.addElement(part);
        }
        Data data = new Data(columns);
        for (int i = 0; i < parts.size(); i++) {
            DataSource part = (DataSource)parts.elementAt(i);
            Data partData = part.getData();
            // Row count and values go through the part, so a partitioned part contributes only its
            // partition rows.
            for (int row = 0; row < part.getRowCount(); row++) {
                String[] values = new String[columns.size()];
                for (int c = 0; c < partData.getColumnCount(); c++) {
                    // Each value goes to its column's merged index, and merged columns this part
                    // lacks stay null, which Data.getValue reads as empty; the row (Ann, yes) of
                    // the (name, flag) part becomes [null, Ann, yes].
                    values[columns.indexOf(partData.getColumnNames().elementAt(c))] = part.getValue(row, c);
                }
                data.addRow(values);
            }
        }
        return data;
    }

    protected String[] getConfiguration() {
        StringBuffer names = new StringBuffer();
        for (int i = 0; i < sourceNames.size(); i++) {
            // No separator goes before the first name, so [a, b] shows as "a, b".
            names.append(i == 0 ? "" : ", ").append(sourceNames.elementAt(i));
        }
        return new String[] {"sources", names.toString()};
    }

    public void setSettings(String[] values) {
        sourceNames = new Vector();
        // Names are split only at commas and trimmed, and blank names are dropped, so "a, ,b"
        // gives [a, b].
        StringTokenizer names = new StringTokenizer(values[0], ",");
        while (names.hasMoreTokens()) {
            String name = names.nextToken().trim();
            if (name.length() > 0) {
                sourceNames.addElement(name);
            }
        }
    }

    protected void writeExternal(SerializationOutput out) throws IOException {
        out.writeByteVersion(VERSION);
        out.writeUTF(sourceNames, "sources");
    }

    protected void readExternal(SerializationInput in) throws IOException {
        in.readByteVersion();
        sourceNames = new Vector();
        in.readUTF("sources", sourceNames);
    }
}
