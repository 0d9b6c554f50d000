package webtool.data;

import com.ellelia.data.VirtualDataSourceIndex;
import com.ellelia.data.VirtualDataSourceOwner;
import com.ellelia.tool.BatchContext;
import com.ellelia.tool.BatchVariableResolver;
import com.ellelia.tool.Tool;
import com.ellelia.util.AppLogger;
import com.ellelia.util.Branch;
import com.ellelia.util.BranchUtil;
import com.ellelia.util.ParasoftExternalizable;
import com.ellelia.util.ReadyProvider;
import com.ellelia.util.RelocatableBranch;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;
import com.ellelia.util.VariableResolverUtil;
import com.ellelia.util.WrappedIOException;

import java.io.IOException;
import java.text.ParseException;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.Vector;

/**
 * A MultiValue can store one or more TestValues, and can therefore also
 * allow the user to provide more than one value when the value needs
 * to be used.  If there is more than one value stored in a MultiValue,
 * any one of them can be "selected", and thus can be used.  We
 * also allow storing a reference to a ParameterizedTestValue so users can
 * select between pulling in a value from a datasource or providing a static
 * value. In this case, only a ParameterizedTestValue can be provided for
 * the parameterized value, or an <code>IllegalArgumentException</code>
 * will be thrown.
 *
 */
public class MultiValue implements RelocatableBranch, ReadyProvider, ParasoftExternalizable
{	
    /** Serial version number. */
    private static final int VERSION = 4;

    /**
     * The two slot indexes are negative so they never collide with additional-value indexes, which
     * run from 0 to size-1.
     */
    public static final int FIXED_INDEX = -1;
    public static final int PARAMETERIZED_INDEX = -2;

    /**
     * A stream that carries no stored selected index falls back to the fixed value.
     */
    private static final int DEFAULT_SELECTED_INDEX = FIXED_INDEX;
	///////////////////////////////////////////////////////////////////////////
	// Member Variables                                                      //
	///////////////////////////////////////////////////////////////////////////
    //fixed test value is guaranteed to not be null. No unused argcon necessary.
    private TestValue fixedValue;

    //parameterized value can be null. No unused argcon necessary.
    private ParameterizedTestValue parameterizedValue;
    
    /**
     * Additional values are addressed by their position here, so inserting or removing one shifts
     * the meaning of selectedIndex.
     */
    private Vector values;  // list of values to be selected between
    
    /**
     * Holds FIXED_INDEX, PARAMETERIZED_INDEX or a position in values.
     */
    protected int selectedIndex; // current selected index

    //#msg name-hiding_If_checked_this_request_will_be_attacked
    private boolean shouldAttack = true;

    private transient Branch parentBranch; // transient as there is no need for it to be serialized
	
	// Cache name of column we are saved under -- needed for custom serialization
	protected transient String _externalName;

	///////////////////////////////////////////////////////////////////////////
	// Constructors                                                          //
	///////////////////////////////////////////////////////////////////////////

	/** Empty constructor is only for deserialization. */
	public MultiValue()
	{
	    // Class.newInstance in readFrom needs this public no-argument constructor; readExternal
	    // then replaces every field it sets up.
	    this("");
	}
    
    public MultiValue(Branch parentBranch)
    {
        this("", parentBranch);
    }
    
    /**
     * Each element must be a DualControlOption and its value becomes an additional value; the
     * fixed value stays selected. A null vector adds nothing.
     */
    public MultiValue(Vector options)
    {
        this("");
        if (options != null)
        {
            for (Iterator it = options.iterator(); it.hasNext();)
            {
                DualControlOption option = (DualControlOption) it.next();
                add(option.getValue());
            }
        }
    }
    
    public MultiValue(String fixedValue)
    {
	    this(fixedValue, null);
	}
    
    public MultiValue(String fixedValue, Branch parentBranch)
    {
        this(fixedValue, null, false);
        
        setParentBranch(parentBranch);
    }
	
	public MultiValue(TestValue fixedValue)
    {
        this(fixedValue, null, false);
    }

    /**
     * Only the flag chooses the starting selection; both values are kept either way.
     */
    public MultiValue(TestValue fixedValue, ParameterizedTestValue parameterizedValue, boolean isParameterized)
    {
        this(fixedValue, parameterizedValue, null, isParameterized ? PARAMETERIZED_INDEX : FIXED_INDEX);
    }
    
    public MultiValue(String fixedValue, String columnName, boolean isParameterized)
    {
        this(new StringTestValue(fixedValue), new ParameterizedTestValue(columnName), isParameterized);
    }
      
	/** Contructor: create from a set of values. */
	public MultiValue(TestValue fixedValue, ParameterizedTestValue parameterizedValue, Vector values, int selectedIndex)
	{
	    if(fixedValue == null) {
	        fixedValue = new StringTestValue("");
	    }
	    if (parameterizedValue == null) {
	        parameterizedValue = new ParameterizedTestValue("");
	    }
		this.fixedValue = fixedValue;
		this.parameterizedValue = parameterizedValue;
		if (values == null) {
		    values = new Vector();
		}
		this.values     = values;
		this.selectedIndex = selectedIndex;
        
        // Values handed in from outside are re-parented to this MultiValue so branch lookups from
        // them reach it.
        setParentBranchOfValues();
	}
    
    private void setParentBranchOfValues()
    {
        setParentBranchOfValue(fixedValue);
        for (Iterator it = values.iterator(); it.hasNext();)
        {
            setParentBranchOfValue((TestValue) it.next());
        }
    }
    
    private void setParentBranchOfValue(TestValue value)
    {
        if (value instanceof RelocatableBranch)
        {
            ((RelocatableBranch) value).setParentBranch(this);
        }
    }
    
    public TestValue getFixedTestValue() {
        return this.fixedValue;
    }

    /**
     * @return The member variable fixedValue value.
     */
    public String getFixedValue()
    {
        return fixedValue.getValue(null);
    }

    /**
     * @param value The fixed value to set.
     */
    public void setFixedValue(String value)
    {	    
        if (this.fixedValue != null) {
            this.fixedValue.setValue(value);
        } else {
            this.fixedValue = new StringTestValue(value);
        }
        setParentBranchOfValue(fixedValue);
    }
    
    public void setFixedTestValue(TestValue fixedValue) {
        this.fixedValue = fixedValue;
        setParentBranchOfValue(fixedValue);
    }

    public ParameterizedTestValue getParameterizedTestValue() {
        return this.parameterizedValue;
    }

    public void setColumnName(String column) {
        this.parameterizedValue.setColumn(column);
    }
    
    public String getColumnName() {
        return this.parameterizedValue.getColumn();
    }
    
    public void setParameterizedTestValue(ParameterizedTestValue parameterizedValue) {
        this.parameterizedValue = parameterizedValue;
    }
    
    /**
     * Is this MultiValue scripted ?
     * @return true if this MultiValue is scripted
     */
    public boolean isScripted()
    {
        return getSelectedTestValue().isScripted();
    }

    public boolean isParameterized() {
        if (this.selectedIndex == PARAMETERIZED_INDEX) {
            return true;
        } else {
            return false;
        }
    }
    
    /**
     * Is this a column that has been defined in a datasource script?
     * If so, this column may be of type checkbox, select one, or select many,
     * in which case it should be enabled only for that type of GUI control.
     * @return True if our pvt is parameterized by a column name, and
     * the column name currently points to a valid column
     */
    public boolean isExtracted() {
        boolean ret = false;
        if (this.isParameterized()) {
            VirtualDataSourceOwner owner = (VirtualDataSourceOwner)BranchUtil.getBranch(this,VirtualDataSourceOwner.class);
            if (owner != null) {
                VirtualDataSourceIndex index = owner.getIndex(this);
                if (index != null) {
                    List<String> columnNames = owner.getAdditionalColumnNames(index);
                    if (columnNames != null) {
                        ret = columnNames.contains(this.getColumnName());
                    }
                }
            }
        }
        return ret;
    }

    public boolean isFixed() {
        if (this.selectedIndex == FIXED_INDEX) {
            return true;
        } else {
            return false;
        }
    }
    
    /**
	 * @return The member variable selectedIndex value. (-1 for the fixed value,
	 *         -2 for the parameterized value)
	 */
	public int getSelectedIndex()
	{
		return selectedIndex;
	}

    /**
	 * Set the <code>selectedIndex</code> member variable.
	 * @param selectedIndex The member variable selectedIndex value.
	 *        (-1 for the fixed value, -2 for the parameterized value)
	 */
	public void setSelectedIndex(int selectedIndex)
	{
        this.selectedIndex = selectedIndex;
	}
	
    /**
     * Set the value at the given index within this MultiValue.  Note that
     * this does not change the selected index.
     * @param index    Index of value.
     * @param value    Value itself.
     */
    public void setValueAt(int index, TestValue value)
    {
        switch(index)
        {
            case PARAMETERIZED_INDEX:
                if(value instanceof ParameterizedTestValue)
                {
                    this.setParameterizedTestValue((ParameterizedTestValue) value);
                }
                else
                {
                    throw new IllegalArgumentException();
                }
                break;
            case FIXED_INDEX:
                this.setFixedTestValue(value);
                break;
            default:
                this.values.setElementAt(value, index);
                setParentBranchOfValue(value);
        }
    }

    public int getNumAdditionalValues()
    {
        return this.values.size();
    }
    
    /**
     * Get the value at the given index. 
     * @param index   Index of value.
     * @return value  Value itself.
     */
    protected TestValue getValueAt(int index) {
        TestValue ret = null;
        switch(index)
        {
            case FIXED_INDEX:
                ret = this.fixedValue;
                break;
            case PARAMETERIZED_INDEX:               
                ret = this.parameterizedValue;
                break;
            default:
                ret = (TestValue)this.values.elementAt(index);
        }
        return ret;
    }

    /**
     * Get the selected value.
     * @return testValue  Selected value.
     */
    public TestValue getSelectedTestValue()
    {
        return getValueAt(this.selectedIndex);
    }

    /**
     * @param context
     * @return String the underlying TestValue's value.
    */
    public String getValue(BatchContext context) {
        String ret = getSelectedTestValue().getValue(context);
        try {
            // A null context still resolves variables, just without a tool.
            Tool tool = (context != null)?context.getTool():null;
            ret = VariableResolverUtil.resolve(ret,new BatchVariableResolver(context),tool);
        } catch (ParseException e) {
            if (context != null) {
                context.reportFatalError(e);
            } else {
                AppLogger.showMessage(e.getMessage());
            }
        }
        return ret;
    } 

    /**
     * @return The stubbed value, with marker, of the selected TestValue.
    */
    public String getStubbedValueWithMarker() {
        return getSelectedTestValue().getStubbedValueWithMarker();
    } 

    /**
     * @return The stubbed value of the selected TestValue.
    */
    public String getStubbedValue() {
        return getSelectedTestValue().getStubbedValue();
    } 
    
    /**
     * @return The stubbed value of the selected TestValue, as a URI.
     */
    public String getStubbedValueAsURI() {
        return getSelectedTestValue().getStubbedValueAsURI();
    } 

    public boolean isReady()
    {
        return getSelectedTestValue().isReady();
    }
    
    /**
     * Add another TestValue to this MultiValue.
     * @param value  New TestValue.
     */
    public void add(TestValue value)
    {
        this.values.add(value);
        setParentBranchOfValue(value);
    }
    
    /**
     * Insert another TestValue into this MultiValue at the specified index.
     * All elements with indices at >= index are shifted to the right.
     * If index is >= size, ignore.
     * @param value  New TestValue.
     * @param index  The index that the new value should be placed at.
     */
    public void insert(TestValue value, int index)
    {
        if (index < this.values.size())
        {
            this.values.insertElementAt(value, index);
            // Applies only when an additional value is selected; the negative slot indexes are
            // never shifted. With value 2 selected, inserting at 1 moves it to 3.
            if (index <= this.selectedIndex)
            {
                // inserting before the selected value should not change the selected value
                this.selectedIndex++;
            }
            setParentBranchOfValue(value);
        }
        else
        {
            // report the out-of-bounds index
            String NL_MSG  = new StringBuilder("Index, ").append(index).append(", is out of bounds.").toString();
            AppLogger.firewall(NL_MSG);
        }
    }
    
    public void setParentBranch(Branch branch) { this.parentBranch = branch; }
    public Branch getParentBranch() { return this.parentBranch; }
    
    /**
     * Read the object.
     * @param in  SerializationInput
     * @exception IOException
     * @exception ClassNotFoundException
     */
    public void readExternal(SerializationInput in) throws IOException, ClassNotFoundException
    {
        int version = in.readByteVersion();
        if ((version < 1) || (version > VERSION))
        {
            throw new UnsupportedVersion(version);
        }
        switch (version)
        {
            case 4:
                this.shouldAttack = in.readBoolean("shouldAttack", true);  
            case 3:
            case 2:
                // Version 2 streams carry an extra string that version 3 dropped; it is read only
                // to keep the stream aligned.
                if (version < 3) {
                    in.readString("");// discarded string from older versions
                }
                // fall through to case 1
            case 1:
            {
                // _externalName must already be set, which readFrom does before calling this.
                fixedValue = TestValue.readFrom(in,this,_externalName);
                parameterizedValue = (ParameterizedTestValue)TestValue.readFrom(in, this);
                this.selectedIndex = in.readByte ("selectedIndex", DEFAULT_SELECTED_INDEX);
                int size = in.readByte("valuesSize", 0);
                values = new Vector();
                for (int i = 0; i < size; i++)
                {
                    TestValue value = TestValue.readFrom(in, this);
                    this.values.add(value);
                }
                break;
            }

            default:
                throw new UnsupportedVersion(version);
        }
        
    }

    public static MultiValue readFrom(SerializationInput in, Branch parent) throws IOException, ClassNotFoundException
    {
        return readFrom(in, parent, null);
    }
    
    /**
     * Read a test value.
     */
    public static MultiValue readFrom(SerializationInput in, Branch parent, String externalName) throws IOException, ClassNotFoundException
    {
        in.startClass();
		
        int version = in.readByteVersion();
        if (version != 1)
        {
            throw new UnsupportedVersion(version);
        }
        
        MultiValue value;
        try
        {
		    String className = in.readClassName();
			Class toolClass = Class.forName(className);
            value = (MultiValue)toolClass.newInstance();
            value.setParentBranch(parent);
        }
        catch (IllegalAccessException e1)
        {
            throw new WrappedIOException(e1);
        }
        catch (InstantiationException e2)
        {
            throw new WrappedIOException(e2);
        }
		
		// Set the external name 
		value._externalName = externalName;
        
        value.readExternal(in);
		
        in.endClass();
        return value;
    }
    
    /**
     * Write the object.
     * @param out  SerializationOutput
     */
    public void writeExternal(SerializationOutput out) throws IOException
    {
    	out.writeByteVersion(VERSION);
        out.writeBoolean(this.shouldAttack, "shouldAttack", true);
        this.fixedValue.writeOn(out,_externalName);
        this.parameterizedValue.writeOn(out);
        out.writeByte(this.selectedIndex, "selectedIndex", DEFAULT_SELECTED_INDEX);
        out.writeByte(this.values.size(), "valuesSize", 0);
        for (Iterator it = this.values.iterator(); it.hasNext();)
        {
            TestValue current = (TestValue) it.next();
            current.writeOn(out);
        }
    }
    
    public final void writeOn(SerializationOutput out) throws IOException
    {
        writeOn(out, null);
    }
    
    /**
     * Write the object to a Serialization stream.
     * @param out SerializationOutput
     */
    public final void writeOn(SerializationOutput out,String externalName) throws IOException
    {
        // Start the class
        out.startClass(this);
        
        // Write class version
        out.writeByteVersion(1);
        // The class name of this external is required for the new serialization protocol.
        out.writeClassName();
        
        // Set external name 
		_externalName = externalName;
		
        // Write the body
        writeExternal(out);
        
        // End the class
        out.endClass();
    }
    
    /**
     * Does the selected TestValue in this MultiValue use a DataSource?
     * @param columns collects the columns in use
     * @return boolean
     */
    public boolean isUsingDataSource(Set columns)
    {
       return getSelectedTestValue().isUsingDataSource(columns);
    }
	
	public boolean equals(Object obj)
	{
	    if(obj == null || !this.getClass().equals(obj.getClass()))
	    {
	        return false;
	    }
	    MultiValue other = (MultiValue) obj;
	    if(!this.fixedValue.equals(other.fixedValue))
	    {
	    	return false;
	    }
	    if(!this.parameterizedValue.equals(other.parameterizedValue))
	    {
	        return false;
	    }
	    if(this.selectedIndex != other.selectedIndex)
	    {
	        return false;
	    }
	    if(!this.values.equals(other.values))
	    {
	        return false;
	    }

        return true;
	}
    
    public void selectFixedValue()
    {
        setSelectedIndex(FIXED_INDEX);
    }
    
    public void selectParameterizedValue()
    {
        setSelectedIndex(PARAMETERIZED_INDEX);
    }
    
    /** returns the default options of the additional test values that have one */
    public Vector getAdditionalOptions()
    {
        Vector options = new Vector();
        for (Iterator it = this.values.iterator(); it.hasNext();)
        {
            TestValue value = (TestValue) it.next();
            if (value.getDefaultOption() != null)
            {
                options.add(value.getDefaultOption());
            }
        }
        return options;
    }
    
    /**
     * With no additional values this yields -1, which selects the fixed value.
     */
    public void setToLastValue()
    {
        int lastIndex = getNumAdditionalValues();
        setSelectedIndex(lastIndex - 1);
    }
    
    /**
     * With fewer than two additional values the result is -1 or -2, which select the fixed or
     * parameterized value.
     */
    public void setToSecondToLastValue()
    {
        int lastIndex = getNumAdditionalValues();
        setSelectedIndex(lastIndex - 2);
    }
    
    /**
     * Adds a ScriptedValue only if no additional value's default option is a ScriptedOption, so
     * calling this again does not add a second one.
     */
    public void addScriptedValue()
    {
        boolean hasScriptedValue = false;
        Vector options = getAdditionalOptions();
        if (options != null)
        {
            for (Iterator it = options.iterator(); it.hasNext();)
            {
                Object option = it.next();
                if (option instanceof ScriptedOption)
                {
                    hasScriptedValue = true;
                }
            }
        }
        if (!hasScriptedValue)
        {
            add(new ScriptedValue());
        }
    }
    
    public static MultiValue createScriptedValue(String fixedValue, Branch branch)
    {
        MultiValue value = new MultiValue(fixedValue);
        value.setParentBranch(branch);
        value.add(new ScriptedValue());
        return value;
    }
    
    /**
     * The order fixed, parameterized, then additional values matches the flat index used by
     * setSelectedIndexOverAll.
     */
    public Vector getAllTestValues() {
        Vector ret = new Vector();
        ret.addElement(this.fixedValue);
        ret.addElement(this.parameterizedValue);
        ret.addAll(this.values);
        return ret;
    }

    /**
     * Maps a position in getAllTestValues to a stored index: 0 gives fixed, 1 gives parameterized,
     * and 3 gives additional value 1 (3 - 2).
     */
    public void setSelectedIndexOverAll(int index) {
        int selectedIndex = 0;
        if (index == 0) {
            selectedIndex = FIXED_INDEX;
        } else if (index == 1) {
            selectedIndex = PARAMETERIZED_INDEX;
        } else {
            selectedIndex = index - 2;
        }
        setSelectedIndex(selectedIndex);
    }
    
    /**
     * This takes the other object's values and vector as the same references, not copies, so later
     * changes to them show up in both objects.
     */
    public void update(MultiValue newValue) {
        this.fixedValue = newValue.fixedValue;
        this.parameterizedValue = newValue.parameterizedValue;
        this.values = newValue.values;
        this.selectedIndex = newValue.selectedIndex;
        this.parentBranch = newValue.parentBranch;
        // Re-parents the fixed and additional values to this object, so they no longer point back
        // to newValue.
        setParentBranchOfValues();
    }

    public boolean getShouldAttack()
    {
        return shouldAttack;
    }

    public void setShouldAttack(boolean attack)
    {
        shouldAttack = attack;
    }
    
    /**
     * Get a human readable value of this MultiValue.
     * @return String  Human readable value.
     */
    public String toString()
    {
        TestValue value = getSelectedTestValue();
        return String.valueOf(value);
    }
}
