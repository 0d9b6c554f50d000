package webtool.data;

import com.ellelia.data.ToolControlDataSourceUser;
import com.ellelia.util.AppLogger;
import com.ellelia.util.Branch;
import com.ellelia.util.ParasoftExternalizable;
import com.ellelia.util.RelocatableBranch;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.StringUtil;
import com.ellelia.util.UnsupportedVersion;
import com.ellelia.util.Util;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

/**
 * A class that contains name/value pairs that will be used by various
 * components. Each NameValueProperties aggregates several
 * NameValuePairs (each with their own names and
 * values).
 */
public class NameValueProperties implements RelocatableBranch,
                                            Iterable<NameValuePair>,
                                            ParasoftExternalizable {
    
    /** The table view of name-value properties. */
    protected static final int TABLE_VIEW = 0;
    
    /** The literal view of name-value properties. */
    protected static final int LITERAL_VIEW = 1;
    
    /** The default view of name-value properties. */
    private static final int DEFAULT_MODE = TABLE_VIEW;
    
    /**
     * Format version written by writeExternal. readExternal accepts 1 through this value, so it
     * must rise whenever the written layout changes, and readExternal must gain a matching case.
     */
    private static final int VERSION = 4;
    /**
     * Class names found in older streams. readFrom maps both to NL_NEWNAME so they load as this
     * class.
     */
    private static final String NL_OLDNAME = "webtool.soap.client.Properties";
    private static final String NL_OLDNAME_2 = "com.ellelia.data.NameValueProperties";
    private static final String NL_NEWNAME = "webtool.data.NameValueProperties";
    
    /**
     * Not serialized. readFrom sets it after creating the instance.
     */
    protected transient Branch parentBranch;
    /**
     * Always replaced in the constructor, which never leaves it null.
     */
    protected List<NameValuePair> properties = new Vector<NameValuePair>();
    /**
     * This value is also used as the index in NameValuePropertiesControl's view combo box, so
     * TABLE_VIEW and LITERAL_VIEW must stay 0 and 1.
     */
    private int mode = DEFAULT_MODE;
    
    /**
     * A constructor for a NameValueProperties object.
     */
    public NameValueProperties() {
        this(null);
    }
    
    /**
     * A constructor for a NameValueProperties object. The
     * vector is never null, even if null is passed in,
     * so there is an internal list of properties.
     * 
     * @param vec A list of NameValuePair objects that this
     *            object should aggregate. If this is null then a new vector
     *            will be created and used.
     */
    public NameValueProperties(List<NameValuePair> vec) {
        // The given list is used as is, not copied, so later changes through either reference are
        // seen by both. Pairs already in it keep whatever parent branch they had.
        properties = vec;
        if (properties == null) {
            properties = new Vector<NameValuePair>();
        }
    }
    
    /**
     * Adds a new name value pair to this set of properties.
     * 
     * @param prop The <code>NameValuePair</code> to add.
     */
    public void addProperty(NameValuePair prop) {
        prop.setParentBranch(this);
        this.properties.add(prop);
    }
    
    /**
     * Replaces the properties and the mode of this object with those of
     * the provided NameValueProperties object. This method will not
     * change the Branch that the elements belong to.
     * 
     * @param other The <code>NameValueProperties</code> from which
     *              the properties will be retrieved.
     */
    public void attemptSet(NameValueProperties other) {
        // A null argument leaves both the list and the mode unchanged.
        if (other != null) {
            this.properties.clear();
            
            // The pair objects are shared with other, not copied, and keep their current parent
            // branch.
            for (NameValuePair pair : other) {
                this.properties.add(pair);
            }
            
            this.mode = other.mode;
            
            return;
        }
    }
    
    /**
     * Creates a clone of this NameValuePorperties object.
     * 
     * @return The clone that exactly matches this NameValuePorperties
     *         object.
     */
    public NameValueProperties createCopy() {
        // Shallow: the copy has its own list and mode but holds the same NameValuePair instances,
        // so a value changed on a pair shows in both. The parent branch is not copied.
        NameValueProperties nvp = new NameValueProperties();
        nvp.attemptSet(this);
        return nvp;
    }
    
    /**
     * Removes all properties from the current list.
     */
    public void clearProperties() {
        this.properties.clear();
    }
    
    /**
     * Returns true if there are no properties.
     * 
     * @return True if there are no properties.
     */
    public boolean isEmpty() {
        return this.properties.isEmpty();
    }
    
    /**
     * Returns the current size of the vector of properties.
     * 
     * @return The current size of the vector of properties.
     */
    public int size() {
        return this.properties.size();
    }
    
    /**
     * Checks to see if the underlying list contains the provided
     * property.
     * 
     * @param pair The <code>NameValuePair</code> to look for.
     * @return True if the pair is contained in the underlying
     *         list.
     */
    public boolean contains(NameValuePair pair) {
        return this.properties.contains(pair);
    }
    
    /**
     * Checks to see if the underlying list contains the provided
     * property name.
     * 
     * @param name The name to look for.
     * @return True if the name is in the underlying list.
     */
    public boolean containsName(String name) {
        for (NameValuePair pair : this.properties) {
            if (StringUtil.equals(pair.getName(), name)) {
                return true;
            }
        }
        
        return false;
    }
    
    /**
     * Returns the <code>NameValuePair</code> located with the
     * provided names. If a pair isn't located, <code>null</code>
     * will be returned.
     * 
     * @param name The name to look for.
     * @return The <code>NameValuePair</code> with the given name
     *         if any.
     */
    public NameValuePair getPair(String name) {
        for (NameValuePair pair : this.properties) {
            // The first pair whose name matches wins; later duplicates are never returned.
            if (pair.getName().equals(name)) {
                return pair;
            }
        }
        
        return null;
    }
    
    /**
     * Gets the <code>NameValuePair</code> located at the provided
     * index into the internal list.
     * 
     * @param i The index into the list.
     * @return The NameValuePair located at that index.
     */
    public NameValuePair elementAt(int i) {
        return this.properties.get(i);
    }
    
    /**
     * Sets the <code>NameValuePair</code> at the provided index
     * to the provided value. This will set this object as the
     * parent branch of newValue.
     * 
     * @param newValue The new pair to set the value.
     * @param i The index into the list.
     */
    public void setElementAt(NameValuePair newValue, int i) {
        newValue.setParentBranch(this);
        this.properties.set(i, newValue);
    }
    
    /**
     * Removes the pair at the specified index from the underlying
     * list.
     * 
     * @param i The index into the list.
     */
    public void remove(int i) {
        // The int argument selects List.remove(int), which removes by position rather than by
        // equality.
        this.properties.remove(i);
    }
    
    /**
     * Removes the provided pair from the internal list.
     * 
     * @param pair The <code>NameValuePair</code> to remove.
     */
    public void removePair(NameValuePair pair) {
        // Only the first equal pair is removed.
        if (this.properties.contains(pair)) {
            this.properties.remove(pair);
        }
    }
    
    /** @inheritDoc */
    @Override
    public Iterator<NameValuePair> iterator() {
        return this.properties.iterator();
    }

    /**
     * Adds new properties or modifies existing ones depending
     * on whether the property exists in the underlying list.
     * 
     * @param name The name of the property.
     * @param value The value of the property.
     */
    public void setProperties(String name, String value) {
        boolean found = false;
        
        // Only the first pair with a matching name is updated. A new pair is appended at the end
        // when none matches.
        for (NameValuePair pair : this.properties) {
            if (StringUtil.equals(pair.getName(), name)) {
                found = true;
                pair.setValue(value);
                break;
            }
        }
        
        if (!found) {
            NameValuePair nvp = new NameValuePair(name, value);
            nvp.setParentBranch(this);
            this.properties.add(nvp);
        }
    }
    
    /**
     * Returns whether or not any of the properties are using
     * a datasource.
     * 
     * @param columns The columns to check.
     * @return True if at least one property is using
     *         a datasource.
     */
    public boolean isUsingDataSource(Set<String> columns) {
        // Stops at the first pair that reports a data source. An empty list gives false.
        for (NameValuePair pair : this.properties) {
            if (pair.getUseDataSource(columns)) {
                return true;
            }
        }
    
        return false;
    }
    
    /** @inheritDoc */
    @Override
    public void setParentBranch(Branch branch) {
        this.parentBranch = branch;
    }
    
    /** @inheritDoc */
    @Override
    public Branch getParentBranch() {
        return this.parentBranch;
    }
    
    /**
     * Creates a new NameValuePropertyControl that contains a
     * table that exposes the name and value properties. No border is used.
     * 
     * @param columnName The title for the column of values.
     * @param parent The parent Branch used to find data sources
     *               for the datasourcing process.
     * @return The newly created NameValuePropertiesControl
     *         used to display and edit the NameValueProperties.
     */
    public NameValuePropertiesControl createControl(String columnName, Branch parent) {
        return new NameValuePropertiesControl(this, columnName, parent);
    }
    
    /**
     * Creates a new NameValuePropertyControl that contains a
     * table that exposes the name and value properties.
     * 
     * @param columnName The title for the column of values.
     * @param border The title for the border around the table
     *               or null to not use a border.
     * @param parent The parent Branch used to find data sources
     *               for the datasourcing process.
     * @return The newly created NameValuePropertyControl
     *          control used to display and edit the 
     *          NameValueProperties.
     * @see NameValuePropertiesControl#DEFAULT_ROW_COUNT
     */
    public NameValuePropertiesControl createControl(String columnName, String border, 
                                                    Branch parent) {
        return createControl(columnName, border, parent, 
                NameValuePropertiesControl.DEFAULT_ROW_COUNT);
    }
    
    /**
     * Creates a new NameValuePropertyControl that contains a
     * table that exposes the name and value properties.
     * 
     * @param columnName The title for the column of values.
     * @param border The title for the border around the table
     *               or null to not use a border.
     * @param parent The parent Branch used to find data sources
     *               for the datasourcing process.
     * @param rowCount The number of rows to display in the 
     *                 table.
     * @return The newly created NameValuePropertyControl
     *          control used to display and edit the 
     *          NameValueProperties.
     */
    public NameValuePropertiesControl createControl(String columnName, String border, 
                                                    Branch parent, int rowCount) {
        return new NameValuePropertiesControl(this, columnName, parent,
                                              rowCount, border);
    }
    
    /** @inheritDoc */
    @Override
    public boolean equals(Object obj) {
        boolean ret = false;
        
        // Mode is not compared, so a table-view object and a literal-view object with equal pairs
        // are equal. Subclass instances pass this check too.
        if (obj instanceof NameValueProperties) {
            NameValueProperties nvp = (NameValueProperties) obj;
            ret = Util.equals(this.properties, nvp.properties);
        }
        
        return ret;
    }
    
    /** 
     * Reads an newly created NameValueProperties from the serial input.
     * The class name is read, as well as the <code>readExternal</code> method
     * is called, and an instance from the class name read from the 
     * input is returned.
     * 
     * @param in The Serialization input to read from.
     * @param parent The parent branch to set.
     * @return A new Branch with the given class name and properties read. 
     * @throws IOException if there is a problem reading from the input 
     *                     stream.
     * @throws ClassNotFoundException if the class for the ParasoftExternalizable is not found.
     * @see #writeOn(SerializationOutput)
     */
    public static NameValueProperties readFrom(SerializationInput in, Branch parent) 
               throws IOException, ClassNotFoundException {
        in.startClass();
        int classVersion = in.readIntVersion();
        
        // The wrapper version written by writeOn is always 1. It is separate from the VERSION
        // checked inside readExternal.
        if (classVersion != 1) {
            throw new UnsupportedVersion(classVersion);
        }
    
        String name = in.readClassName();
        
        // Map the old class names to the current one
        if (name.equals(NL_OLDNAME) || name.equals(NL_OLDNAME_2)) {
            name = NL_NEWNAME;
        }
        
        NameValueProperties props;
        
        try {
            // Reflective creation needs an accessible no-argument constructor in the named class.
            // A name that is not a NameValueProperties type fails the cast with
            // ClassCastException.
            Class<?> propertiesClass = Class.forName(name);
            props = (NameValueProperties) propertiesClass.newInstance();
            
            // Set the parent
            props.setParentBranch(parent);
        } catch (InstantiationException e) {
            // Only the message of the reflection failure is kept. ClassNotFoundException from
            // forName propagates unchanged.
            throw new IOException(e.getMessage());
        } catch (IllegalAccessException e) {
            throw new IOException(e.getMessage());
        }
        
        // The parent is already set here, and readExternal passes this object as parent to each
        // NameValuePair.readFrom.
        props.readExternal(in);
        in.endClass();
        
        return props;    
    }
    
    /** @inheritDoc */
    public void readExternal(SerializationInput in) throws IOException,
           ClassNotFoundException {
        byte version = in.readByteVersion();

        // Rejects anything outside 1..VERSION, including 0 and newer formats.
        if (version < 1 || version > VERSION) {
            throw new UnsupportedVersion(version);
        }
        
        // Cases fall through on purpose, newest first. Version 4 reads mode, then every version
        // down to 1 reads the count and pairs. Versions 1 to 3 keep DEFAULT_MODE, and version 3
        // has no extra string. A version 5 needs a case placed above 4 that falls into it.
        switch (version) {
            case 4:
                // Must stay in the same order and with the same default as writeExternal.
                this.mode = in.readInt("mode", DEFAULT_MODE);    //$NON-NLS-1$
        
            // Versions before 3 stored an optional string that is now ignored
            case 2:
            case 3:
                if (version < 3) {
                    if (in.readBoolean("")) {    //$NON-NLS-1$
                        in.readUTF(""); //$NON-NLS-1$
                    }
                }
   
            case 1:
                // The count precedes the pairs; a count of zero yields an empty list.
                int size = in.readInt("propertiesSize"); //$NON-NLS-1$
             
                for (int i = 0; i < size; i++) {
                    NameValuePair nvp = NameValuePair.readFrom(in, this);
                    // addProperty sets each loaded pair's parent to this object.
                    this.addProperty(nvp);
                } 
        }
    }
    
    /** @inheritDoc */
    public void writeOn(SerializationOutput out) throws IOException {
        out.startClass(this);
        // Wrapper version 1, then the class name, then the body; readFrom expects exactly this
        // order.
        out.writeIntVersion(1);
        out.writeClassName();
        writeExternal(out);
        out.endClass();        
    }
    
    /** @inheritDoc */
    public void writeExternal(SerializationOutput out) throws IOException {
        // The version should be incremented everytime readExternal(SerializationInput) is changed
        // if this should affect the backwards compatibility.
        out.writeByteVersion(VERSION);
                
        // The write order mode, count, pairs must match case 4 of readExternal.
        out.writeInt(this.mode, "mode", DEFAULT_MODE);    //$NON-NLS-1$
        
        out.writeInt(this.properties.size(), "propertiesSize");  //$NON-NLS-1$
    
        for (NameValuePair pair : this.properties) {
            pair.writeOn(out);
        }
    }
    
    /**
     * Updates the properties of the oldProps with any matching property name of the newProps.
     * @param oldProps The properties that need to be updated.
     * @param newProps The new set of properties. If any of the property name exists in oldProps,
     *                 the matching property from oldProps will then be updated based on the value in newProps.
     */
    public static void updateProperties(NameValueProperties oldProps, NameValueProperties newProps) {
        if (oldProps == null || newProps == null)
            return;
        
        // The rebuilt list follows the order of newProps. Old properties whose names are missing
        // from newProps are dropped. Matched old pairs are kept as objects with their value
        // replaced. Example: old a=1, b=2 and new b=3, c=4 give b=3 (the old b pair) then c=4 (the
        // new pair).
        NameValueProperties tempProps = new NameValueProperties();
        
        for (NameValuePair newProp : newProps) {
            NameValuePair oldProp = oldProps.getPair(newProp.getName());
            // The actual value is copied, not the display value.
            if (oldProp != null) { // pull out the old properties & update the values
                oldProp.setValue(newProp.getActualValue());
                tempProps.addProperty(oldProp);
            } else {  // add the new prop
                tempProps.addProperty(newProp);
            }
        }
        // attemptSet also copies the mode of tempProps, which is the default TABLE_VIEW.
        oldProps.attemptSet(tempProps);
    }
    
    /**
     * Returns the Mode for the current look of the Properties View component.
     * @return int Either {@link #TABLE_VIEW} or {@link #LITERAL_VIEW}.
     *     
     */
    protected int getMode() {
        return mode;
    }
    
    /**
     * Sets the Mode for the current look of the Properties View component.
     * @param mode Sets the Mode to either {@link #TABLE_VIEW} or {@link #LITERAL_VIEW}.
     */
    protected void setMode(int mode) {
        switch (mode) {
            case TABLE_VIEW:
            case LITERAL_VIEW:
                this.mode = mode;
                break;
            default:
                // Any other value is logged through AppLogger.firewall and ignored, so mode keeps
                // its previous value.
                AppLogger.firewall("Invalid mode: " + mode); //$NON-NLS-1$
        }
    }

    /**
     * Updates the column names of the name value pairs when a ToolControlDataSourceUser
     * assigns a different DataSource to it.
     * @param user The ToolControlDataSourceUser.
     */
    public void updateColumnNames(ToolControlDataSourceUser user) {
        for (NameValuePair nvp : this.properties) {
            nvp.updateColumnNames(user);
        }
    }
    
}
