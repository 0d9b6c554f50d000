package com.ellelia.tool;

import com.ellelia.api.Context;
import com.ellelia.data.DataSource;
import com.ellelia.data.DataSourceOwner;
import com.ellelia.data.DataSourceUser;
import com.ellelia.data.DataSourceUserVisitor;
import com.ellelia.app.App;
import com.ellelia.file.WriteContext;
import com.ellelia.gui.Console;
import com.ellelia.gui.ResultIDProvider;
import com.ellelia.gui.ControlFactory;
import com.ellelia.gui.ToolControl;
import com.ellelia.gui.ResultWindow;
import com.ellelia.gui.ResultWindowManager;
import com.ellelia.gui.ResultWindowProvider;
import com.ellelia.gui.ResultWindowUser;
import com.ellelia.gui.TextResultWindow;
import com.ellelia.reporting.AttributeHandler;
import com.ellelia.reporting.Test;
import com.ellelia.util.Branch;
import com.ellelia.util.BranchUtil;
import com.ellelia.util.DeserializationUtil;
import com.ellelia.util.NamedObject;
import com.ellelia.util.RelocatableBranch;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;
import com.ellelia.util.WrappedIOException;
import com.ellelia.xml.XMLUtil;

import java.awt.Component;
import java.io.IOException;
import java.io.Writer;
import java.util.Iterator;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

import javax.swing.Icon;

/**
 * The base of every tool: it is applied to the items of a batch, one at a time, inside a batch
 * context, and hands what it produces on to the tools chained to its outputs.
 */
public abstract class Tool
	implements RelocatableBranch, NamedObject, ResultWindowProvider, ResultWindowUser, ControlFactory
{
	private static final int VERSION = 2;

	private static final String NL_STATIC_ANALYSIS = "static_analysis";

	/** Bit of the setup flags: create a new output for the run. */
	public static final int CREATE_OUTPUT = 1;
	/** Bit of the setup flags: show the output of the run. */
	public static final int SHOW_OUTPUT = 2;

	/** Suffix of the icon names in use, such as "-lg" for large icons. */
	public static String suffix = "";

	private static ToolInputProvider defaultToolInputProvider;

	protected String name;
	protected boolean enabled = true;
	protected Branch parentBranch;

	private String iconName;
	private String analysisType = NL_STATIC_ANALYSIS;
	private boolean referenced;
	private ToolDescriptor descriptor;
	private ResultIDProvider resultIDProvider;
	private Icon icon;
	private String dataSourceName;

	public Tool()
	{
		this(null, null);
	}

	public Tool(String name, String iconName)
	{
		this.name = name;
		this.iconName = iconName;
	}

	/**
	 * Does the work of the tool on one item; the result tells whether it succeeded (see isSuccess).
	 */
	protected abstract Object applyTool(ToolUsable input, BatchContext context, Context parentContext)
		throws InterruptedException;

	/**
	 * Answers 0 if the tool reports no errors, 1 if it needs its own error view, 2 if it may share one.
	 */
	public abstract int hasErrorOutput();

	/**
	 * Answers whether the tool produces output other than error messages.
	 */
	public abstract boolean hasNonErrorOutput();

	public String getName()
	{
		return name;
	}

	public void setName(String name)
	{
		this.name = name;
	}

	public String toString()
	{
		return name == null ? getClass().getName() : name;
	}

	public String getIconName()
	{
		return iconName;
	}

	public void setIconName(String iconName)
	{
		this.iconName = iconName;
	}

	/**
	 * Answers the icon of the tool, loaded by its icon name in the icon size in use (see suffix).
	 */
	public Icon getIcon()
	{
		if (icon == null && iconName != null)
			icon = App.getAppIcon(iconName + suffix);
		return icon;
	}

	/**
	 * Sets the icon; null makes the next getIcon load it again, as after the icon size changed.
	 */
	public void setIcon(Icon icon)
	{
		this.icon = icon;
	}

	public boolean isEnabled()
	{
		return enabled;
	}

	public void setEnabled(boolean enabled)
	{
		this.enabled = enabled;
	}

	/**
	 * Answers whether the result of this tool decides whether a test passes.
	 */
	public boolean isSuccessIndicator()
	{
		return true;
	}

	public boolean isEnabledSuccessIndicator()
	{
		return isEnabled() && isSuccessIndicator();
	}

	public String getAnalysisType()
	{
		return analysisType;
	}

	public void setAnalysisType(String analysisType)
	{
		this.analysisType = analysisType;
	}

	/**
	 * Answers the category under which the findings of this tool are reported.
	 */
	public String getToolCategory()
	{
		return getAnalysisType();
	}

	/**
	 * Answers the category of the reports of this tool.
	 */
	public String getReportType()
	{
		return getToolCategory();
	}

	/**
	 * Answers the script command that runs this tool: its name without blanks.
	 */
	public String getDefaultCommand()
	{
		if (name == null)
			return null;
		StringBuffer buf = new StringBuffer();
		for (int i = 0; i < name.length(); i++)
		{
			char c = name.charAt(i);
			if (!Character.isWhitespace(c))
				buf.append(c);
		}
		return buf.toString();
	}

	public boolean getIsReferenced()
	{
		return referenced;
	}

	public void setIsReferenced(boolean referenced)
	{
		this.referenced = referenced;
	}

	public Branch getParentBranch()
	{
		return parentBranch;
	}

	public void setParentBranch(Branch parent)
	{
		parentBranch = parent;
	}

	public ToolDescriptor getDescriptor()
	{
		if (descriptor == null)
			descriptor = ToolManager.findDescriptor(getClass());
		return descriptor;
	}

	void setDescriptor(ToolDescriptor descriptor)
	{
		this.descriptor = descriptor;
	}

	public String getDescriptionKey()
	{
		ToolDescriptor d = getDescriptor();

		return d == null ? getName() : d.toString();
	}

	/**
	 * Answers whether a tool bar may hold only one tool of this kind.
	 */
	public boolean isSingleton()
	{
		ToolDescriptor d = getDescriptor();

		return d != null && d.getToolBarConstraints() == 1;
	}

	/**
	 * Answers whether the tool runs the tests of the project, so that it is offered only with them.
	 */
	public boolean isProjectExecutionTool()
	{
		return false;
	}

	public boolean getAllowToolbar()
	{
		ToolDescriptor d = getDescriptor();

		return d == null || d.getToolBarConstraints() != 0;
	}

	public static ToolInputProvider getDefaultToolInputProvider()
	{
		return defaultToolInputProvider;
	}

	public static void setDefaultToolInputProvider(ToolInputProvider provider)
	{
		defaultToolInputProvider = provider;
	}

	/**
	 * Answers what gives the tool its input when none is picked: the default provider, unless the
	 * tool names its own.
	 */
	public ToolInputProvider getInputProvider()
	{
		return getDefaultToolInputProvider();
	}

	public void setResultIDProvider(ResultIDProvider provider)
	{
		resultIDProvider = provider;
	}

	/**
	 * Answers the id of the result window this tool writes to: the tool itself, as the error view
	 * kept for a tool is filed, unless a provider names another.
	 */
	public Object getResultWindowID()
	{
		if (resultIDProvider != null)
			return resultIDProvider.getResultWindowID();
		return this;
	}

	/**
	 * Answers the window the results of the tool are shown in, if it exists.
	 */
	public ResultWindow getResultWindow()
	{
		ResultWindowManager rwm = (ResultWindowManager)App.getAppFeature(ResultWindowManager.class);

		return rwm == null ? null : rwm.getWindow(this, false);
	}

	/**
	 * Creates the window the results of the tool are shown in: a text window named after the tool.
	 */
	public ResultWindow createResultWindow(Console console)
	{
		return new TextResultWindow(getName());
	}

	/**
	 * Answers a new control to edit the settings of the tool.
	 */
	public ToolControl getNewControl()
	{
		return new ToolControl(this);
	}

	/**
	 * Answers a new control of the tool, for the trees that show tools.
	 */
	public Component createControl()
	{
		return getNewControl();
	}

	/**
	 * Answers whether the component is a control of this tool.
	 */
	public boolean matches(Component component)
	{
		return component instanceof ToolControl && ((ToolControl)component).getTool() == this;
	}

	/**
	 * Answers whether the tool may run as one of the tools of the collector.
	 */
	public boolean isAggregatable(ToolCollector collector)
	{
		return true;
	}

	/**
	 * Answers the output of this tool that would take the branch as an output, or null.
	 */
	public OutputProvider getInterestedOutput(RelocatableBranch branch)
	{
		for (Iterator it = ToolUtil.getOutputProviders(this); it.hasNext();)
		{
			OutputProvider op = (OutputProvider)it.next();

			if (op.isValidOutput(branch))
				return op;
		}
		return null;
	}

	/**
	 * Answers the output whose results are collected for regression controls: the first output
	 * of the tool, or null.
	 */
	public OutputProvider getResultCollectorOutputProvider()
	{
		Iterator it = ToolUtil.getOutputProviders(this);

		return it.hasNext() ? (OutputProvider)it.next() : null;
	}

	/**
	 * Answers whether the tool has all the settings it needs to run.
	 */
	public boolean isReady()
	{
		return true;
	}

	public boolean isValid()
	{
		return true;
	}

	/**
	 * Shows the tool's control so that the user can set the tool up; answers whether it is ready.
	 */
	public boolean configure()
	{
		getNewControl().showDialog(null);
		return isReady();
	}

	/**
	 * Lets a tool set itself up for the branch it is configured under, such as the application.
	 */
	public void configure(Branch parent)
	{
	}

	/**
	 * Lets the tool ask for what it needs before a run; answers false to cancel the run.
	 */
	public boolean prepare(PrepareContext context) throws InterruptedException
	{
		return true;
	}

	public void close()
	{
	}

	public void deserializationCompleted()
	{
	}

	public static boolean hasCreateOutput(int setupFlags)
	{
		return (setupFlags & CREATE_OUTPUT) != 0;
	}

	public static boolean hasShowOutput(int setupFlags)
	{
		return (setupFlags & SHOW_OUTPUT) != 0;
	}

	/**
	 * Answers 0 if the tool uses no error view, 1 if it needs one of its own, 2 if it may share one.
	 */
	public int usesErrorOutput()
	{
		return hasErrorOutput();
	}

	/**
	 * Answers the output tool whose result is shown for this tool.
	 */
	public Tool getVisibleOutput()
	{
		return this;
	}

	/**
	 * Answers this tool; wrappers answer the tool they wrap.
	 */
	public Tool getTool()
	{
		return this;
	}

	public boolean accepts(ToolUsable input)
	{
		return input != null;
	}

	public boolean accepts(BatchUsable input)
	{
		return input != null;
	}

	/**
	 * Answers whether the batch is handed to the tool as one item instead of item by item.
	 */
	public boolean wrapBatchUsable(BatchUsable batch)
	{
		return false;
	}

	/**
	 * Answers whether a test wraps this tool's run over a whole batch.
	 */
	public boolean wrapTest()
	{
		return false;
	}

	/**
	 * Adjusts the settings of the tool to the input it is going to run on.
	 */
	public void adjustBasedOnInput(ToolUsable input)
	{
	}

	public void addDataSources(TopBatchContext context)
	{
	}

	/**
	 * Answers the data source of that name that the owner of the tool (such as its test suite) holds.
	 */
	public DataSource getDataSource(String name)
	{
		DataSourceOwner owner = (DataSourceOwner)BranchUtil.getBranch(getParentBranch(), DataSourceOwner.class);

		return owner == null ? null : owner.resolveDataSource(name);
	}

	public String getDataSourceName()
	{
		return dataSourceName;
	}

	public void setDataSourceName(String name)
	{
		dataSourceName = name;
	}

	/**
	 * Answers whether the tool refers to a column of its named data source.
	 */
	public boolean isUsingDataSource()
	{
		DataSource source = dataSourceName == null ? null : getDataSource(dataSourceName);

		return source != null && isUsingDataSource(new TreeSet<String>(source.getColumnNames()));
	}

	/**
	 * Answers whether the tool refers to one of those column names.
	 */
	protected boolean isUsingDataSource(Set<String> columns)
	{
		for (Iterator it = getDataSourceColumnsSet().iterator(); it.hasNext();)
		{
			if (columns.contains(it.next()))
				return true;
		}
		return false;
	}

	/**
	 * Answers whether the tool itself uses the data source of that name.
	 */
	public boolean directlyUsesDataSource(String name)
	{
		return name != null && name.equals(dataSourceName) && isUsingDataSource();
	}

	/**
	 * Answers the writable data sources whose columns, named "source: column", the tool refers to.
	 */
	public Vector<DataSource> getUsedWritableDataSources()
	{
		Vector<DataSource> used = new Vector<DataSource>();
		Set referenced = getDataSourceColumnsSet();
		for (Iterator it = getWritableDataSources().iterator(); it.hasNext();)
		{
			DataSource source = (DataSource)it.next();

			for (Iterator cols = source.getColumnNames().iterator(); cols.hasNext();)
			{
				if (referenced.contains(source.getName() + ": " + cols.next()))
				{
					used.add(source);
					break;
				}
			}
		}
		return used;
	}

	/**
	 * Answers the columns of the writable data sources the tool may write to, each named
	 * "source: column".
	 */
	public Set<String> getWritableColumnNames()
	{
		Set<String> names = new TreeSet<String>();
		for (Iterator it = getWritableDataSources().iterator(); it.hasNext();)
		{
			DataSource source = (DataSource)it.next();

			for (Iterator cols = source.getColumnNames().iterator(); cols.hasNext();)
				names.add(source.getName() + ": " + cols.next());
		}
		return names;
	}

	private Vector<DataSource> getWritableDataSources()
	{
		Vector<DataSource> sources = new Vector<DataSource>();
		DataSourceOwner owner = (DataSourceOwner)BranchUtil.getBranch(getParentBranch(), DataSourceOwner.class);
		if (owner == null)
			return sources;
		for (Iterator it = owner.getDataSourceNames(this).iterator(); it.hasNext();)
		{
			DataSource source = owner.resolveDataSource((String)it.next());

			if (source != null && source.isWritable())
				sources.add(source);
		}
		return sources;
	}

	/**
	 * Answers the data source columns the tool refers to.
	 */
	public Set getDataSourceColumnsSet()
	{
		Set columns = new TreeSet();

		if (this instanceof DataSourceUser)
			((DataSourceUser)this).addReferencedColumnNames(columns);
		return columns;
	}

	/**
	 * Visits the tool and the tools chained to its outputs.
	 */
	public void acceptVisitor(DataSourceUserVisitor visitor)
	{
		visitor.visit(this);
		for (Iterator ops = ToolUtil.getOutputProviders(this); ops.hasNext();)
		{
			for (Iterator it = ((OutputProvider)ops.next()).getOutputs(); it.hasNext();)
			{
				Object obj = it.next();

				if (obj instanceof Tool && obj != this)
					((Tool)obj).acceptVisitor(visitor);
			}
		}
	}

	public void dataSourceNameChanged(String oldName, String newName)
	{
	}

	public boolean shouldCreateRegressionControl()
	{
		return false;
	}

	/**
	 * Answers the name of the group an item belongs to in reports.
	 */
	public String getGroupName(Usable usable)
	{
		if (usable instanceof BatchUsableGroupProvider)
			return ((BatchUsableGroupProvider)usable).getGroupName(false);
		return null;
	}

	/**
	 * Passes the report attributes of this tool on to the handler.
	 */
	public void setAttributes(AttributeHandler handler)
	{
		handler.setAttribute("tool", getName());
		handler.setAttribute("analysis_type", getAnalysisType());
	}

	/**
	 * Opens a batch: creates its context and records the batch in it.
	 */
	public BatchContext beginBatch(BatchUsable batch, boolean isRecursive, int setupFlags, Context context,
								   Test test, BatchContext parent) throws InterruptedException
	{
		BatchContext bc = createBatchContext(batch, isRecursive, setupFlags, context, test, parent);

		bc.setBatch(batch);

		return bc;
	}

	protected BatchContext createBatchContext(BatchUsable batch, boolean isRecursive, int setupFlags,
											  Context context, Test test, BatchContext parent)
		throws InterruptedException
	{
		return new BatchContext(isRecursive, context, test, parent, this);
	}

	/**
	 * Closes a batch; answers whether the batch succeeded.
	 */
	public boolean endBatch(BatchContext bc, Context context, boolean toolResult) throws InterruptedException
	{
		return toolResult && (bc == null || !bc.hasFatalErrors());
	}

	/**
	 * Applies the tool to one item and answers what it produced; an item the tool does not accept,
	 * such as a folder or a file of another type met in a batch, is passed over as a success. A
	 * batch the tool asked to get whole (wrapBatchUsable) always goes to it.
	 */
	public Object apply(ToolUsable input, BatchContext context, Context parentContext) throws InterruptedException
	{
		if (Thread.interrupted())
			throw new InterruptedException();
		if (!(input instanceof BatchWrapper) && !accepts(input))
			return Boolean.TRUE;
		return applyTool(input, context, parentContext);
	}

	/**
	 * Answers whether the result of apply means success: a Boolean says so, any other non-null
	 * result means success.
	 */
	public boolean isSuccess(Object result)
	{
		if (result instanceof Boolean)
			return ((Boolean)result).booleanValue();
		return result != null;
	}

	/**
	 * Applies the tool to the item and folds the outcome into the result so far; the outcome counts
	 * only if the tool is an enabled success indicator.
	 */
	public boolean getApplyResult(ToolUsable input, BatchContext bc, Context context, boolean result)
		throws InterruptedException
	{
		boolean success = ToolUtil.isSuccess(this, input, bc, context);

		if (isEnabledSuccessIndicator())
			result &= success;
		return result;
	}

	/**
	 * Answers whether the other object is a tool of the same class with the same settings of this
	 * base class.
	 */
	protected boolean toolEquals(Object obj)
	{
		if (obj == this)
			return true;
		if (obj == null || obj.getClass() != getClass())
			return false;
		Tool other = (Tool)obj;
		return equal(name, other.name) && equal(iconName, other.iconName) && enabled == other.enabled;
	}

	private static boolean equal(Object a, Object b)
	{
		return a == null ? b == null : a.equals(b);
	}

	/**
	 * Writes the tool, with the tools chained to its outputs, as an element of a structure report.
	 */
	public void writeXML(Writer out, WriteContext wc) throws IOException
	{
		out.write("<Tool");
		out.write(XMLUtil.getAttribute("name", String.valueOf(getName())));
		out.write(XMLUtil.getAttribute("type", getClass().getName()));
		writeConfigurationAttributes(out, wc);
		out.write(">");
		writeAuxiliaryData(out, wc);
		for (Iterator ops = ToolUtil.getOutputProviders(this); ops.hasNext();)
		{
			OutputProvider op = (OutputProvider)ops.next();
			Iterator outputs = op.getOutputs();
			if (!outputs.hasNext())
				continue;
			out.write("<Output");
			if (op instanceof NamedOutputProvider)
				out.write(XMLUtil.getAttribute("name", String.valueOf(((NamedOutputProvider)op).getOutputProviderName())));
			out.write(">");
			while (outputs.hasNext())
			{
				Object obj = outputs.next();
				if (obj instanceof Tool && obj != this)
					((Tool)obj).writeXML(out, wc);
			}
			out.write("</Output>");
		}
		out.write("</Tool>");
	}

	/**
	 * Writes the settings of the tool as attributes of its structure report element; this base
	 * class has none beyond the name.
	 */
	public void writeConfigurationAttributes(Writer out, WriteContext wc) throws IOException
	{
	}

	/**
	 * Writes data of the tool (such as a script) inside its structure report element; this base
	 * class has none.
	 */
	public void writeAuxiliaryData(Writer out, WriteContext wc) throws IOException
	{
	}

	public void writeOn(SerializationOutput out) throws IOException
	{
		out.startClass(this);
		out.writeClassName();
		writeExternal(out);
		out.endClass();
	}

	protected void writeExternal(SerializationOutput out) throws IOException
	{
		out.writeByteVersion(VERSION);
		out.writeUTF(name, "name", null);
		out.writeUTF(iconName, "iconName", null);
		out.writeBoolean(enabled, "enabled", true);
		out.writeUTF(dataSourceName, "dataSourceName", null);
	}

	protected void readExternal(SerializationInput in) throws IOException, ClassNotFoundException
	{
		readToolExternal(in);
	}

	/**
	 * Reads the settings of this base class, as writeExternal of this class writes them.
	 */
	protected void readToolExternal(SerializationInput in) throws IOException
	{
		int version = in.readByteVersion();

		if (version < 1 || version > VERSION)
			throw new UnsupportedVersion(version);
		name = in.readUTF("name", (String)null);
		iconName = in.readUTF("iconName", (String)null);
		enabled = in.readBoolean("enabled", true);
		if (version >= 2)
			dataSourceName = in.readUTF("dataSourceName", (String)null);
	}

	/**
	 * Reads the settings of this base class from data written before they had a version of their
	 * own.
	 */
	protected void oldToolReadExternal(SerializationInput in, int version) throws IOException
	{
		name = in.readUTF("name", (String)null);
		iconName = in.readUTF("iconName", (String)null);
	}

	/**
	 * Reads a tool written by writeOn; a tool saved under a class name that is gone is read by the
	 * handler registered for that name.
	 */
	public static Tool readFrom(SerializationInput in, Branch parent) throws IOException, ClassNotFoundException
	{
		in.startClass();
		String className = in.readClassName();
		DeprecatedToolHandler handler = DeprecatedToolHandler.getHandler(className);
		Tool tool;

		try
		{
			if (handler != null)
			{
				handler.tool = handler.createTool();
				handler.tool.setParentBranch(parent);
				DeserializationUtil.createdObject(in, handler.tool);
				handler.readExternal(in);
				tool = handler.tool;
			}
			else
			{
				tool = (Tool)Class.forName(className).newInstance();
				tool.setParentBranch(parent);
				DeserializationUtil.createdObject(in, tool);
				tool.readExternal(in);
			}
		}
		catch (InstantiationException e)
		{
			throw new WrappedIOException(e);
		}
		catch (IllegalAccessException e)
		{
			throw new WrappedIOException(e);
		}
		in.endClass();

		return tool;
	}
}
