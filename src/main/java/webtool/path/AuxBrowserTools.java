/*
 * Holds the extra tools for one browser path step: a method run before it, a method run after it,
 * and a list of wrapped action tools that can each be enabled or disabled. Flags say which of the
 * three parts are in use and what stopOnError reports for the two methods. writeExternal and
 * readExternal stream these fields in a fixed order behind a version byte, and readExternal also
 * accepts older layouts. After reading, named objects in the action tools are resolved through
 * getNamedObjects. Rename, data-source and visitor calls are passed on to the before method, the
 * after method and the action tools.
 */
package webtool.path;

import com.ellelia.data.DataSourceUser;
import com.ellelia.data.DataSourceUserVisitor;
import com.ellelia.tool.NamedObjectUtil;
import com.ellelia.tool.Tool;
import com.ellelia.tool.TopBatchContext;
import com.ellelia.util.Branch;
import com.ellelia.util.ComboIterator;
import com.ellelia.util.NamedObjectProvider;
import com.ellelia.util.RelocatableBranch;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Set;
import java.util.Vector;

import webtool.app.WebtoolApp;
import webtool.scripting.MethodTool;
import webtool.site.AuxData;

public class AuxBrowserTools implements AuxData, DataSourceUser, RelocatableBranch, NamedObjectProvider {
	private static final String NL_AUX_BROWSER_TOOLS = "AuxBrowserTools";
	/**
	 * writeExternal always writes this version; readExternal accepts it and versions 1 to 3.
	 */
	private final static int VERSION = 4;
	private boolean useActions;
	/**
	 * Every element is a BrowserItemToolWrapper, since each cast in this class assumes it.
	 * getActions returns this same Vector, so changes made by callers act on it directly.
	 */
	private Vector actions = new Vector();
	private boolean useRunBeforeMethod;
	private boolean useRunAfterMethod;
	private MethodTool runBeforeMethod;
	private MethodTool runAfterMethod;
	private boolean beforeMethodTerminatesPath;
	private boolean afterMethodTerminatesPath;
	/**
	 * writeExternal never writes this field, so a read object has no parent until setParentBranch
	 * is called.
	 */
	private transient Branch parentBranch;
	@Override
    public Branch getParentBranch() {
		return parentBranch;
	}
	@Override
    public void setParentBranch(Branch parent) {
		parentBranch = parent;
	}

	@Override
    public void writeExternal(SerializationOutput out, boolean share) throws IOException {
		// The order must match readExternal. It reads a version-3 stream from useRunBeforeMethod
		// onward, so the two terminate-path flags have to come first.
		out.writeByteVersion(VERSION);
		out.writeBoolean(beforeMethodTerminatesPath, "beforeMethodTerminatesPath");
		out.writeBoolean(afterMethodTerminatesPath, "afterMethodTerminatesPath");
		out.writeBoolean(useRunBeforeMethod, "useRunBeforeMethod");
		out.writeBoolean(useActions, "useActions");
		out.writeBoolean(useRunAfterMethod, "useRunAfterMethod");
        
        // A presence flag comes before each method so the reader knows whether to call
        // Tool.readFrom.
        out.writeBoolean((this.runBeforeMethod != null), "runBeforeMethod");
        if (this.runBeforeMethod != null) {
        	this.runBeforeMethod.writeOn(out);
        }
        
        out.writeBoolean((this.runAfterMethod != null), "runAfterMethod");
        if (this.runAfterMethod != null) {
        	this.runAfterMethod.writeOn(out);
        }
        
        // The count is written first, and the reader loops exactly that many times.
        out.writeInt(this.actions.size(), "actionsSize");
        for (int i=0; i<this.actions.size(); i++) {
        	BrowserItemToolWrapper wrapper = (BrowserItemToolWrapper) this.actions.elementAt(i);
        	wrapper.writeOn(out);
        }
	}

	@Override
    public int readExternal(SerializationInput in, boolean share) throws IOException, ClassNotFoundException {
		// Cases fall through. Version 4 reads the terminate flags, then continues into case 3 and
		// case 2. A version-3 stream therefore leaves both terminate flags at their current
		// values, which are false on a new object.
		int version = in.readByteVersion();
		switch (version) {
		case VERSION:
			beforeMethodTerminatesPath = in.readBoolean("beforeMethodTerminatesPath");
			afterMethodTerminatesPath = in.readBoolean("afterMethodTerminatesPath");
			//$FALL-THROUGH$
		case 3:
			useRunBeforeMethod = in.readBoolean("useRunBeforeMethod");
			useActions = in.readBoolean("useActions");
			useRunAfterMethod = in.readBoolean("useRunAfterMethod");
		case 2:
			boolean hasRunBeforeMethod = in.readBoolean("runBeforeMethod");
			if (hasRunBeforeMethod) {
				this.runBeforeMethod = (MethodTool)Tool.readFrom(in, this);
			}
			
			boolean hasRunAfterMethod = in.readBoolean("runAfterMethod");
			if (hasRunAfterMethod) {
				this.runAfterMethod = (MethodTool)Tool.readFrom(in, this);
			}
			
			int size = in.readInt("actionsSize");
			for (int i=0; i<size; i++) {
				// Wrappers are appended to any actions already present. The list is not cleared
				// first.
				BrowserItemToolWrapper wrapper = BrowserItemToolWrapper.readFrom(in, this);
				this.actions.add(wrapper);
			}
			// Version-2 streams carry no use flags, so the flags are derived. A method is in use
			// when it was present, and actions are in use when at least one wrapper is enabled.
			if (version == 2) {
				this.useRunBeforeMethod = hasRunBeforeMethod;
				this.useActions = getEnabledActions().hasNext();
				this.useRunAfterMethod = hasRunAfterMethod;
			}
            break;
		// Version-1 data is read and discarded so the stream stays aligned. The object keeps no
		// tools and no flags from it.
		case 1:
			in.readBoolean(""); // ignore
			int size1 = in.readInt("toolsSize");
			for (int i=0; i<size1; i++) {
				Tool.readFrom(in, this);
				// ignore
			}
			int size2 = in.readInt("toolsSize");
			for (int i=0; i<size2; i++) {
				Tool.readFrom(in, this);
				// ignore
			}
			break;
		default:
			throw new UnsupportedVersion(version);
		}
		
		// This runs for every version and resolves each action tool's named-object references
		// against this provider: its own action tools plus the application's tools.
		Iterator it = this.actions.iterator();
		while (it.hasNext()) {
			Tool tool = ((BrowserItemToolWrapper)it.next()).getTool();
			NamedObjectUtil.recursiveRefreshNamedObjects(tool, this);
		}
		
		return version;
	}

	@Override
    public AuxData load(SerializationInput in, boolean share) throws IOException, ClassNotFoundException {
		return null;
	}

	@Override
    public boolean isTransient() {
		return false;
	}

	@Override
    public String toString() {
		return NL_AUX_BROWSER_TOOLS;
	}

	/**
	 * The method is reparented to this object. A null method clears it while still recording the
	 * use flag.
	 */
	public void setRunBeforeMethod(MethodTool method, boolean use) {
		this.runBeforeMethod = method;
		this.useRunBeforeMethod = use;
		if (this.runBeforeMethod != null)
		    this.runBeforeMethod.setParentBranch(this);
	}
	public void setRunAfterMethod(MethodTool method, boolean use) {
		this.runAfterMethod = method;
		this.useRunAfterMethod = use;
		if (this.runAfterMethod != null)
		    this.runAfterMethod.setParentBranch(this);
	}

	public void setMethodsTerminatePath(boolean before, boolean after) {
		this.beforeMethodTerminatesPath = before;
		this.afterMethodTerminatesPath = after;
	}

	public boolean beforeMethodTerminatesPath() {
		return this.beforeMethodTerminatesPath;
	}

	public boolean afterMethodTerminatesPath() {
		return this.afterMethodTerminatesPath;
	}

	public boolean useRunBeforeMethod() {
		return this.useRunBeforeMethod;
	}
	
	public boolean useRunAfterMethod() {
		return this.useRunAfterMethod;
	}
	
    public boolean useActions() {
        return this.useActions;
    }
	
    public MethodTool getRunBeforeMethod() {
    	return this.runBeforeMethod;
    }
    
    public MethodTool getRunAfterMethod() {
    	return this.runAfterMethod;
    }
    
	/**
	 * A new Vector is built, so removing through the iterator does not touch actions. Disabled
	 * wrappers are included, unlike getEnabledActions.
	 */
	public Iterator getActionTools() {
		Vector ret = new Vector();
		Iterator it = this.actions.iterator();
		while (it.hasNext()) {
			Tool tool = ((BrowserItemToolWrapper)it.next()).getTool();
			ret.add(tool);
		}
		return ret.iterator();
	}
	
	public Vector getActions() {
		return this.actions;
	}
	
	/**
	 * Only tools from enabled wrappers are returned. readExternal uses this for version-2 flags
	 * and addDataSources uses it too.
	 */
	public Iterator getEnabledActions() {
	    Vector ret = new Vector();
	    Iterator it = this.actions.iterator();
	    while (it.hasNext()) {
	        BrowserItemToolWrapper wrapper = (BrowserItemToolWrapper)it.next();
	        if (wrapper.isEnabled())
	            ret.add(wrapper.getTool());
	    }
	    return ret.iterator();
	}
	
	public boolean hasActions() {
		return !this.actions.isEmpty();
	}

	/**
	 * The list is cleared first, so the enumeration replaces the actions rather than adding to
	 * them. Each wrapper is reparented to this object.
	 */
	public void setActions(Enumeration toolWrappers, boolean use) {
		this.actions.clear();
		while (toolWrappers.hasMoreElements()) {
			BrowserItemToolWrapper wrapper = (BrowserItemToolWrapper) toolWrappers.nextElement();
			wrapper.setParentBranch(this);
			this.actions.add(wrapper);
		}
		this.useActions = use;
	}
	
	/**
	 * This checks only the three use flags. It does not check whether the methods are non-null or
	 * whether any action exists.
	 */
	public boolean useTools() {
        if (this.useActions || this.useRunBeforeMethod || this.useRunAfterMethod)
			return true;
		return false;
	}
	
	/**
	 * Unlike addDataSources, the rename reaches both methods and every action tool, whether
	 * enabled or not and whatever the use flags say.
	 */
	@Override
    public void dataSourceNameChanged(String oldName, String newName) {
		if (this.runBeforeMethod != null)
			this.runBeforeMethod.dataSourceNameChanged(oldName, newName);
		if (this.runAfterMethod != null)
			this.runAfterMethod.dataSourceNameChanged(oldName, newName);
		Iterator it = getActionTools();
		while (it.hasNext()) {
			Tool tool = (Tool) it.next();
			tool.dataSourceNameChanged(oldName, newName);
		}
	}
	
	/**
	 * A method contributes only when its use flag is set and it is non-null. Action tools
	 * contribute only when useActions is set and their wrapper is enabled.
	 */
	@Override
    public void addDataSources(TopBatchContext context) {
		if (this.useRunBeforeMethod && this.runBeforeMethod != null)
			this.runBeforeMethod.addDataSources(context);
	    if (this.useRunAfterMethod && this.runAfterMethod != null)
			this.runAfterMethod.addDataSources(context);
		if (this.useActions) {
		    Iterator it = getEnabledActions();
		    while (it.hasNext()) {
		        Tool tool = (Tool) it.next();
		        tool.addDataSources(context);
		    }
		}
	}

    public void addReferencedColumnNames(Set columnNames) {
       // tools do not reference columns
	}
	
    public boolean directlyUsesDataSource(String dsName) {
      // tools do not use data sources
		return false;
	}
	
	/**
	 * Actions are checked first, and the first wrapper whose inner tool matches tool_.getTool()
	 * decides the answer. For example, a tool that is both an action and the before method gets
	 * the wrapper's setting, not beforeMethodTerminatesPath. Returns false when nothing matches.
	 */
	public boolean stopOnError(Tool tool_) {
		Iterator it = this.actions.iterator();
		while (it.hasNext()) {
			BrowserItemToolWrapper wrapper = (BrowserItemToolWrapper)it.next();
			if (wrapper.getTool().getTool().equals(tool_.getTool())) {
				return wrapper.getStopOnError();
			}
		}
		
		if (this.runBeforeMethod != null && this.runBeforeMethod.equals(tool_.getTool())) {
			return this.beforeMethodTerminatesPath;
		}

		if (this.runAfterMethod != null && this.runAfterMethod.equals(tool_.getTool())) {
			return this.afterMethodTerminatesPath;
		}
		
		return false;
	}
	/**
	 * The action tools, including disabled ones, are combined with the application-wide tool list.
	 */
	@Override
    public Iterator getNamedObjects() {
      return new ComboIterator(new Iterator[] { this.getActionTools(),
          WebtoolApp.getWebtoolApp().getTools() });
	}
	
	public boolean getBeforeMethodTerminatesPath() {
		return this.beforeMethodTerminatesPath;
	}
	
	public void setBeforeMethodTerminatesPath(boolean b) {
		this.beforeMethodTerminatesPath = b;
	}
	
	public boolean getAfterMethodTerminatesPath() {
		return this.afterMethodTerminatesPath;
	}
	
	public void setAfterMethodTerminatesPath(boolean b) {
		this.afterMethodTerminatesPath = b;
	}

	/**
	 * The visitor sees this object first, then the before method, the after method and every
	 * action tool, regardless of use flags.
	 */
	@Override
    public void acceptVisitor(DataSourceUserVisitor visitor) {
		visitor.visit(this);
		if (this.runBeforeMethod != null)
			this.runBeforeMethod.acceptVisitor(visitor);
		if (this.runAfterMethod != null)
			this.runAfterMethod.acceptVisitor(visitor);
		Iterator it = getActionTools();
		while (it.hasNext()) {
			Tool tool = (Tool) it.next();
			tool.acceptVisitor(visitor);
		}
	}
}
