package webtool.data;

import com.ellelia.data.ToolControlDataSourceUser;
import com.ellelia.file.FileUtil;
import com.ellelia.scripting.UserMethod;
import com.ellelia.tool.BatchContext;
import com.ellelia.util.AppLogger;
import com.ellelia.util.Branch;
import com.ellelia.util.CopyFailedException;
import com.ellelia.util.CopyUtil;
import com.ellelia.util.ParasoftExternalizable;
import com.ellelia.util.ReadyProvider;
import com.ellelia.util.RelocatableBranch;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.StringUtil;
import com.ellelia.util.UnsupportedVersion;

import java.awt.Component;
import java.io.IOException;
import java.util.Set;

import webtool.encoder.CustomEncoderUser;

/**
 * An entry in an HTMLForm
 *
 */
public class NameValuePair implements RelocatableBranch, ReadyProvider, NameValueProvider, ParasoftExternalizable {

   	/** The message used when no DataSource is available for a pair. */
	protected static final String NL_NO_DATA_SOURCE_AVAILABLE = "No DataSource available for NameValuePair!"; //$NON-NLS-1$

	private static final String NL_INVALID_CLASS_NAME_READ = "Invalid Classname Read!"; //$NON-NLS-1$
	private static final String NL_HTTP_HEADER = "webtool.soap.http.HTTPHeader"; //$NON-NLS-1$
	private static final String NL_CURRENT_CLASS_NAME = "webtool.data.NameValuePair"; //$NON-NLS-1$
   	/**
   	 * Both readFrom and readExternal accept stream versions 1 to 3, and writeOn and writeExternal
   	 * always write this value. Any new version needs a new case in both readers.
   	 */
   	private static final int    VERSION    = 3;

	/** The name of this NameValuePair. This name should never change so a
	 * MultiValue object is used instead, #multiValue. #name provides a fixed 
	 * value for confirming if a NameValuePair represents the same thing.
	 * For example, if a pair represents "User Name", the value can vary from
	 * "admin" to "mediator", etc. but "User Name" does not change.
	 */
	protected String     name;
	
	/** This object holds the value for this NameValuePair. It may be fixed or a
	 * DataSource value.
	 */
	protected MultiValue multiValue;

	/** The Branch that encloses this Branch. */
	private transient Branch parentBranch = null;

   /** Constructs a new NameValuePair */
   public NameValuePair() {  }

   /**
    * Constructs a new NameValuePair with an empty value.
    * @param name the name for the NameValuePair
    */
	public NameValuePair(String name) { this(name, ""); }

   /**
    * Constructs a new NameValuePair with a name and value.
    * @param name the name for the NameValuePair
    * @param value the value for the NameValuePair
    */
   public NameValuePair(String name, String value) {
      this (name, new MultiValue(value));
   }

   /**
    * Constructs a new NameValuePair with a name, value, and DataSource details.
    * @param name the name for the NameValuePair
    * @param value the initial value for the NameValuePair
    * @param useDataSource true if the pair should use a datasource
    * @param columnName the column to be used for the DataSource
    */
   public NameValuePair(String name, String value, boolean useDataSource,
                        String columnName) {
      this (name, new MultiValue(value, columnName, useDataSource));
   }

   /**
    * Copy constructor. Uses the name, MultiValue and parent of the given pair.
    * @param nvp the pair to copy
    */
   public NameValuePair(NameValuePair nvp) {
      // The MultiValue instance is shared with nvp, not copied, and setMultiValue then makes this
      // pair its parent. attemptSetValue copies the MultiValue instead.
      this(nvp.getName(), nvp.getMultiValue());
      // The parent is set after delegating, because the target constructor has no parent argument.
      setParentBranch(nvp.getParentBranch());
   }

   /**
    * Constructs a new NameValuePair with a name and a MultiValue that holds
    * the value to use.
    * @param name the name for the NameValuePair
    * @param value the data for this pair
    */
   public NameValuePair(String name, MultiValue value) {
      setName(name);
      setMultiValue(value);
   }

   /** Gets the MultiValue that holds this NameValuePair's possible values.
    *  @return the MultiValue
    */
   public MultiValue getMultiValue() { 
      return multiValue;
   }

   /** Sets the multi-value object to use.
    *  @param value the MultiValue
    */
   public void setMultiValue(MultiValue value) {
	   // value must not be null: the next line dereferences it, so a null MultiValue throws here.
	   multiValue = value;
	   multiValue.setParentBranch(this);
   }

   /**
    * Sets the configuration to use the last value in the list.
    */
	public void setToLastValue() {
		multiValue.setToLastValue();
	}
   
   /** Sets the configuration to use the second to the last value.
    */
	public void setToSecondToLastValue() {
		multiValue.setToSecondToLastValue();
	}
	
   /** Gets the currently selected TestValue of the MultiValue
    *  @return the selected TestValue
    */
   public TestValue getSelectedValue() {
	   return multiValue.getSelectedTestValue();
   }

   /** Returns the name of this NameValuePair.
    *  @return the name
    */
   @Override
   public String getName() {
	   return name;
   }

   /** Sets the name of this NameValuePair. A null name is stored as an empty String.
    *  @param name the name
    */
   @Override
   public void setName(String name) {
	   if (name == null) {
		   name = "";
	   }
	   this.name = name;
   }

	/**
	 * This always reads the fixed value, whatever is selected, and resolves it with a null
	 * context. It returns "" when there is no fixed value.
	 */
	public String getActualValue() {
		TestValue value = multiValue.getFixedTestValue();
		String ret = "";
		if (value != null) {
			ret = value.getValue(null);
		}
		return ret;
	}
	
   /** Returns the value of this NameValuePair.
    * @param context the BatchContext used for finding runtime values
    * @return the value
    */
   public String getValue(BatchContext context) {
   	   return getValue(context, false);
   }
   
   /** Returns the value of this NameValuePair.
    * @param context the BatchContext used for finding runtime values
    * @param addStubValues true to return the stubbed value with its marker
    * instead of the runtime value
    * @return the value
    */
   public String getValue(BatchContext context, boolean addStubValues) {
	   // The stub path ignores context entirely.
	   if (addStubValues) {
		   return multiValue.getStubbedValueWithMarker();
	   }
	   return multiValue.getValue(context);   
  }

   /**
    * Retrieves the value of this NameValuePair, stubbing any fixed value as
    * necessary.
    * @return the stubbed value
    */
   public String getStubbedValue() {
	   return multiValue.getStubbedValue();
   }
   
   /** 
    * Gets the value that should be used in a URI, e.g., in an HTML Form
    * Action field.
    * @param context the BatchContext used for finding runtime values
    * @param stubValues true to return the stubbed value in URI form instead
    * of the runtime value
    * @return the value
    */
   public String getValueAsURI(BatchContext context, boolean stubValues) {
  	   if (stubValues) {
 		   return multiValue.getStubbedValueAsURI();
 	   }
 	   // Without stubbing, the runtime value is returned as is, the same as getValue(context), not
 	   // converted to URI form.
 	   return multiValue.getValue(context);  
   }

   /** Sets the (fixed) value of this NameValuePair. A null value is stored as
    * an empty String, and a MultiValue is created if none exists.
    * @param value the value
    */
   @Override
   public void setValue(String value) {
	   if (value == null) {
		   value = "";
	   }
	   // The no-arg constructor leaves multiValue null. This is the only setter here that creates
	   // one. Every other method dereferences multiValue directly, so setValue, setMultiValue or
	   // readExternal must run first.
	   if (multiValue == null) {
		   setMultiValue(new MultiValue());
	   }
	   multiValue.setFixedTestValue(new StringTestValue(value));
   }

   /** Used to determine if this NameValuePair uses a scripted value.
    * @return true if using a scripted value
    */
   public boolean isScripted() {
	   return multiValue.isScripted();
   }

   /**
    * Used to determine if this pair will use a DataSource column.
    * Same as getUseDataSource.
    * @param columns the available columns, or null to only check whether the
    * pair is parameterized
    * @return true if using a DataSource value
    */
   public boolean isUsingDataSource(Set columns) {
      return getUseDataSource(columns);
   }

   /**
    * Used to determine if this pair will use a DataSource column.
    * @param columns the available columns, or null to only check whether the
    * pair is parameterized
    * @return true if using a DataSource value
    */
   public boolean getUseDataSource(Set columns) {
	   boolean isParam = multiValue.isParameterized();
	   // With null columns only parameterization counts. Otherwise the parameterized column must
	   // also be in the set. For example, column "user" against {"id"} gives false.
	   if(columns == null) {
		   return isParam;
	   }
	   ParameterizedTestValue value = multiValue.getParameterizedTestValue();
	   if (isParam && value != null && value.getColumn() != null && columns.contains(value.getColumn())) {
		   return true;
	   }
	   return false;
   }

   /** Adds a new value to this NameValuePair
    *  @param testValue the new value
    */
   public void addOptionValue(TestValue testValue) {
		multiValue.add(testValue);
   }

   /** Creates a GUI control for this NameValuePair. The control is displayed
    * as a grouping with the pair's name
    * followed by a MultiValueControl.
    * @param parent used to find a column list DataSource.DataAccessPanel.
    * @return the GUI control
    */
   public Component createControl(Branch parent) { 
	   return createControl(parent, true, true); 
   }

   /** Creates a GUI control for this NameValuePair. If includeName is
    * true, the display will show the name followed by the value.
    * @param parent used to find a column list DataSource.DataAccessPanel.
    * @param includeName true if the pair's name should be included in the
    * control display
    * @param includeLabel includes the "Value: " label
    * @return the GUI control
    */
   public Component createControl(Branch parent, boolean includeName, boolean includeLabel) { 
	   return new NameValuePairControl(this, parent, includeName, includeLabel); 
   }

   /**
    * Creates a GUI control for this NameValuePair without the name field and
    * the value label. If useNameAsLabel is true, the control will be
    * labeled with the name of the parameter.
    * @param parent used to find a column list DataSource.DataAccessPanel.
    * @param useNameAsLabel if true, the label control will display the name of
    *      the parameter
    * @return the GUI control
    */
   public Component createControl(Branch parent, boolean useNameAsLabel) {
      return new NameValuePairControl(this, parent, false, false, useNameAsLabel);
   }

   /** Copies the name and a copy of the MultiValue of another NameValuePair
    * into this pair. If the MultiValue can't be copied, a new empty
    * MultiValue is used instead.
    * 
    * @param obj the pair from which to copy the name and value
    * @return true if obj was a NameValuePair
    */
   public boolean attemptSetValue(Object obj) {
	   boolean ret = false;
	   if (obj instanceof NameValuePair) {
		   NameValuePair other = (NameValuePair) obj;
		   // The fields are assigned directly rather than through setName and setMultiValue.
		   name = other.name;
		   try {
			   // The MultiValue is copied so the two pairs do not share one. If copying fails, an
			   // empty MultiValue is used, the failure is logged, and true is still returned.
			   multiValue = (MultiValue) CopyUtil.copy(other.multiValue);
		   } catch (CopyFailedException cfe) {
			   multiValue = new MultiValue();
			   AppLogger.logException(cfe);
		   }
		   ret = true;
	   }
	   return ret;
   }

   /**
    * Retrieves a string usable for the replay log to show a pair's value.
    * @return the display string of the selected value
    */
   public String getDisplayValue() {
	   return multiValue.getSelectedTestValue().displayString();
   }

   /** Sets the parent of this Branch
	* @param branch the Branch
	*/
   @Override
   public void setParentBranch(Branch branch) {
		parentBranch = branch;
	}

	/** Gets the enclosing Branch of this node if one exists.
	 * @return the Branch above this one or null if none exists
	 */
	@Override
	public Branch getParentBranch() {
		return parentBranch;
	}

   /**
    * Creates a new String that represents this object.
    * @return <code>String</code> representation
    */
   @Override
   public String toString() {
      // String.valueOf keeps a null name, possible after the no-arg constructor, from throwing and
      // prints "null".
      return new StringBuilder(String.valueOf(name)).append(": ").append(getActualValue()).toString();
   }
   
   /**
    * NameValuePairs are equal if they both have the same name and same multivalue values.
    */
   @Override
   public boolean equals(Object obj) {
   	if (!(obj instanceof NameValuePair)) {
   		return false;
   	}
   	NameValuePair other = (NameValuePair) obj;
   	// Only name and MultiValue are compared; the parent branch is not.
   	if (StringUtil.equals(name, other.name) && multiValue.equals(other.multiValue)) {
   		return true;
   	}
   	return false;
   }

   /**
    * Hashes on the name only, so pairs that are equal always share a hash code.
    */
   @Override
   public int hashCode() {
   	return name == null ? 0 : name.hashCode();
   }

   /** Reports if this Branch is ready to be used, as decided by its MultiValue.
    */
	@Override
	public boolean isReady() {
		return multiValue.isReady();
	}

   /** Reads a NameValuePair from a SerializationInput object.
    * @return an object of this type, presumably NameValuePair
    */
	public static NameValuePair readFrom(SerializationInput in, Branch parent) throws IOException, 
		ClassNotFoundException {
		NameValuePair nameValuePair = null;
		// The layout is int version, class name, then the byte-versioned body read by
		// readExternal. endClass runs in the finally block even when reading fails.
		in.startClass();
		int version = in.readIntVersion();
		if (version <= VERSION && version >= 1) {
			String name = in.readClassName(); // class name for non version 2 objects
			Class nameValuePairClass;
			try {
				switch( version ) {
					case 1:
						// A version 1 stream is accepted only under the HTTPHeader class name. It
						// is always rebuilt as a plain NameValuePair.
						if (!name.equals (NL_HTTP_HEADER )) {
						    throw new IOException(NL_INVALID_CLASS_NAME_READ);
						}
						nameValuePair = new NameValuePair ();
						nameValuePair.setParentBranch (parent); //may be overwritten by following code
						nameValuePair.readExternal (in);
						break;
					case 2:
					case 3:
						if (version < 3) {
							// The class name stored in version 2 streams is ignored, and this
							// class is always created.
							name = NL_CURRENT_CLASS_NAME;
						}
						try {
							// For version 3 the stored class is created reflectively. It needs an
							// accessible no-arg constructor and must be a NameValuePair, or the
							// cast throws ClassCastException.
							nameValuePairClass = Class.forName (name);
							nameValuePair = (NameValuePair) nameValuePairClass.newInstance ();
							// The parent is set before reading so the nested MultiValue.readFrom
							// can reach the enclosing branch.
							nameValuePair.setParentBranch (parent); //may be overwritten by following code
							nameValuePair.readExternal (in);
						} catch (InstantiationException e) {
						    throw new IOException(e.getMessage ());	
						} catch (IllegalAccessException e) {
						    throw new IOException(e.getMessage ());
						}
						break;
					default:
						throw new UnsupportedVersion( version );
				}
			} finally {
				in.endClass();
			}
		} else {
			throw new UnsupportedVersion(version);
		}
		return nameValuePair;
	}
	
   /** Reads from a SerializationInput stream.
    * @param in the stream
    */
	public void readExternal(SerializationInput in) throws IOException, ClassNotFoundException {
		int version = in.readByteVersion();
		if (version <= VERSION && version >= 1) {
			// Case 3 deliberately falls through to case 2. Version 3 stores the name before the
			// MultiValue, while version 2 stores it after, so it is read below the switch. Version
			// 1 stores no MultiValue.
			switch(version) {
				case 1:
					break;
				case 3:
					// The name is read directly, bypassing setName's null-to-empty rule.
					name = in.readUTF("name"); //NLS-1$
				case 2:
					setMultiValue (MultiValue.readFrom (in, this));
					break;
				default:
					throw new UnsupportedVersion(version);
			}
			if (version < 3) {
				// Version 1 and 2 streams carry the name after the MultiValue data.
				setName (FileUtil.readUTF(in, "name")); //NLS-1$
			}
			if( version == 1 ) {
			   // Version 1 fields are read in stream order: value, useDataSource, columnName. They
			   // are then rebuilt into a MultiValue holding both a fixed and a parameterized
			   // value.
			   String value = FileUtil.readUTF(in, "value"); //NLS-1$
			   boolean useDataSource = in.readBoolean ("useDataSource"); //NLS-1$
			   String columnName = FileUtil.readUTF(in, "columnName"); //NLS-1$
			   StringTestValue stringValue = new StringTestValue (value);
			   ParameterizedTestValue paramValue = new ParameterizedTestValue (columnName);
			   setMultiValue (new MultiValue ());
			   multiValue.setFixedTestValue (stringValue);
			   multiValue.setParameterizedTestValue (paramValue);
			   // -2 selects the parameterized value, -1 the fixed value
			   multiValue.setSelectedIndex (useDataSource ? -2 : -1);
			}
		}
		else {
			throw new UnsupportedVersion(version);
		}
	}

   /** Writes this object to a SerializationOutput object.
    * @param out the output destination
    */
	public final void writeOn( SerializationOutput out ) throws IOException {
		// This method is final so every subclass writes the same header. writeClassName stores the
		// runtime class, which readFrom instantiates for version 3.
		out.startClass (this);
		out.writeIntVersion( VERSION );
		out.writeClassName();
		writeExternal (out);
		out.endClass();
	}

	public void writeExternal (SerializationOutput out) throws IOException {
		// The layout must match version 3 in readExternal: byte version, name, then MultiValue.
		// multiValue must not be null here.
		out.writeByteVersion(VERSION);
		out.writeUTF (name, "name"); //NLS-1$
		multiValue.writeOn(out);
	}
	
   /**
    * Creates a NameValuePair or subclass using information from a
    * NameValuePairCreator, if available.
    *
    * @param creator the NameValuePairCreator
    * @return a NameValuePair or subclass
    */
   public static NameValuePair createNameValuePair(NameValuePairCreator creator) {
       // CustomEncoderUser creators get an EncodedMultiValue. NameValuePairControl looks for this
       // type when deciding whether to show the encoding selector.
       if (creator instanceof CustomEncoderUser) {
           return createNameValuePair(creator, "", new EncodedMultiValue());
       }
       return createNameValuePair(creator, "", new MultiValue());
   }

   /**
    * Creates a NameValuePair or subclass using information from a
    * NameValuePairCreator, if available.  Also sets the name and multi-value of the new pair.
    *
    * @param creator the NameValuePairCreator
    * @param name the partialname for the new NameValuePair
    * @param value the MultiValue to use for the new NameValuePair
    * @return a NameValuePair or subclass
    */
   public static NameValuePair createNameValuePair(NameValuePairCreator creator, String name, MultiValue value) {
       NameValuePair pair = null;
       if (creator != null) {
           // The creator always receives an empty value, and a non-null MultiValue then replaces
           // whatever the creator set. A null value keeps the creator's own value.
           pair = creator.create(name, "");
           if (value != null) {
               pair.setMultiValue(value);
           }
       } else {
           // Without a creator, value goes to the constructor unchanged, so a null MultiValue
           // throws in setMultiValue.
           pair = new NameValuePair(name, value);
       }
       return pair;
   }

   /**
    * Gets the UserMethod for this NameValuePair if it's using a user method.
    * Otherwise returns null.
    *
    * @return either a user method or null.
    *
    * @see webtool.data.TestValue#getUserMethod()
    */
   public UserMethod getUserMethod() {
       // Returns null when nothing is selected.
       final TestValue testValue = getSelectedValue();
       if (testValue != null) {
           return testValue.getUserMethod();
       }
       return null;
   }

   /**
    * Update any potentially changed data source columns for this name/value
    * pair.
    */
   public void updateColumnNames(ToolControlDataSourceUser user) {
       multiValue.getParameterizedTestValue().updateColumnNames(user);
   }

}
