package webtool.data;

import com.ellelia.api.Context;
import com.ellelia.data.DataRow;
import com.ellelia.data.DataSource;
import com.ellelia.data.DataSourceException;
import com.ellelia.data.ToolControlDataSourceUser;
import com.ellelia.data.VirtualValuesProvider;
import com.ellelia.file.FileUtil;
import com.ellelia.tool.BatchContext;
import com.ellelia.util.AppLogger;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.StringUtil;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import webtool.util.WebtoolCommonUtil;

/**
 * A test value that is filled in from a data source column, allowing for
 * data-driven testing.
 */
public class ParameterizedTestValue extends TestValue {
	private static final String NL_0 = "0";
	private static final String NL_FALSE = "false";
	private static final String NL_UNEXPECTED_NULL_DATA = "Unexpected null data row!"; //$NON-NLS-1$
	/**
	 * readExternal accepts versions 1 to VERSION. Raising this needs a new case there.
	 */
	private static final int VERSION = 3;
	private static final String NL_PARAMETERIZED = "Parameterized: "; //$NON-NLS-1$

	/**
	 * Values for type, which tell how the column is used.
	 */
	public static final int ATTRIBUTE = 0;

	public static final int DISPLAY = 1;

	public static final int INDEX = 2;

	public static final String DEFAULT_DELIMITER = ":"; //$NON-NLS-1$

	/**
	 * Means no type was chosen. It is also the default that readExternal and writeExternal use for
	 * type.
	 */
	private static final int DEFAULT_TYPE = -1;

	/**
	 * The column name used from the current data row.
	 */
	String column;

	/**
	 * To indicate if the column is the attribute or display, or index.
	 * 
	 * ATTRIBUTE = 0; DISPLAY = 1; INDEX = 2;
	 */
	int type;
	
	/**
	 * The delimiter used if column contains multiple values in a delimited
	 * string.
	 */
	String delim;

	/**
	 * ParameterizedTestValue default constructor. After calling this
	 * constructor, the user will need to use the get/set methods to specify the
	 * exact data.
	 */
	public ParameterizedTestValue() {
	}

	/**
	 * ParameterizedTestValue constructor, allows user to set column while type,
	 * and delim values remain default.
	 * 
	 * @param s
	 *            - A String value containing the column name.
	 */
	public ParameterizedTestValue(String s) {
		this(s, DEFAULT_TYPE);
	}

	/**
	 * ParameterizedTestValue constructor, allows user to set column and type
	 * values. The delim default value remains unchanged.
	 * 
	 * @param s
	 *            - A String value containing the column name.
	 * @param type
	 *            - A value indicating the type of column.
	 */
	public ParameterizedTestValue(String s, int type) {
		this(s, type, DEFAULT_DELIMITER);
	}

	/**
	 * ParameterizedTestValue constructor, allows user to set all member data.
	 * 
	 * @param column
	 *            A String value containing the column name.
	 * @param type
	 *            A value indicating the type of column.
	 * @param delim
	 *            The delimiter used if column contains multiple values in a
	 *            delimited string.
	 */
	public ParameterizedTestValue(String column, int type, String delim) {
		this.column = column;
		this.type = type;
		this.delim = delim;
	}

	/**
	 * Allow subclasses to further deserialize the data for the particular test
	 * value subclass
	 */
	protected void readExternal(SerializationInput in, String externalName)
			throws IOException, ClassNotFoundException {
		final int v = in.readByteVersion();
		// The range is checked before the superclass reads, so a bad stream fails before any base
		// data is used.
		if (v < 1 || v > VERSION) {
			throw new UnsupportedVersion(v);
		}
		super.readExternal(in, externalName);
		// Version 2 streams hold three extra fields after the superclass data. Versions 1 and 3
		// hold none.
		switch (v) {
		case 1:
			break;
		case 2:
		case 3:
			// no change to base class serialization stream from 2 to 3.
			if (v < 3) {
				// older streams still hold these properties; read and discard them
				in.readBoolean("boolValue");
				in.readBoolean("includeBoolean");
				in.readString("boolValueLabel");
			}
			break;
		default:
			throw new UnsupportedVersion(v);
		}
		column = FileUtil.readUTF(in, "column"); //$NON-NLS-1$
		// These defaults must match the ones in writeExternal.
		type = in.readByte("type", DEFAULT_TYPE); //$NON-NLS-1$
		delim = in.readUTF("delim", DEFAULT_DELIMITER); //$NON-NLS-1$
	}

	/**
	 * Allow subclasses to further serialize the data for the particular test
	 * value subclass.
	 */
	protected void writeExternal(SerializationOutput out, String externalName)
			throws IOException {
		// Write order is version, superclass data, column, type, delim. readExternal reads in this
		// same order.
		out.writeByteVersion(VERSION);
		super.writeExternal(out, externalName);
		FileUtil.writeUTF(out, column, "column"); //$NON-NLS-1$
		out.writeByte(type, "type", DEFAULT_TYPE); //$NON-NLS-1$
		out.writeUTF(delim, "delim", DEFAULT_DELIMITER); //$NON-NLS-1$
	}

	/**
	 * Overidden to determine if the passed value matches this one.
	 * 
	 * @param value
	 *            The TestValue that is checked for matching. This method will
	 *            return false if the TestValue is null. Otherwise it will
	 *            compare this ParameterizedTestValue to the object for
	 *            equality. This method will return true if the values match.
	 * @return boolean Returns true if the passed TestValue is equal to this.
	 * 
	 */
	public boolean matches(TestValue value) {
		// Only column, delim and type are compared. A null or a non-parameterized value never
		// matches.
		if (value instanceof ParameterizedTestValue) {
			ParameterizedTestValue pValue = (ParameterizedTestValue) value;
			if (StringUtil.equals(column, pValue.column)
					&& StringUtil.equals(delim, pValue.delim)
					&& type == pValue.type) {
				return true;
			}
			return false;
		}
		return false;
	}

	/**
	 * Getter method for the column member data.
	 * 
	 * @return A String value containing the column name.
	 */
	public String getColumn() {
		return column;
	}

	/**
	 * Setter method for the column member data.
	 * 
	 * @param s
	 *            The String value containing the column name.
	 */
	public void setColumn(String s) {
		column = s;
	}

	/**
	 * intValue extracts and returns the int value from the data row.
	 * 
	 * @param rs
	 *            The data row value.
	 * @return The value from the data row.
	 * @throws NumberFormatException 
	 * @throws DataSourceException
	 */
	public int intValue(DataRow rs) throws NumberFormatException, DataSourceException {
		String s = getValue(rs);
		// Throws NumberFormatException for text that is not an integer, including the empty string
		// returned for a null row.
		return Integer.parseInt(s);
	}

	/**
	 * Returns the values separated by the delimiter string
	 * 
	 * @param rs
	 *            The data row value.
	 * @return The values separated by the delimiter string
	 * @throws DataSourceException
	 */
	public String[] getValues(DataRow rs) throws DataSourceException {
		String s = getValue(rs);
		// StringTokenizer treats each character of delim as a separator and drops empty pieces.
		// For example, "a::b" with ":" gives {"a", "b"}, and an empty value gives an empty array.
		StringTokenizer st = new StringTokenizer(s, delim);
		String values[] = new String[st.countTokens()];
		int i = 0;
		while (st.hasMoreTokens()) {
			String token = st.nextToken();
			values[i++] = token;
		}
		return values;
	}

	/**
	 * booleanValue extracts and returns the boolean value from the data row.
	 * 
	 * @param rs
	 *            The data row value.
	 * @return The boolean value from the data row.
	 * @throws DataSourceException
	 */
	public boolean booleanValue(DataRow rs) throws DataSourceException {
		String s = getValue(rs);
		// Only "0" and "false", in any case, are false. Any other text, even an empty string,
		// counts as true.
		if (s.equals(NL_0) || StringUtil.equalsIgnoreCase(s, NL_FALSE)) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * getValue overloaded method extracts and returns the value, preferring a
	 * virtual value and otherwise using the data source.
	 * 
	 * @param context
	 *            BatchContext containing the data row from which to extract the
	 *            data.
	 * @return The value, or an empty string if none is available.
	 */
	public String getValue(BatchContext context) {
		// A virtual value from the previous context takes precedence over the data source column.
		String retValue = getVirtualValue(context);
		if (retValue == null) try {
			if (context != null) {
				retValue = context.getDataSourceValueAsString(column);
			} else {
				AppLogger.firewall("No data source available");
			}
		} catch (DataSourceException e) {
			// context is non-null here, because only the data source call can throw.
			context.reportFatalError(e);
		}
		// Never returns null. A missing value becomes the empty string.
		return (retValue==null) ? "" : retValue;
	}

	/**
	 * Converts this to a stubbed value wrapped in a stub marker.
	 */
	public String getStubbedValueWithMarker() {
		return WebtoolCommonUtil.makeStubMarker(getStubbedValue());
	}

	/**
	 * Converts this to a stubbed value as a String
	 * 
	 * @return String value of the stubbed value.
	 */
	public String getStubbedValue() {
		// The display form has a space after the colon, and getStubbedValueAsURI has none. For
		// column "id", this gives "Parameterized: id" and "Parameterized:id".
		return NL_PARAMETERIZED + column;
	}

	/**
	 * A string conversion method.
	 * @return String value of the stubbed string URI.
	 */
	public String getStubbedValueAsURI() {
		return "Parameterized:" + column; //$NON-NLS-1$
	}

	/**
	 * Retrieves a virtual value from the BatchContext's getPreviousContext(), if available
	 * The Parameterized Test Value may fetch its value from things other than the stub data source, eg. from a "virtual" data source
	 * @param context
	 * @return String Value of the virtual value; null if none available
	 */
	private String getVirtualValue(BatchContext context) {
		String retValue = null;
		
		if (context != null) {
			Context previousContext = context.getPreviousContext(); 
			if (previousContext instanceof VirtualValuesProvider) {
				VirtualValuesProvider vvp = (VirtualValuesProvider)context.getPreviousContext();
				retValue = vvp.getVirtualValue(this.column);
			}
		}
		
		return retValue;
	}
	
	 /**
	 * getValue overloaded method extracts and returns the value from the data
	 * row.
	 * 
	 * @param rs
	 *            The data row value.
	 * @return The value from the data row.
	 * @throws DataSourceException
	 */
	public String getValue(DataRow rs) throws DataSourceException {
		String s = "";
		// A null row is logged and gives an empty string, not an exception.
		if (rs != null) {
			s = rs.getValue(column);
		} else {
			AppLogger.firewall(NL_UNEXPECTED_NULL_DATA);
		}
		return s;
	}

	/**
	 * Getter method for the type member data.
	 * 
	 * @return int Represents the type of the member data.
	 */
	public int getType() {
		return type;
	}

	/**
	 * Getter method for the delim member data.
	 * 
	 * @return String The String containing the member data delimiter (i.e. ":",
	 *         ";", " ").
	 */
	public String getDelimiter() {
		return delim;
	}

	/**
	 * Returns the display string naming the column.
	 * 
	 * @return String containing the display data.
	 */
	public String displayString() {
		return DataConstants.get("column.compound2", new Object[] { column });
	}

	/**
	 * This method is used to assure a valid column selection after data sources
	 * are reset.
	 * 
	 * @param user
	 */
	public void updateColumnNames(ToolControlDataSourceUser user) {
		// Nothing changes when there is no data source. A column that is no longer present falls
		// back to the first column, and having no columns clears it to null.
		DataSource data = user.getDataSource();
		if (data != null) {
			Vector columnNames = data.getColumnNames();
			if (columnNames != null && !columnNames.isEmpty()) {
				if (!columnNames.contains(column)) {
					column = (String) columnNames.firstElement();
				}
			} else {
				column = null;
			}
		}
	}

	/**
	 * Returns boolean indicating whether or not the Parameterized Test Value is using the specified Data Source.
	 * A null Set indicates that nothing matters; i.e. that we're using every Data Source. 
	 * An empty Set, therefore, indicates that nothing is in use; i.e. that none/false is the correct answer.
	 * 
	 * @param columns Set of Data Source column names currently being used or null
	 * @return boolean indicating whether or not the Parameterized Test Value is using the specified Data Source.
	 */
	public boolean isUsingDataSource(Set columns) {
		// A null set counts as every column being in use. A null column never matches a non-null
		// set.
		if (columns == null) return true;
		if (getColumn() != null && columns.contains(getColumn())) return true;
		return false;
	}

	/**
	 * Override of the object toString() method.
	 * 
	 * @return String containing the results of the getStubbedValue() call.
	 */
	public String toString() {
		return getStubbedValue();
	}
}
