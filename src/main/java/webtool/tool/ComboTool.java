package webtool.tool;

import com.ellelia.api.Context;
import com.ellelia.reporting.Test;
import com.ellelia.tool.BatchContext;
import com.ellelia.tool.BatchUsable;
import com.ellelia.tool.OutputProvider;
import com.ellelia.tool.Tool;
import com.ellelia.tool.ToolCollector;
import com.ellelia.tool.ToolOutputProvider;
import com.ellelia.tool.ToolReference;
import com.ellelia.tool.ToolUsable;
import com.ellelia.util.NamedObjectProvider;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.awt.Component;
import java.io.IOException;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.MenuElement;

import webtool.app.WebtoolApp;
import webtool.app.WebtoolConstants;
import webtool.errview.ErrorProducer;
import webtool.errview.ErrorViewOutputProvider;

/**
 * Tool that runs its child tools on every item it is given, collecting their errors in one context.
 */
public class ComboTool extends ToolCollector implements ErrorProducer
{
	private static final String STR_MESSAGES = WebtoolConstants.get("messages");

	private static final String NL_COMBO_TOOL = "Combo Tool";
	private static final String NL_DEFAULT_ICON = "ComboTool";
	private static final String NL_SHOW_MESSAGES = "showMessages";
	private static final String NL_CHILD_COUNT = "childCount";

	private static final int VERSION = 1;

	private boolean showMessages = false;
	private ErrorViewOutputProvider messageOutputs;

	public ComboTool()
	{
		this(NL_COMBO_TOOL, NL_DEFAULT_ICON);
	}

	public ComboTool(String name, String icon)
	{
		super(name, icon);
		messageOutputs = new ErrorViewOutputProvider(STR_MESSAGES, this);
	}

	protected String getDefaultIcon()
	{
		return NL_DEFAULT_ICON;
	}

	/**
	 * Adds a child tool unless it is already there.
	 */
	public void addChild(Tool tool)
	{
		if (!tools.contains(tool))
			tools.addElement(tool);
	}

	public void removeChild(Tool tool)
	{
		tools.removeElement(tool);
	}

	public void removeChildren()
	{
		tools.removeAllElements();
	}

	/**
	 * Answers whether a child is, or refers to, a tool of the class.
	 */
	public boolean containsTool(Class toolClass)
	{
		for (int i = 0; i < tools.size(); i++)
		{
			Tool t = ((Tool)tools.elementAt(i)).getTool();
			if (t != null && toolClass.isInstance(t))
				return true;
		}
		return false;
	}

	/**
	 * Replaces the children with references to the children of the other tool.
	 */
	public void copyChildren(ComboTool other)
	{
		removeChildren();
		for (Iterator it = other.getTools(); it.hasNext();)
		{
			Tool t = (Tool)it.next();
			if (t instanceof ToolReference)
				t = ((ToolReference)t).getTool();
			ToolReference ref = new ToolReference(t);
			ref.setParentBranch(this);
			addChild(ref);
		}
	}

	/**
	 * Answers whether the tool may be a child of this one; any tool may by default.
	 */
	public boolean allowsTool(Tool tool)
	{
		return true;
	}

	/**
	 * The tools of the application that may be children of this one.
	 */
	public Vector getCandidates()
	{
		Vector v = new Vector();
		for (Iterator it = WebtoolApp.getWebtoolApp().getTools(); it.hasNext();)
		{
			Tool t = (Tool)it.next();
			if (t != this && t.isAggregatable(this) && allowsTool(t))
				v.add(t);
		}
		return v;
	}

	/**
	 * Points the referring children at the tools the provider now holds.
	 */
	public void refresh(NamedObjectProvider provider)
	{
		for (int i = 0; i < tools.size(); i++)
		{
			Object t = tools.elementAt(i);
			if (t instanceof ToolReference)
				((ToolReference)t).refresh(provider);
		}
	}

	protected BatchContext createBatchContext(BatchUsable batch, boolean isRecursive, int setupFlags,
											  Context context, Test test, BatchContext parent)
		throws InterruptedException
	{
		// nested in another tool's error context, the errors go to that context
		boolean inlined = parent instanceof ErrorOutputBatchContext;
		return new ComboContext(isRecursive, context, test, parent, this, inlined);
	}

	/**
	 * Gives the batch the tool's error output, as a web tool's batch gets it.
	 */
	public BatchContext beginBatch(BatchUsable batch, boolean isRecursive, int setupFlags, Context context,
								   Test test, BatchContext parent) throws InterruptedException
	{
		BatchContext bc = super.beginBatch(batch, isRecursive, setupFlags, context, test, parent);
		WebtoolUtil.initBatch(this, (ComboContext)bc, batch, setupFlags, parent, context);
		return bc;
	}

	protected Object applyTool(ToolUsable input, BatchContext context, Context parentContext)
		throws InterruptedException
	{
		if (context instanceof ComboContext)
			((ComboContext)context).increaseNumPages();
		return super.applyTool(input, context, parentContext);
	}

	public boolean endBatch(BatchContext bc, Context context, boolean toolResult)
		throws InterruptedException
	{
		boolean success = super.endBatch(bc, context, toolResult);
		if (bc instanceof ErrorOutputBatchContext)
			success = messageOutputs.writeToOutputs((ErrorOutputBatchContext)bc, context, success);
		return success;
	}

	public int hasErrorOutput()
	{
		if (!showMessages && messageOutputs.getOutputs().hasNext())
			return 1;
		return 2;
	}

	public OutputProvider getMessageOutputs()
	{
		return messageOutputs;
	}

	public boolean getShowMessages()
	{
		return showMessages;
	}

	public void setShowMessages(boolean b)
	{
		showMessages = b;
	}

	/**
	 * The control that edits the settings of the tool.
	 */
	public Component createControl()
	{
		return getNewControl();
	}

	public void addSpecificPopupMenuItems(MenuElement menu)
	{
		WebTool.addSpecificPopupMenuItems(this, menu);
	}

	public boolean equals(Object obj)
	{
		if (!toolEquals(obj))
			return false;
		ComboTool other = (ComboTool)obj;
		return showMessages == other.showMessages && tools.equals(other.tools);
	}

	public int hashCode()
	{
		return getName() == null ? 0 : getName().hashCode();
	}

	protected void readExternal(SerializationInput in) throws IOException, ClassNotFoundException
	{
		int version = in.readByteVersion();
		if (version < 1 || version > VERSION)
			throw new UnsupportedVersion(version);
		super.readExternal(in);
		showMessages = in.readBoolean(NL_SHOW_MESSAGES);
		messageOutputs = (ErrorViewOutputProvider)ToolOutputProvider.readFrom(in, this);
		tools = new Vector();
		int count = in.readInt(NL_CHILD_COUNT);
		for (int i = 0; i < count; i++)
			tools.addElement(Tool.readFrom(in, this));
	}

	protected void writeExternal(SerializationOutput out) throws IOException
	{
		out.writeByteVersion(VERSION);
		super.writeExternal(out);
		out.writeBoolean(showMessages, NL_SHOW_MESSAGES);
		messageOutputs.writeOn(out);
		out.writeInt(tools.size(), NL_CHILD_COUNT);
		for (int i = 0; i < tools.size(); i++)
			((Tool)tools.elementAt(i)).writeOn(out);
	}
}
