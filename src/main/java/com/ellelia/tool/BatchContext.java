package com.ellelia.tool;

import com.ellelia.api.Context;
import com.ellelia.api.ScriptingContext;
import com.ellelia.api.TestSuiteVariable;
import com.ellelia.data.ControlKey;
import com.ellelia.data.DataSource;
import com.ellelia.data.DataSourceException;
import com.ellelia.data.DataSourcePosition;
import com.ellelia.data.DataValue;
import com.ellelia.reporting.Test;
import com.ellelia.util.AppLogger;

import java.util.Collections;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;
import java.util.Vector;

/**
 * The state of one tool over one batch: its values, timings, tracked inputs and fatal errors.
 */
public class BatchContext implements ScriptingContext
{
	private static final String NL_TOOL = "Tool";

	protected final boolean isRecursive;
	protected Context parentContext;
	protected Test test;
	protected BatchContext parent;
	protected Tool tool;

	protected Map contextMap;

	private BatchUsable batch;
	private boolean fatalErrors;
	private final Vector testedUsables = new Vector();
	private final Hashtable startTimes = new Hashtable();
	private final Hashtable times = new Hashtable();

	public BatchContext(boolean isRecursive, Context parentContext, Test test, BatchContext parent, Tool tool)
	{
		this.isRecursive = isRecursive;
		this.parentContext = parentContext;
		this.test = test;
		this.parent = parent;
		this.tool = tool;
		createContext();
	}

	protected void createContext()
	{
		contextMap = new HashMap();
	}

	/**
	 * Makes the values of this context safe to use from several threads at once.
	 */
	public void setSupportMultipleThreads(boolean multiple)
	{
		if (multiple)
			contextMap = Collections.synchronizedMap(contextMap);
	}

	public Object get(String key)
	{
		return contextMap == null ? null : contextMap.get(key);
	}

	/**
	 * Stores a value; a null value removes the key. Answers the value stored before.
	 */
	public Object put(String key, Object value)
	{
		if (contextMap == null)
			createContext();
		if (value == null)
			return contextMap.remove(key);
		return contextMap.put(key, value);
	}

	public void clear()
	{
		if (contextMap != null)
			contextMap.clear();
	}

	public Iterator getKeys()
	{
		if (contextMap == null)
			return Collections.EMPTY_LIST.iterator();
		return new Vector(contextMap.keySet()).iterator();
	}

	public Context getParentContext()
	{
		return parentContext;
	}

	/**
	 * Answers the context this batch runs in, that is, the one before this batch.
	 */
	public Context getPreviousContext()
	{
		return parentContext;
	}

	public Context getContext(String type)
	{
		if (type != null && type.equals(getContextType()))
			return this;
		return parentContext == null ? null : parentContext.getContext(type);
	}

	public Context getContextContaining(String name)
	{
		if (get(name) != null)
			return this;
		return parentContext == null ? null : parentContext.getContextContaining(name);
	}

	public Context getNamedContext(String name)
	{
		if (name != null && name.equals(getContextName()))
			return this;
		return parentContext == null ? null : parentContext.getNamedContext(name);
	}

	public String getContextType()
	{
		return NL_TOOL;
	}

	public String getContextName()
	{
		return tool == null ? null : tool.getName();
	}

	public BatchContext getParent()
	{
		return parent;
	}

	/**
	 * Answers the top context of the chain of batch contexts this one belongs to, or null.
	 */
	public TopBatchContext getTopBatchContext()
	{
		for (BatchContext bc = this; bc != null; bc = bc.getParent())
		{
			if (bc instanceof TopBatchContext)
				return (TopBatchContext)bc;
		}
		return null;
	}

	public Tool getTool()
	{
		return tool;
	}

	public Test getTest()
	{
		return test;
	}

	public void setTest(Test test)
	{
		this.test = test;
	}

	/**
	 * Answers the name of the set of values the run uses (such as the attack of a penetration
	 * test), as the context this batch runs in knows it, or "".
	 */
	public String getCurrentSetName()
	{
		return parent == null ? "" : parent.getCurrentSetName();
	}

	/**
	 * Answers the attack value of a penetration test for the argument, as the context this batch
	 * runs in knows it, or null outside a penetration test.
	 */
	public String getPenTestAttackValue(Object arg)
	{
		return parent == null ? null : parent.getPenTestAttackValue(arg);
	}

	/**
	 * Answers the attack data row the penetration test run uses, as the context this batch runs in
	 * knows it, or null outside such a run.
	 */
	public AttackingDataRowReference getAttackingDataRowReference()
	{
		return parent == null ? null : parent.getAttackingDataRowReference();
	}

	public boolean isUsingAttackDataSource()
	{
		return getAttackingDataRowReference() != null;
	}

	/**
	 * Answers the test suite variable of that name, as the run the context belongs to (else this
	 * one) holds it, or null if it has no value.
	 */
	public TestSuiteVariable getVariable(String name, Context context)
	{
		BatchContext bc = context instanceof BatchContext ? (BatchContext)context : this;
		TopBatchContext top = bc.getTopBatchContext();
		String value = top == null ? null : top.getTestLogicVariableValue(name);

		return value == null ? null : new TestSuiteVariable(name, value);
	}

	/**
	 * Answers the data source of that name the run reads, or null.
	 */
	public DataSource resolveDataSource(String name)
	{
		TopBatchContext top = getTopBatchContext();
		DataSourcePosition position = top == null ? null : top.getPosition(name);

		return position == null ? null : position.getDataSource();
	}

	/**
	 * Answers the value of the column: the one the run last wrote to it, else the one in the
	 * current row of the first data source of the run that has the column, else null.
	 */
	public String getDataSourceValueAsString(String column) throws DataSourceException
	{
		TopBatchContext top = getTopBatchContext();

		if (top == null)
			return null;
		String written = top.getWrittenValue(column);
		if (written != null)
			return written;
		for (Iterator it = top.getMultiPosition().getPositions(); it.hasNext();)
		{
			DataSourcePosition position = (DataSourcePosition)it.next();

			if (position.getDataSource().getColumnNames().contains(column))
			{
				String value = position.getValue(column);
				top.dataRetrieved(column, value);
				return value;
			}
		}
		return null;
	}

	/**
	 * Answers the data source values the run read in its current row.
	 */
	public DataRetrievedRow getDataRetrievedRow()
	{
		TopBatchContext top = getTopBatchContext();

		return top == null ? new DataRetrievedRow() : top.getRetrievedRow();
	}

	public DataValue getDataSourceValue(String column) throws DataSourceException
	{
		String value = getDataSourceValueAsString(column);

		return value == null ? null : new DataValue(value);
	}

	/**
	 * Answers the value of the column in the current row of the named data source of that run,
	 * or, without a name, as getDataSourceValue(String) does.
	 */
	public DataValue getDataSourceValue(String column, String dataSourceName, TopBatchContext tbc) throws DataSourceException
	{
		if (dataSourceName == null || tbc == null)
			return getDataSourceValue(column);
		for (Iterator it = tbc.getMultiPosition().getPositions(); it.hasNext();)
		{
			DataSourcePosition position = (DataSourcePosition)it.next();

			if (dataSourceName.equals(position.getDataSource().getName()))
			{
				String value = position.getValue(column);
				tbc.dataRetrieved(column, value);
				return value == null ? null : new DataValue(value);
			}
		}
		return null;
	}

	/**
	 * Records a value the run wrote to a column of a writable data source.
	 */
	public void writeValue(String dataSourceName, String columnName, String value) throws DataSourceException
	{
		TopBatchContext top = getTopBatchContext();

		if (top != null)
			top.writeValue(dataSourceName, columnName, value);
	}

	/**
	 * Answers the position of the run in its (first) data source, or null without one.
	 */
	public DataSourcePosition getDataSourcePosition()
	{
		TopBatchContext top = getTopBatchContext();
		Iterator it = top == null ? null : top.getMultiPosition().getPositions();

		return it != null && it.hasNext() ? (DataSourcePosition)it.next() : null;
	}

	/**
	 * Answers the key of the rows the run stands at, for the traffic recorded now.
	 */
	public ControlKey createControlKey()
	{
		TopBatchContext top = getTopBatchContext();
		TreeMap rows = new TreeMap();

		if (top != null)
		{
			for (Iterator it = top.getMultiPosition().getPositions(); it.hasNext();)
			{
				DataSourcePosition p = (DataSourcePosition)it.next();
				rows.put(p.getName(), new Integer(p.getRowIndex()));
			}
		}
		return rows.isEmpty() ? ControlKey.SINGLE_CONTROL_KEY : new ControlKey(rows);
	}

	public boolean isRecursive()
	{
		return isRecursive;
	}

	public BatchUsable getBatch()
	{
		return batch;
	}

	public void setBatch(BatchUsable batch)
	{
		this.batch = batch;
	}

	public boolean hasFatalErrors()
	{
		return fatalErrors;
	}

	public void setHasFatalErrors()
	{
		fatalErrors = true;
	}

	/**
	 * Forgets the errors reported so far.
	 */
	public void clearErrors()
	{
		fatalErrors = false;
	}

	/**
	 * Records an error that stops the batch.
	 */
	public void reportFatalError(Throwable t)
	{
		setHasFatalErrors();
		AppLogger.logException(t);
	}

	/**
	 * Remembers that the input was tested, as part of the batch if there is one. Answers whether
	 * it was not tracked before.
	 */
	public boolean trackUsable(ToolUsable usable, BatchUsable batch)
	{
		Object tested = usable != null ? (Object)usable : batch;

		if (tested == null || testedUsables.contains(tested))
			return false;
		testedUsables.addElement(tested);
		return true;
	}

	public Vector getTestedUsables()
	{
		return testedUsables;
	}

	public void beginTimeMeasurement(String key)
	{
		startTimes.put(key, new Long(System.currentTimeMillis()));
	}

	/**
	 * Adds the time since the matching beginTimeMeasurement to the total kept under the key.
	 */
	public void endTimeMeasurement(String key)
	{
		Long start = (Long)startTimes.remove(key);

		if (start == null)
			return;
		long elapsed = System.currentTimeMillis() - start.longValue();
		Long total = (Long)times.get(key);
		times.put(key, new Long(total == null ? elapsed : total.longValue() + elapsed));
	}

	/**
	 * Answers the total time in milliseconds measured under the key.
	 */
	public long getMeasuredTime(String key)
	{
		Long total = (Long)times.get(key);

		return total == null ? 0 : total.longValue();
	}
}
