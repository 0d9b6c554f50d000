/*
 * Wraps a tool with an enabled flag and a stop-on-error flag and makes itself the tool's parent
 * branch. writeOn() stores the class name, then the version, both flags and the tool. readFrom()
 * reverses this by creating the named class through its no-argument constructor, setting the
 * parent and then reading the fields.
 */
package webtool.path;

import com.ellelia.tool.Tool;
import com.ellelia.util.AppLogger;
import com.ellelia.util.Branch;
import com.ellelia.util.RelocatableBranch;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;

public class BrowserItemToolWrapper implements RelocatableBranch {
    /**
     * Version 2 added stopOnError; version 1 data is still read, and there the flag keeps its
     * false default.
     */
    private static final int VERSION = 2;

    private Tool tool;
    private boolean isEnabled;
    private boolean stopOnError;
    private transient Branch parentBranch;
    
    public BrowserItemToolWrapper() {
    }

    public BrowserItemToolWrapper(Tool tool) {
        this(tool, true);
    }

    /**
     * The tool must be non-null, since it is given this wrapper as its parent branch.
     */
    public BrowserItemToolWrapper(Tool tool, boolean isEnabled) {
	this.tool = tool;
	this.isEnabled = isEnabled;
	stopOnError = false;
	tool.setParentBranch(this);
    }
    
    public Branch getParentBranch() {
        return parentBranch;
    }

    public boolean isEnabled() {
	return isEnabled;
    }

    public void setParentBranch(Branch parent) {
        parentBranch = parent;
    }
    
    public void setEnabled(boolean enabled) {
	isEnabled = enabled;
    }
    
    public Tool getTool() {
	return tool;
    }

    /**
     * Returns an empty string when no tool is set, as in an instance made by the no-argument
     * constructor before reading.
     */
    public String getName() {
	if (tool != null)
	    return tool.getName();
	else
	    return "";
    }

    public void setStopOnError(boolean b) {
	stopOnError = b;
    }

    public boolean getStopOnError() {
	return stopOnError;
    }

    public static BrowserItemToolWrapper readFrom(SerializationInput in, Branch parent) throws IOException, ClassNotFoundException {
	in.startClass();
	String name = in.readClassName();
	// The named class must be this class or a subclass for the cast to succeed; reflective
	// failures are logged, null is returned and endClass() is not reached.
	Class toolClass = Class.forName(name);
	BrowserItemToolWrapper ret = null;
	try {
	   ret = (BrowserItemToolWrapper)toolClass.newInstance();
	   // The parent is set before readExternal, so the wrapper is already linked to it when the
	   // tool is read with this wrapper as its parent.
	   ret.setParentBranch(parent);
	   ret.readExternal(in);
	   in.endClass();
	}
	catch (IllegalAccessException e) {
	    AppLogger.logException(e);
	}
	catch (InstantiationException e1) {
	    AppLogger.logException(e1);
	}
	catch (SecurityException e2) {
	    AppLogger.logException(e2);
	}
	return ret;
    }

    protected void readExternal(SerializationInput in) throws IOException, ClassNotFoundException {
	int ver = in.readIntVersion();
	switch (ver) {
	    case 1 : 
		break;
	    case 2 : 
		stopOnError = in.readBoolean("stopOnError");
		break;
	    default:
		throw new UnsupportedVersion(ver);
	}
	isEnabled = in.readBoolean("isEnabled");
	tool = Tool.readFrom(in, this);
    }

    public void writeOn(SerializationOutput out) throws IOException {
	out.startClass(this);
	out.writeClassName();
	writeExternal(out);
	out.endClass();
    }

    /**
     * Field order must match readExternal for version 2: version, stopOnError, isEnabled, then the
     * tool.
     */
    protected void writeExternal(SerializationOutput out) throws IOException {
	out.writeIntVersion(VERSION);
	out.writeBoolean(stopOnError, "stopOnError");
	out.writeBoolean(isEnabled, "isEnabled");
	tool.writeOn(out);
    }
}
