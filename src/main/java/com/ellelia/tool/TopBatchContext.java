package com.ellelia.tool;

import com.ellelia.data.DataRetrievedListener;
import com.ellelia.data.DataSource;
import com.ellelia.data.DataSourceException;
import com.ellelia.data.DataSourcePosition;
import com.ellelia.data.DataSourceUser;
import com.ellelia.data.MultiPosition;
import com.ellelia.reporting.Test;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

/**
 * The context at the top of a run: it holds the values shared by all tools of the run.
 */
public class TopBatchContext extends BatchContext implements DataRetrievedListener
{
	private static final String NL_TOP = "Top";

	private Object owner;
	private boolean refreshing;
	private int loadTestMode;
	private boolean usingAllDataSources;
	private final Vector dataSources = new Vector();
	private final MultiPosition multiPosition = new MultiPosition(this);
	private final Map writtenValues = new HashMap();
	private DataRetrievedRow retrieved = new DataRetrievedRow();
	private final Map locals = new HashMap();
	private Map<String, String> virtualValues = new TreeMap<String, String>();
	private final Map virtualObjects = new HashMap();

	public TopBatchContext(boolean isRecursive, Test test)
	{
		super(isRecursive, null, test, null, null);
	}

	public static TopBatchContext create()
	{
		return createWithoutRefresh(null, null, false, null);
	}

	/**
	 * Creates the top context of a run of the owner (a tool, test or item) over the input, with
	 * the data sources the owner uses; fails where one of them can't be read.
	 */
	public static TopBatchContext create(Object owner, Object input) throws DataSourceException
	{
		TopBatchContext ret = createWithoutRefresh(owner, input, false, null);

		ret.refresh();

		return ret;
	}

	public static TopBatchContext createWithoutRefresh(Object owner, Object input, boolean isRecursive, Test test)
	{
		TopBatchContext ret = new TopBatchContext(isRecursive, test);

		ret.owner = owner;

		return ret;
	}

	/**
	 * Lets the owner of the run add what it shares with its tools.
	 */
	public void refresh()
	{
		refreshing = true;
		try
		{
			if (owner instanceof Tool)
				((Tool)owner).addDataSources(this);
			else if (owner instanceof DataSourceUser)
				((DataSourceUser)owner).addDataSources(this);
		}
		finally
		{
			refreshing = false;
		}
	}

	public boolean getIsRefreshing()
	{
		return refreshing;
	}

	/**
	 * Stores a value of this run only, not seen through the contexts that share this one's values;
	 * a null value removes it.
	 */
	public void putLocal(String key, Object value)
	{
		if (value == null)
			locals.remove(key);
		else
			locals.put(key, value);
	}

	public Object getLocal(String key)
	{
		return locals.get(key);
	}

	/**
	 * Stores the value of a column of the virtual data source that tools of the run fill.
	 */
	public void addVirtualValue(String columnName, String value)
	{
		virtualValues.put(columnName, value);
	}

	/**
	 * Stores an object in a column of the virtual data source.
	 */
	public void addVirtualObject(String columnName, Object object)
	{
		virtualObjects.put(columnName, object);
	}

	/**
	 * Answers the value of the virtual data source column, as seen from the batch context.
	 */
	public String getVirtualValue(String columnName, BatchContext batchContext)
	{
		return virtualValues.get(columnName);
	}

	public Map<String, String> getVirtualDataSourceValues()
	{
		return virtualValues;
	}

	/**
	 * Shares the virtual data source values of another run.
	 */
	public void setVirtualValues(Map<String, String> values)
	{
		if (values != null)
			virtualValues = values;
	}

	/**
	 * Adds a data source the run reads rows from; answers its position in the run.
	 */
	public DataSourcePosition addDataSource(DataSource source)
	{
		DataSourcePosition position = multiPosition.getPosition(source.getName());

		if (position == null)
		{
			dataSources.addElement(source);
			position = source.createDataSourcePosition();
			multiPosition.addPosition(position);
		}
		return position;
	}

	public Iterator getDataSources()
	{
		return dataSources.iterator();
	}

	/**
	 * Answers the positions of the run in all its data sources.
	 */
	public void copyPositionValues(TopBatchContext other)
	{
		Iterator it = multiPosition.getPositions();
		while (it.hasNext())
		{
			DataSourcePosition position = (DataSourcePosition)it.next();
			other.addDataSource(position.getDataSource()).setRowIndex(position.getRowIndex());
		}
	}

	public MultiPosition getMultiPosition()
	{
		return multiPosition;
	}

	/**
	 * Answers the position of the run in the data source of that name, or null.
	 */
	public DataSourcePosition getPosition(String dataSourceName)
	{
		return multiPosition.getPosition(dataSourceName);
	}

	/**
	 * Answers the rows the run stands at, as text for messages, or null without data sources.
	 */
	public String getRelevantDataSourcePositions()
	{
		return multiPosition.hasPositions() ? multiPosition.toString() : null;
	}

	/**
	 * Answers whether the run stands at the first row of every data source.
	 */
	public boolean isFirstRow()
	{
		for (Iterator it = multiPosition.getPositions(); it.hasNext();)
		{
			if (((DataSourcePosition)it.next()).getRowIndex() != 0)
				return false;
		}
		return true;
	}

	/**
	 * Releases the rows the run holds, for other virtual users of a load test.
	 */
	public void unlock()
	{
		multiPosition.unlock();
	}

	/**
	 * Starts recording the values read in a new row.
	 */
	public synchronized void initRetrievedRecorder()
	{
		retrieved = new DataRetrievedRow();
	}

	public synchronized void dataRetrieved(String columnName, String value)
	{
		retrieved.put(columnName, value);
	}

	public synchronized DataRetrievedRow getRetrievedRow()
	{
		return retrieved;
	}

	/**
	 * Records a value the run wrote to a column of a writable data source.
	 */
	public synchronized void writeValue(String dataSourceName, String columnName, String value)
	{
		Map columns = (Map)writtenValues.get(dataSourceName);

		if (columns == null)
		{
			columns = new HashMap();
			writtenValues.put(dataSourceName, columns);
		}
		columns.put(columnName, value);
	}

	/**
	 * Answers the value the run last wrote to the column of any writable data source, or null.
	 */
	public synchronized String getWrittenValue(String columnName)
	{
		for (Iterator it = writtenValues.values().iterator(); it.hasNext();)
		{
			Map columns = (Map)it.next();

			if (columns.containsKey(columnName))
				return (String)columns.get(columnName);
		}
		return null;
	}

	/**
	 * Forgets the values the run wrote to the writable data source (standard mode: a new
	 * iteration writes new rows).
	 */
	public synchronized void resetStandardModeWritableDataSource(String dataSourceName)
	{
		writtenValues.remove(dataSourceName);
	}

	/**
	 * Forgets the values the run wrote to the writable data source (overwrite mode: a new
	 * iteration writes its rows again from the first).
	 */
	public synchronized void resetStandardOverwriteModeWritableDataSource(String dataSourceName)
	{
		writtenValues.remove(dataSourceName);
	}

	/**
	 * Answers the data sources to read again before a run: all but the writable ones, whose rows
	 * the runs wrote.
	 */
	public static Iterator getDataSourcesToRefresh(Collection sources)
	{
		Vector ret = new Vector();

		for (Iterator it = sources.iterator(); it.hasNext();)
		{
			DataSource ds = (DataSource)it.next();

			if (!ds.isWritable())
				ret.addElement(ds);
		}
		return ret.iterator();
	}

	/**
	 * Answers whether the run goes through the rows of all data sources together.
	 */
	public boolean isUsingAllDataSources()
	{
		return usingAllDataSources;
	}

	public void setUsingAllDataSources(boolean all)
	{
		usingAllDataSources = all;
	}

	/**
	 * Answers how a load test runs the tests (1 for high throughput), or 0.
	 */
	public int getLoadTestMode()
	{
		return loadTestMode;
	}

	public void setLoadTestMode(int mode)
	{
		loadTestMode = mode;
	}

	/**
	 * Answers the type of the test the run belongs to; a run outside a test has none.
	 */
	public String getTestType()
	{
		return null;
	}

	/**
	 * Answers whether the run attacks its inputs with penetration test values; only test runs do.
	 */
	public boolean isPenTesting()
	{
		return false;
	}

	/**
	 * Answers the value of a test logic variable; a run outside a test has none.
	 */
	public String getTestLogicVariableValue(String key)
	{
		return null;
	}

	public String getContextType()
	{
		return NL_TOP;
	}

	public String getContextName()
	{
		return owner instanceof Tool ? ((Tool)owner).getName() : NL_TOP;
	}
}
