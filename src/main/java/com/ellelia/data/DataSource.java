/*
 * Binds a name to a DataSourceImpl that loads its rows, and caches the loaded Data until refresh,
 * writeValue or resetData drops it. Row numbers from callers pass through an optional partition
 * array before reaching Data, so row count, values, random rows and searches follow the partition
 * when one is set. Load tests take rows one by one through takeSharedRow or split them into
 * per-machine tables with createPartition. writeOn and readFrom save the name, flags and id and
 * then let the impl save its own settings.
 */
package com.ellelia.data;

import com.ellelia.gui.ControlFactory;
import com.ellelia.util.AppLogger;
import com.ellelia.tool.Usable;
import java.awt.Component;
import java.io.IOException;
import java.util.Random;
import java.util.Vector;

import com.ellelia.util.Branch;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

/**
 * A named source of rows that tests iterate: a table, a CSV or Excel file, a database query or a
 * writable table, whose rows are read when it is refreshed.
 */
public class DataSource implements Branch, ControlFactory, Usable {

    /**
     * Version 1 streams carry no id, and readFrom keeps the generated id for them.
     */
    private static final int VERSION = 2;
    /**
     * One generator for all sources, used by getRandomRow.
     */
    private static final Random RANDOM = new Random();

    private String name;
    private DataSourceImpl impl;
    private Branch parent;
    /**
     * Null until the first getData, and again after anything that drops the cached rows.
     */
    private Data data;
    /** The rows in use when load tests share the source out among machines; null for all. */
    private int[] partition;
    /**
     * Copied to the tables that createAsTable and createPartition make.
     */
    private boolean concurrent = true;
    private boolean resetPerIteration = false;
    private boolean referenced = false;
    private Object node;
    /**
     * Built from the identity hash and the creation time; readFrom replaces it with the saved id
     * for version 2 and later.
     */
    private long id = System.identityHashCode(this) ^ System.currentTimeMillis();
    /**
     * Next row handed out by takeSharedRow; refresh sets it back to 0.
     */
    private int sharedRow = 0;

    public DataSource(String name) {
        // A new source starts as a table.
        this(name, new TableDataSourceImpl());
    }

    public DataSource(String name, DataSourceImpl impl) {
        this.name = name;
        this.impl = impl;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String toString() {
        return name;
    }

    /** The source's identifier as saved with it. */
    public String getId() {
        return String.valueOf(id);
    }

    /** The editor of this source. */
    public Component createControl() {
        return new DataSourceControl(this);
    }

    public DataSourceImpl getImpl() {
        return impl;
    }

    public Branch getParentBranch() {
        return parent;
    }

    public void setParentBranch(Branch parent) {
        this.parent = parent;
    }

    public void setNode(Object node) {
        this.node = node;
    }

    public Object getNode() {
        return node;
    }

    public void setIsReferenced(boolean referenced) {
        this.referenced = referenced;
    }

    public boolean isReferenced() {
        return referenced;
    }

    public boolean isConcurrent() {
        return concurrent;
    }

    public void setConcurrent(boolean concurrent) {
        this.concurrent = concurrent;
    }

    /** True when a load test may leave the source for each machine to read itself. */
    public boolean allowTransfer() {
        // True for kinds each machine can load for itself, such as CSV or aggregate sources; plain
        // tables and writable sources are false.
        return !isTable() && !isWritable();
    }

    public boolean getResetPerIteration() {
        return resetPerIteration;
    }

    public void setResetPerIteration(boolean reset) {
        resetPerIteration = reset;
    }

    public boolean isTable() {
        // A table impl that reports itself writable is not counted as a table.
        return impl instanceof TableDataSourceImpl && !impl.isWritable();
    }

    public boolean isWritable() {
        return impl.isWritable();
    }

    /**
     * The type is not consulted; only whether the impl is writable.
     */
    public boolean isWritableType(int type) {
        return isWritable();
    }

    /**
     * The mode is not consulted; only whether the impl is writable.
     */
    public boolean isWritableMode(int mode) {
        return isWritable();
    }

    public boolean isCompound() {
        return false;
    }

    public boolean canCreateTable() {
        return !isTable();
    }

    /** Reads the rows again from where they come from. */
    public synchronized void refresh() throws DataSourceException {
        // Clearing first means a failed load leaves data null, so the next getData tries again
        // instead of returning old rows.
        data = null;
        data = impl.load(this);
        // Shared row handout restarts on freshly loaded rows.
        sharedRow = 0;
    }

    /** The rows, read first if they have not been. */
    public synchronized Data getData() throws DataSourceException {
        if (data == null) {
            // refresh takes the same lock, so threads reading for the first time together load
            // only once.
            refresh();
        }
        return data;
    }

    public Vector getColumnNames() {
        try {
            return getData().getColumnNames();
        } catch (DataSourceException e) {
            // A source that fails to load shows no columns instead of throwing.
            return new Vector();
        }
    }

    public int getRowCount() throws DataSourceException {
        // With a partition the count is the partition's length, not the data's.
        return partition != null ? partition.length : getData().getRowCount();
    }

    public String getValue(int row, int column) throws DataSourceException {
        // The row is an index into the partition when one is set.
        return getData().getValue(toDataRow(row), column);
    }

    /** The value of a row in the named column. */
    public String getValue(int row, String column) throws DataSourceException {
        int col = getData().getColumnIndex(column);
        // An unknown column name throws rather than reading as empty.
        if (col < 0) {
            throw new DataSourceException(name, DataConstants.get("no.column.compound", column, name));
        }
        return getValue(row, col);
    }

    private int toDataRow(int row) {
        return partition != null ? partition[row] : row;
    }

    public DataSourcePosition createDataSourcePosition() {
        return new DataSourcePosition(this);
    }

    public DataRow getRandomRow() throws DataSourceException {
        int count = getRowCount();
        if (count == 0) {
            // END_OF_DATA lets callers tell an empty source from other failures.
            throw new DataSourceException(name, DataConstants.get("no.rows.compound", name), DataSourceException.END_OF_DATA, null);
        }
        // The index is below the partition count, and DataRow reads values through getValue, which
        // maps it through the partition.
        return new DataRow(this, RANDOM.nextInt(count));
    }

    /** The next row for a load test's virtual user; END_OF_DATA when all were handed out and wrap is not set. */
    synchronized int takeSharedRow(boolean wrap) throws DataSourceException {
        // With wrap, passing the end restarts at 0: with 3 rows, calls give 0, 1, 2, 0. The count
        // check keeps an empty source throwing even with wrap.
        if (wrap && sharedRow >= getRowCount() && getRowCount() > 0) {
            sharedRow = 0;
        }
        // Without wrap, the fourth call on 3 rows throws END_OF_DATA.
        if (sharedRow >= getRowCount()) {
            throw new DataSourceException(name, DataConstants.get("no.rows.compound", name), DataSourceException.END_OF_DATA, null);
        }
        return sharedRow++;
    }

    /** Writes into a writable source. */
    public void writeValue(String column, String value) throws DataSourceException {
        // Only writable impls take values; other kinds throw with the source name.
        if (!(impl instanceof WritableDataSourceImpl)) {
            throw new DataSourceException(name, DataConstants.get("not.writable.compound", name));
        }
        ((WritableDataSourceImpl)impl).writeValue(column, value);
        // Drops the cached rows so the next read shows the written value.
        data = null;
    }

    /** Empties a writable source before a run. */
    public void resetData() throws DataSourceException {
        // Other kinds are left untouched.
        if (impl instanceof WritableDataSourceImpl) {
            ((WritableDataSourceImpl)impl).resetData();
            data = null;
        }
    }

    /** A table holding a copy of this source's rows. */
    public DataSource createAsTable(String tableName, boolean keepParent) throws DataSourceException {
        Data d = getData();
        // The names vector is copied and rowOf builds new arrays, with missing cells filled as "",
        // so the table shares no row arrays with this source.
        Data copy = new Data(new Vector(d.getColumnNames()));
        // Rows go through the partition, so a partitioned source copies only its partition rows.
        for (int row = 0; row < getRowCount(); row++) {
            copy.addRow(rowOf(d, toDataRow(row)));
        }
        DataSource table = new DataSource(tableName, new TableDataSourceImpl(copy));
        table.concurrent = concurrent;
        if (keepParent) {
            // Otherwise the table has no parent.
            table.parent = parent;
        }
        return table;
    }

    private static String[] rowOf(Data d, int row) {
        String[] values = new String[d.getColumnCount()];
        for (int i = 0; i < values.length; i++) {
            values[i] = d.getValue(row, i);
        }
        return values;
    }

    /** The table of rows for one of count machines: the index-th of count equal slices. */
    public DataSource createPartition(int count, int index, String suffix) throws DataSourceException {
        int rows = getData().getRowCount();
        // The slice from rows*index/count to rows*(index+1)/count uses integer division, so the
        // slices cover every row with no gap or overlap: 10 rows in 3 give [0,3), [3,6), [6,10).
        // It counts the data's rows and ignores any partition.
        DataSource table = new DataSource(name + suffix, new TableDataSourceImpl(getData().subData(rows * index / count, rows * (index + 1) / count)));
        table.concurrent = concurrent;
        table.parent = parent;
        return table;
    }

    /** Narrows this source to the first of count slices. */
    public void useFirstPartition(int count, String suffix) throws DataSourceException {
        int rows = getData().getRowCount();
        // Keeps the first rows/count rows, rounded down: 10 rows in 3 keep rows 0 to 2, the same
        // as createPartition's first slice.
        partition = new int[rows / count];
        for (int i = 0; i < partition.length; i++) {
            partition[i] = i;
        }
    }

    public void clearFirstPartition(int count) {
        partition = null;
    }

    public void clearPartition() {
        partition = null;
    }

    /** The first cell after the given one (or from the start) holding the text, or null. */
    public DataSourceIndex findNext(String text, DataSourceIndex after, boolean wholeMatch) {
        try {
            return findNextIn(text, after, wholeMatch);
        } catch (DataSourceException e) {
            AppLogger.logException(e);
            return null;
        }
    }

    private DataSourceIndex findNextIn(String text, DataSourceIndex after, boolean wholeMatch) throws DataSourceException {
        Data d = getData();
        int cols = d.getColumnCount();
        // Cells are numbered row by row as row*cols+column, so the search resumes one cell after
        // the given one: with 4 columns, after (1,3) it starts at 8, which is row 2, column 0.
        int start = after == null ? 0 : after.getRow() * cols + after.getColumn() + 1;
        // The bound uses getRowCount, which is the partition length when a partition is set.
        for (int i = start; i < getRowCount() * cols; i++) {
            if (matches(getValue(i / cols, i % cols), text, wholeMatch)) {
                return new DataSourceIndex(i / cols, i % cols);
            }
        }
        return null;
    }

    /** Replaces the text in one cell of a table. */
    public void replace(String from, String to, DataSourceIndex index) {
        try {
            replaceIn(from, to, index);
        } catch (DataSourceException e) {
            AppLogger.logException(e);
        }
    }

    private void replaceIn(String from, String to, DataSourceIndex index) throws DataSourceException {
        // Only tables are edited, and the edit is made in the cached Data.
        if (impl instanceof TableDataSourceImpl && index != null) {
            Data d = getData();
            int row = toDataRow(index.getRow());
            // Every occurrence in the cell is replaced, even when the search matched whole cells.
            d.setValue(row, index.getColumn(), replaceText(d.getValue(row, index.getColumn()), from, to, false));
        }
    }

    /** Replaces the text in all cells of a table; the number of cells changed. */
    public int replaceAll(String from, String to, boolean wholeMatch) {
        try {
            return replaceAllIn(from, to, wholeMatch);
        } catch (DataSourceException e) {
            AppLogger.logException(e);
            return 0;
        }
    }

    private int replaceAllIn(String from, String to, boolean wholeMatch) throws DataSourceException {
        if (!(impl instanceof TableDataSourceImpl)) {
            return 0;
        }
        Data d = getData();
        int count = 0;
        // Walks the data rows directly, so unlike findNext a partition does not narrow it.
        for (int row = 0; row < d.getRowCount(); row++) {
            for (int col = 0; col < d.getColumnCount(); col++) {
                String value = d.getValue(row, col);
                if (matches(value, from, wholeMatch)) {
                    // With wholeMatch the whole cell becomes the new text; otherwise each
                    // occurrence is replaced, and the cell counts once.
                    d.setValue(row, col, replaceText(value, from, to, wholeMatch));
                    count++;
                }
            }
        }
        return count;
    }

    private static boolean matches(String value, String text, boolean wholeMatch) {
        // Without wholeMatch any substring matches, so an empty text matches every cell.
        return wholeMatch ? value.equals(text) : value.indexOf(text) >= 0;
    }

    private static String replaceText(String value, String from, String to, boolean wholeMatch) {
        return wholeMatch ? to : value.replace(from, to);
    }

    /** Hands the visitor to every user below the owner; a source has no users of its own. */
    public void acceptVisitor(DataSourceUserVisitor visitor) {
    }

    public void dataSourceNameChanged(String oldName, String newName) {
        // Renames only when the old name is this source's name.
        if (oldName != null && oldName.equals(name)) {
            name = newName;
        }
    }

    public void writeOn(SerializationOutput out) throws IOException {
        out.startClass(this);
        out.writeByteVersion(VERSION);
        out.writeUTF(name, "name");
        // The impl's class name is saved so readFrom can create the same kind by reflection.
        out.writeUTF(impl.getClass().getName(), "type");
        out.writeBoolean(concurrent, "concurrent");
        out.writeBoolean(resetPerIteration, "resetPerIteration");
        out.writeLong(id, "id");
        // The impl's settings follow the source's fields inside the same class block, and readFrom
        // reads them in this order.
        impl.writeExternal(out);
        out.endClass();
    }

    public static DataSource readFrom(SerializationInput in, Branch parent) throws IOException {
        in.startClass();
        int version = in.readByteVersion();
        // Accepts versions 1 and 2; version 1 has no id.
        if (version < 1 || version > VERSION) {
            throw new UnsupportedVersion(version);
        }
        String name = in.readUTF("name");
        String type = in.readUTF("type");
        DataSourceImpl impl;
        try {
            Class c = Class.forName(type);
            // Only DataSourceImpl subclasses are created; any other class name fails the read.
            if (!DataSourceImpl.class.isAssignableFrom(c)) {
                throw new IOException(type);
            }
            // The impl class needs an accessible no-argument constructor, otherwise the read fails
            // with an IOException naming the type.
            impl = (DataSourceImpl)c.newInstance();
        } catch (ClassNotFoundException e) {
            throw new IOException(type);
        } catch (InstantiationException e) {
            throw new IOException(type);
        } catch (IllegalAccessException e) {
            throw new IOException(type);
        }
        DataSource source = new DataSource(name, impl);
        source.concurrent = in.readBoolean("concurrent");
        source.resetPerIteration = in.readBoolean("resetPerIteration");
        if (version >= 2) {
            source.id = in.readLong("id");
        }
        // The impl reads its settings after the source's fields, in the same order writeOn wrote
        // them.
        impl.readExternal(in);
        in.endClass();
        // Rows are not loaded here; the first getData loads them.
        source.parent = parent;
        return source;
    }
}
