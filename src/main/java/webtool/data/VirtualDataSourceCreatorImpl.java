/*
 * Holds an ordered list of WritableColumn entries that describe where a test writes values, and
 * reports each change to the nearest VirtualDataSourceOwner found through the Branch tree. That
 * owner supplies the column-name prefix, this creator's index and the names already in use, so
 * naming, notification and unique-name generation all depend on the parent branch being set first.
 * Column names are gathered from each entry according to its mode and an optional filter. Values
 * go through the BatchContext and, outside load testing, straight to the resolved DataSource.
 * Instances persist through a versioned stream format that writes each column in list order.
 */
package webtool.data;

import com.ellelia.data.DataSource;
import com.ellelia.data.DataSourceException;
import com.ellelia.data.VirtualDataSourceColumnFilter;
import com.ellelia.data.VirtualDataSourceCreator;
import com.ellelia.data.VirtualDataSourceIndex;
import com.ellelia.data.VirtualDataSourceOwner;
import com.ellelia.tool.BatchContext;
import com.ellelia.util.AppLogger;
import com.ellelia.util.Branch;
import com.ellelia.util.BranchUtil;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UniqueNameProvider;
import com.ellelia.util.UnsupportedVersion;
import com.ellelia.util.Util;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import webtool.util.LoadTestStatusIndicator;

public class VirtualDataSourceCreatorImpl implements VirtualDataSourceCreator
{

    /**
     * Ordered column entries; this order is the order of getColumnNames output and of
     * serialization. setWritableColumns may replace this with the caller's own list object.
     */
    private List<WritableColumn> _writableColumns = new Vector<WritableColumn>();

    private static final String NL_TEST = "Test ";
    /**
     * Alternate class names that readFrom accepts and maps to the current class name before
     * instantiating.
     */
    private static final String NL_WEBTOOL_TOOL_VIRTUALDATASOURCECREATORIMPL = "webtool.tool.VirtualDataSourceCreatorImpl";
    private static final String NL_WEBTOOL_SOAP_VIRTUALDATASOURCECREATORIMPL = "webtool.soap.VirtualDataSourceCreatorImpl";
    private static final String NL_WEBTOOL_DATA_VIRTUALDATASOURCECREATORIMPL = "webtool.data.VirtualDataSourceCreatorImpl";
    /**
     * Not written by writeOn; readFrom supplies it from its argument instead.
     */
    private transient Branch parentBranch;
    /**
     * Written both as the outer int version and the inner byte version; readFrom rejects any other
     * outer value and readExternal any inner value outside 1 to VERSION.
     */
    private static final int VERSION = 1;

    /**
     * Public no-argument constructor needed by readFrom, which instantiates the class reflectively
     * and assigns the parent afterwards.
     */
    public VirtualDataSourceCreatorImpl()
    {

    }

    /**
     * Initialize this <code>VirtualDataSourceCreatorImpl</code> with the given
     * parent to keep in a branch/tree structure.
     * 
     * @param parentBranch
     *            Parent to handle propagation of events, ops, etc.
     */
    public VirtualDataSourceCreatorImpl(Branch parentBranch)
    {
        this.parentBranch = parentBranch;
    }

    @Override
    public Branch getParentBranch()
    {
        return parentBranch;
    }

    public void setParentBranch(Branch branch)
    {
        parentBranch = branch;
    }

    /**
     * Joins the owner's prefix to desiredName and lets UniqueNameProvider make it distinct from
     * the owner's existing names and from additionalNames. With no owner the default prefix
     * applies, so desiredName "count" starts as "Test : count" before the uniqueness check.
     */
    public String createUniqueColumnName(String desiredName, List<String> additionalNames, String uniqueSuffixSeparator)
    {
        String columnName = getPrefix() + desiredName;
        List<String> existingNames = getExistingVirtualDataSourceColumnNames();
        if (existingNames != null && additionalNames != null)
        {
            // The vector from the owner gets the extra names appended, so both sets are checked in
            // one pass.
            existingNames.addAll(additionalNames); // combine these
        }
        else if (additionalNames != null) // only set if we need to check extra names
        {
            // Without owner names the additional names alone are checked; if both are null, null
            // is passed on to UniqueNameProvider.
            existingNames = additionalNames;
        }
        columnName = UniqueNameProvider.getUniqueName(columnName, existingNames, uniqueSuffixSeparator);
        return columnName;
    }

    /**
     * Create a unique column name without checking any additional names.
     */
    public String createUniqueColumnName(String desiredName, String uniqueSuffixSeparator)
    {
        return createUniqueColumnName(desiredName, null, uniqueSuffixSeparator);
    }

    public WritableColumn getWritableColumn(int index)
    {
        return _writableColumns.get(index);
    }

    /**
     * An existing index is replaced, and the owner is notified only when the new value differs by
     * equals. An index equal to the size appends and always notifies; larger indexes change
     * nothing.
     */
    public void setWritableColumn(WritableColumn value, int index)
    {
        if (_writableColumns.size() > index)
        {
            Object oldValue = _writableColumns.get(index);
            _writableColumns.set(index, value);
            if (!value.equals(oldValue))
            {
                updateOwner();
            }
        }
        else if (index == _writableColumns.size())
        {
            _writableColumns.add(value);
            updateOwner();
        }
    }

    /**
     * A non-null list is adopted as the backing list itself, so later changes the caller makes to
     * it show here; null empties the current list. The owner is notified either way.
     */
    public void setWritableColumns(List<WritableColumn> writableColumns)
    {
        if (writableColumns != null)
        {
            this._writableColumns = writableColumns;
        }
        else
        {
            this._writableColumns.clear();
        }
        updateOwner();
    }

    public void addWritableColumn(WritableColumn value)
    {
        _writableColumns.add(value);
        updateOwner();
    }

    /**
     * Appends without notifying the owner; callers adding several columns can call updateOwner
     * once afterwards.
     */
    public void addWritableColumnWithoutUpdate(WritableColumn value)
    {
        _writableColumns.add(value);
    }

    public void removeWritableColumn(int index)
    {
        _writableColumns.remove(index);
        updateOwner();
    }

    public void removeAllColumns()
    {
        _writableColumns.clear();
        updateOwner();
    }

    public int getWritableColumnSize()
    {
        return _writableColumns.size();
    }

    /**
     * Defaults to "Test : " when no VirtualDataSourceOwner is found above this branch; the missing
     * owner is passed to AppLogger.firewall.
     */
    public String getPrefix()
    {
        String prefix = NL_TEST + ": ";
        VirtualDataSourceOwner owner = (VirtualDataSourceOwner) BranchUtil.getBranch(this, VirtualDataSourceOwner.class);
        if (owner != null)
        {
            prefix = owner.getPrefix(this);
        }
        else
        {
            AppLogger.firewall("");
        }
        return prefix;
    }

    /**
     * Returns null when no owner is found.
     */
    protected VirtualDataSourceIndex getIndex()
    {
        VirtualDataSourceIndex index = null;
        VirtualDataSourceOwner owner = (VirtualDataSourceOwner) BranchUtil.getBranch(this, VirtualDataSourceOwner.class);
        if (owner != null)
        {
            index = owner.getIndex(this);
        }
        else
        {
            AppLogger.firewall("");
        }
        return index;
    }

    /**
     * A null filter accepts all columns; a filter that rejects this creator yields an empty
     * vector. With excludeStandardDSColumns set, only custom-name entries contribute, so
     * writable-column and test-variable entries are skipped. One entry may add several names, e.g.
     * a writable-column entry holding two data source column names adds both.
     */
    private Vector<String> getColumnNames(boolean excludeStandardDSColumns, VirtualDataSourceColumnFilter filter)
    {
        Vector<String> vec = new Vector<String>();
        if (filter == null || filter.acceptsColumns(this))
        {
            Iterator i = _writableColumns.iterator();
            while (i.hasNext())
            {
                WritableColumn col = (WritableColumn) i.next();
                if (!excludeStandardDSColumns || col.getMode() == WritableColumn.useCustomName)
                {
                    vec.addAll(col.getColumnNames());
                }
            }
            return vec;
        }
        else
        {
            return vec;
        }
    }

    @Override
    public Vector<String> getColumnNames(VirtualDataSourceColumnFilter filter)
    {
        return getColumnNames(false, filter);
    }

    @Override
    public Vector<String> getColumnNamesExcludingDataSource(VirtualDataSourceColumnFilter filter)
    {
        return getColumnNames(true, filter);
    }

    public Iterator<WritableColumn> getWritableColumns()
    {
        return _writableColumns.iterator();
    }

    /*
     * (non-Javadoc)
     * 
     * @see com.ellelia.data.VirtualDataSourceCreator#isActive()
     */
    @Override
    public boolean isActive()
    {
        // Active as soon as one column entry exists, whatever its mode.
        if (_writableColumns.size() > 0)
        {
            return true;
        }
        return false;
    }

    /**
     * Asks the owner to refresh this creator's virtual data source at the index the owner assigns
     * it. The list mutators call this, except addWritableColumnWithoutUpdate and add.
     */
    public void updateOwner()
    {
        VirtualDataSourceOwner owner = (VirtualDataSourceOwner) BranchUtil.getBranch(this, VirtualDataSourceOwner.class);
        if (owner != null)
        {
            owner.updateVirtualDataSource(this, owner.getIndex(this));
        }
        else
        {
            AppLogger.firewall("");
        }
    }

    /**
     * Get the non-standard data source column names known to the owner.
     * 
     * @return Vector (String) column names, or null if there is no owner
     */
    public Vector<String> getExistingVirtualDataSourceColumnNames()
    {
        Vector<String> ret = null;
        VirtualDataSourceOwner owner = (VirtualDataSourceOwner) BranchUtil.getBranch(this, VirtualDataSourceOwner.class);
        if (owner != null)
        {
            // Queried with VirtualDataSourceIndex.lastIndex rather than this creator's own index.
            ret = owner.getNonStandardDataSourceColumns(VirtualDataSourceIndex.lastIndex);
        }
        else
        {
            AppLogger.firewall("");
        }
        return ret;
    }

    /**
     * Appends without owner notification and ignores objects that are not WritableColumn.
     */
    public void add(Object obj)
    {
        if (obj instanceof WritableColumn)
        {
            _writableColumns.add((WritableColumn) obj);
        }
    }

    @Override
    public boolean equals(Object obj)
    {
        if (!(obj instanceof VirtualDataSourceCreatorImpl))
        {
            return false;
        }
        VirtualDataSourceCreatorImpl other = (VirtualDataSourceCreatorImpl) obj;
        // Equality depends only on the column lists; the parent branch is not compared.
        return Util.equals(this._writableColumns, other._writableColumns);
    }

    @Override
    public int hashCode()
    {
        return this._writableColumns.hashCode();
    }

    /**
     * The value always goes into the batch context. Outside load testing it is also written to the
     * DataSource the context resolves by name, and that step is skipped when the name resolves to
     * null.
     */
    public void writeValue(BatchContext batchContext, String dataSourceName,
                           String columnName, String value) throws DataSourceException
    {
        batchContext.writeValue(dataSourceName, columnName, value);
        if (!LoadTestStatusIndicator.isLoadTesting())
        {
            DataSource dataSource = batchContext.resolveDataSource(dataSourceName);
            if (dataSource != null)
            {
                dataSource.writeValue(columnName, value);
            }
        }
    }

    /* 
     * here we handle the serialization codes
     */
    public void writeOn(SerializationOutput out) throws IOException
    {
        // Envelope of outer int version, class name, then the body from writeExternal; readFrom
        // reads the same items in the same order.
        out.startClass(this);
        out.writeIntVersion(VERSION);
        out.writeClassName();
        this.writeExternal(out);
        out.endClass();
    }

    protected void writeExternal(SerializationOutput out) throws IOException
    {
        out.writeByteVersion(VERSION);
        int size = this._writableColumns.size();
        // The count precedes the entries so readExternal knows how many WritableColumn records
        // follow.
        out.writeInt(size, "writableColumnsSize");
        if (size > 0)
        {
            for (int i = 0; i < size; i++)
            {
                WritableColumn column = this._writableColumns.get(i);
                column.writeOn(out);
            }
        }
    }

    public static VirtualDataSourceCreatorImpl readFrom(SerializationInput in, Branch parentBranch)
            throws IOException, ClassNotFoundException
    {
        in.startClass();
        int classVersion = in.readIntVersion();
        if (classVersion != VERSION)
        {
            throw new UnsupportedVersion(classVersion);
        }
        String name = in.readClassName();
        // Both alternate class names are read as the current class.
        if (NL_WEBTOOL_TOOL_VIRTUALDATASOURCECREATORIMPL.equals(name)
                || NL_WEBTOOL_SOAP_VIRTUALDATASOURCECREATORIMPL.equals(name)) // we changed package
        {
            name = NL_WEBTOOL_DATA_VIRTUALDATASOURCECREATORIMPL;
        }
        VirtualDataSourceCreatorImpl value;
        try
        {
            // Reflection needs the public no-argument constructor. A class that is not a
            // VirtualDataSourceCreatorImpl fails the cast, and an unknown name raises
            // ClassNotFoundException.
            Class<?> valueClass = Class.forName(name);
            value = (VirtualDataSourceCreatorImpl) valueClass.newInstance();
        }
        catch (InstantiationException e)
        {
            throw new IOException(e.getMessage());
        }
        catch (IllegalAccessException e)
        {
            throw new IOException(e.getMessage());
        }
        // The parent is not part of the stream, so the caller's branch is attached here.
        value.parentBranch = parentBranch;
        value.readExternal(in);
        in.endClass();
        return value;
    }

    protected void readExternal(SerializationInput in) throws IOException, ClassNotFoundException
    {
        // Accepts only versions 1 to VERSION. Columns are appended to the list, which is empty on
        // a freshly constructed instance.
        int version = in.readByteVersion();
        if (version > VERSION || version < 1)
        {
            throw new UnsupportedVersion(version);
        }

        switch (version)
        {
            case 1:
            {
                int size = in.readInt("writableColumnsSize");
                for (int i = 0; i < size; i++)
                {
                    this._writableColumns.add(WritableColumn.readFrom(in));
                }
            }
                break;
            default:
                throw new UnsupportedVersion(version);
        }
    }

}
