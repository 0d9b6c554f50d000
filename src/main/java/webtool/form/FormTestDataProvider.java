/*
 * Supplies a form run's test values from one data row, letting an optional virtual values provider
 * answer for a column before the row is consulted. It also carries the origin HTML and the batch
 * context for its callers.
 */
package webtool.form;

import com.ellelia.data.DataRow;
import com.ellelia.data.DataSourceException;
import com.ellelia.data.VirtualValuesProvider;
import com.ellelia.tool.BatchContext;

import webtool.data.ParameterizedTestValue;

public class FormTestDataProvider {
    private DataRow    dataRow;
    private String     originHTML;
    private VirtualValuesProvider provider;
    private BatchContext context;
    
    public FormTestDataProvider(DataRow dataRow, String originHTML) {
        // Provider and context stay null, so getValue reads only the row and getBatchContext
        // returns null.
        this(dataRow,originHTML,null,null);
    }
    public FormTestDataProvider(DataRow dataRow, String originHTML,
    		VirtualValuesProvider provider, BatchContext context) {
        this.dataRow    = dataRow;
        this.originHTML = originHTML;
        this.provider   = provider;
        this.context    = context;
    }
    
    public String getValue (ParameterizedTestValue value) throws DataSourceException {
    	String columnName = value.getColumn();
    	String ret = null;
		if (this.provider != null) {
			ret = provider.getVirtualValue(columnName);
		}
		
		// Falls back to the row when there is no provider or the provider returns null for the
		// column.
		if (ret==null) 
			ret = value.getValue(dataRow);
		
    	return ret;
    	
    }
    
    public int intValue (ParameterizedTestValue value) 
    	throws DataSourceException,NumberFormatException  {
    	String s = getValue(value);
    	// parseInt throws NumberFormatException when the value is null or not a decimal integer.
    	return Integer.parseInt(s);
    }
    
    public String[] getValues (ParameterizedTestValue value) throws DataSourceException {
    	// Multiple values bypass the virtual provider and always come from the row.
    	return value.getValues(dataRow);
    }
    
    public String getOriginHTML() {
    	return originHTML;
    }
    
    public BatchContext getBatchContext() {
    	return context;
    }
    

}
