/*
 * Describes one destination for written values in one of three modes: a custom name, one or more
 * data source column names, or a test variable name. The mode decides which field getSelectedName,
 * getColumnNames and getDisplayName read, and the creator in this package lists virtual data
 * source columns through getColumnNames. createControl hands the object to WritableColumnControl
 * for editing, with writableColumnNames supplying the choices. Persistence uses an outer envelope
 * at version 1 and a body at VERSION whose reader also accepts bodies from versions 1 to 4.
 */
package webtool.data;

import com.ellelia.file.FileUtil;
import com.ellelia.gui.ApplyableConfiguration;
import com.ellelia.util.Branch;
import com.ellelia.util.ParasoftExternalizable;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.StringUtil;
import com.ellelia.util.UnsupportedVersion;
import com.ellelia.util.Util;

import java.awt.Component;
import java.io.IOException;
import java.util.List;
import java.util.Vector;

public class WritableColumn implements ApplyableConfiguration, ParasoftExternalizable
{
    /**
     * Fixed name returned by getName and getKey for every instance.
     */
    private static final String STR_DATA_SOURCE_COLUMN_NAME = DataConstants.get("datasource.column.name");

    private static final int VERSION = 5;
    private static final String NL_WEBTOOL_XML_DATA_WRITABLECOLUMN = "webtool.xml.data.WritableColumn";
    private static final String NL_WEBTOOL_DATA_WRITABLECOLUMN = "webtool.data.WritableColumn";

    /**
     * Mode constants; setMode accepts only these three values.
     */
    public static final int useCustomName = 1;
    public static final int useWritableColumn = 2;
    public static final int useTestVariable = 3;

    private static final int DEFAULT_MODE = useCustomName;
    private int _mode = DEFAULT_MODE;

    private String customName; // name if not using virtual datasource

    /**
     * Substring the editor uses to pick several data source columns. When non-blank,
     * getDisplayName shows it as "*match*". It does not take part in equals.
     */
    private String match;

    // older versions stored a single data source name;
    // the first entry is used as the primary name
    private Vector<String> dataSourceNames;

    /**
     * Candidate column names for the editor's combo box; transient, so never written and null
     * until set.
     */
    private transient Vector<String> writableColumnNames;

    // Test variable name returned by getColumnNames() in test variable mode
    private String _testVariableName;

    /**
     * The reflective readFrom needs this public no-argument constructor, which leaves an empty
     * vector in dataSourceNames for readExternal to fill.
     */
    public WritableColumn()
    {
        this("");
    }

    public WritableColumn(String customName)
    {
        this(customName, new Vector<String>(), "", DEFAULT_MODE);
    }

    /**
     * Keeps the given vector itself as dataSourceNames; the test variable name stays null.
     */
    public WritableColumn(String customName, Vector<String> dataSourceNames, String match, int mode)
    {
        this.customName = customName;
        this.dataSourceNames = dataSourceNames;
        _mode = mode;
        this.match = match;
    }

    /**
     * @return Mode value
     */
    public int getMode()
    {
        return _mode;
    }

    /**
     * Unknown values are ignored and the current mode is kept.
     */
    public void setMode(int mode)
    {
        if (mode == useCustomName || mode == useWritableColumn || mode == useTestVariable)
        {
            _mode = mode;
        }
    }

    public String getTestVariableName()
    {
        return _testVariableName;
    }

    public void setTestVariableName(String testVariableName)
    {
        _testVariableName = testVariableName;
    }

    public String getCustomName()
    {
        return customName;
    }

    public void setCustomName(String name)
    {
        customName = name;
    }

    public String getDataSourceName()
    {
        // First data source name, or an empty string when the list is null or empty or begins with
        // null.
        String ret = "";
        if (dataSourceNames != null && dataSourceNames.size() > 0)
        {
            String temp = dataSourceNames.elementAt(0);
            if (temp != null)
            {
                ret = temp;
            }
        }
        return ret;
    }

    /**
     * Return the column name currently selected by the user.
     * 
     * @return String
     */
    public String getSelectedName()
    {
        // Any mode other than custom name or writable column falls to the test variable name.
        String ret = null;
        if (_mode == useCustomName)
        {
            ret = customName;
        }
        else if (_mode == useWritableColumn)
        {
            ret = getDataSourceName();
        }
        else
        {
            ret = _testVariableName; // Obvious. It's the only case left. 
        }
        return ret;
    }

    /**
     * Get a nonnull list of all column names in this <code>WritableColumn</code>.
     * 
     * @return Vector (String) column names
     */
    public Vector<String> getColumnNames()
    {
        // In writable-column mode the live dataSourceNames vector is returned, so a caller that
        // modifies the result changes this column. Other modes give a new one-element vector whose
        // element may be null. Writable-column mode with null names gives an empty vector.
        Vector<String> ret = null;
        if (_mode == useWritableColumn && dataSourceNames != null)
        {
            ret = dataSourceNames;
        }
        else
        {
            ret = new Vector<String>();
            if (_mode == useCustomName)
            {
                ret.add(customName);
            }
            else if (_mode == useTestVariable)
            {
                ret.add(_testVariableName);
            }
        }
        return ret;
    }

    public String getDisplayName()
    {
        // Example: writable-column mode with match "user" shows "*user*"; with a blank match it
        // shows the first data source name.
        String ret = customName;
        if (_mode == useWritableColumn)
        {
            if (match != null && match.trim().length() > 0)
            {
                ret = new StringBuilder("*").append(match).append("*").toString();
            }
            else
            {
                ret = getDataSourceName();
            }
        }
        else if (_mode == useTestVariable)
        {
            ret = _testVariableName;
        }
        return ret;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (obj == this)
        {
            return true;
        }
        if (!(obj instanceof WritableColumn))
        {
            return false;
        }
        WritableColumn other = (WritableColumn) obj;
        // Match text and the transient candidate names are not compared.
        if (_mode == other._mode
                && StringUtil.equals(customName, other.customName)
                && Util.equals(dataSourceNames, other.dataSourceNames)
                && StringUtil.equals(_testVariableName, other._testVariableName))
        {
            return true;
        }
        return false;
    }

    @Override
    public String toString()
    {
        return getDisplayName();
    }

    public static WritableColumn readFrom(SerializationInput in) throws IOException,
            ClassNotFoundException
    {
        // The outer envelope is version 1 whatever VERSION is. The class name read next selects
        // the class to instantiate, and one alternate name is mapped onto this class.
        in.startClass();
        int classVersion = in.readIntVersion();
        if (classVersion != 1)
        {
            throw new UnsupportedVersion(classVersion);
        }
        String name = in.readClassName();
        if (NL_WEBTOOL_XML_DATA_WRITABLECOLUMN.equals(name)) // we changed the package
        {
            name = NL_WEBTOOL_DATA_WRITABLECOLUMN;
        }
        WritableColumn writableColumn;
        try
        {
            Class<?> writableColumnClass = Class.forName(name);
            writableColumn = (WritableColumn) writableColumnClass.newInstance();
        }
        catch (InstantiationException e)
        {
            throw new IOException(e.getMessage());
        }
        catch (IllegalAccessException e)
        {
            throw new IOException(e.getMessage());
        }
        writableColumn.readExternal(in);
        in.endClass();
        return writableColumn;
    }

    public void readExternal(SerializationInput in) throws IOException, ClassNotFoundException
    {
        // Cases fall through from newest to oldest, so a body reads the fields for its own version
        // and then the older ones. The version guards skip fields stored in a different layout.
        // Example: version 3 reads match, then the notNull flag and name list, then the
        // usingCustomName flag that sets the mode, then customName.
        int version = in.readByteVersion();
        if (version > VERSION || version < 1)
        {
            throw new UnsupportedVersion(version);
        }

        switch (version)
        {
            default:
                throw new UnsupportedVersion(version);
            case 5:
                // Fills dataSourceNames in place, so the vector must already exist, as the
                // no-argument constructor provides.
                FileUtil.readUTF(in, "dataSourceName", dataSourceNames);
            case 4:
                _testVariableName = FileUtil.readUTF(in, "testVariableName");
                _mode = in.readInt("mode", DEFAULT_MODE);
            case 3:
                match = FileUtil.readUTF(in, "match");
            case 2:
                // Versions 2 to 4 store the names as a flag, a count and that many strings.
                if (version < 5)
                {
                    if (in.readBoolean("notNull"))
                    {
                        int size = in.readInt("dataSourceNamesSize");
                        for (int i = 0; i < size; i++)
                        {
                            String dataSourceName = FileUtil.readUTF(in, "dataSourceName");
                            dataSourceNames.add(dataSourceName);
                        }
                    }
                }
            case 1:
                // Before version 4 the mode was a boolean: true means custom name, false means
                // writable column.
                if (version < 4)
                {
                    if (in.readBoolean("usingCustomName")) // Old pre-enum boolean for using custom column name.
                    {
                        _mode = useCustomName;
                    }
                    else
                    {
                        _mode = useWritableColumn;
                    }
                }
                customName = FileUtil.readUTF(in, "customName");
                // Version 1 held a single data source name after the custom name.
                if (version == 1)
                {
                    String dataSourceName = FileUtil.readUTF(in, "dataSourceName");
                    dataSourceNames.add(dataSourceName);
                }
        }
    }

    /* 
    * here we handle the serialization codes
    */
    public void writeOn(SerializationOutput out) throws IOException
    {
        out.startClass(this);
        out.writeIntVersion(1);
        out.writeClassName();
        this.writeExternal(out);
        out.endClass();
    }

    public void writeExternal(SerializationOutput out) throws IOException
    {
        // Field order must match the version 5 path through readExternal: names, test variable,
        // mode, match, custom name.
        out.writeByteVersion(VERSION);
        FileUtil.writeUTF(out, dataSourceNames, "dataSourceName");
        FileUtil.writeUTF(out, _testVariableName, "testVariableName");
        out.writeInt(_mode, "mode", DEFAULT_MODE);
        FileUtil.writeUTF(out, match, "match");
        FileUtil.writeUTF(out, customName, "customName");
    }

    public String getMatch()
    {
        return match;
    }

    public void setMatch(String match)
    {
        this.match = match;
    }

    public String getName()
    {
        return STR_DATA_SOURCE_COLUMN_NAME;
    }

    @Override
    public Object getKey()
    {
        return getName();
    }

    public Vector getApplyableConfigurations()
    {
        // No nested configurations.
        return null;
    }

    public Component createControl(Branch parent)
    {
        // The parent branch is not used; the control edits this object directly when applied.
        return new WritableColumnControl(this);
    }

    public Vector<String> getWritableColumnNames()
    {
        return writableColumnNames;
    }

    public void setWritableColumnNames(Vector<String> writableColumnNames)
    {
        this.writableColumnNames = writableColumnNames;
    }

    public void setDataSourceNames(Vector<String> dataSourceNames)
    {
        this.dataSourceNames = dataSourceNames;
    }

    public List<ParasoftExternalizable> getExternalizables()
    {
        // A one-element list containing this column.
        List<ParasoftExternalizable> list = new Vector<ParasoftExternalizable>();
        list.add(this);
        return list;
    }
}
