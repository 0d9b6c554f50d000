/*
 * Records the tree of browser windows and frames, with each node's name and default target, so it
 * can be stored as item data and rebuilt later. A context with exactly one window becomes that
 * window's node; otherwise a top node with a marker name holds one child per window.
 * recreateWindows() rebuilds windows and frames from the tree, lookup() and getFrames() search it,
 * and writeOn() and readFrom() persist it recursively, each node in its own class block.
 */
package webtool.path;

import com.ellelia.file.FileUtil;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;
import java.util.Vector;

import webtool.browser.BrowserContainer;
import webtool.browser.BrowserContext;
import webtool.browser.BrowserFrame;
import webtool.browser.BrowserWindow;
import webtool.site.AuxData;

public class BrowserSnapshot implements AuxData {
    private static final String NL_BROWSER_CONTEXT = "~BrowserContext~";
    /**
     * TOP is the marker string itself; names are compared to it with ==, which still holds after
     * loading because readExternal swaps a read marker string for this constant.
     */
    private static final String TOP = NL_BROWSER_CONTEXT;

    private static final int VERSION = 2;

    String name;
    String defaultTarget;
    BrowserSnapshot[] children;

    public BrowserSnapshot() {
    }

    BrowserSnapshot(BrowserContext context) {
	// With zero windows or more than one, a top node holds one child per window; with one window,
	// that window's own name, target and frames are taken directly.
	if (context.size() != 1) {
	    name = TOP;
	    defaultTarget = null;
	    children = new BrowserSnapshot[context.size()];
	    for (int i = 0; i < children.length; i++) {
		children[i] = new BrowserSnapshot(context.elementAt(i));
	    }
	} else {
	    init(context.elementAt(0));
	}
    }

    private BrowserSnapshot(BrowserContainer window) {
	init(window);
    }

    private void init(BrowserContainer window) {
	name = window.getName();
	defaultTarget = window.getDefaultTarget();

	children = new BrowserSnapshot[window.size()];
	for (int i = 0; i < children.length; i++) {
	    children[i] = new BrowserSnapshot(window.elementAt(i));
	}
    }

    //---------------------------------------------------------------------------------------------
    protected final int readExternal(SerializationInput in) throws IOException, ClassNotFoundException {
	// Inner version 1 also stored a frameset tag, which is read here and dropped; version 2 stores
	// only name, target and children.
	int version = in.readByteVersion();
	switch (version) {
	    case 1 :
	    case 2 :
	    {
		name = FileUtil.readUTF(in, "name");
		if (name != null && name.equals(NL_BROWSER_CONTEXT)) {
		    name = TOP;
		}
		defaultTarget = FileUtil.readUTF(in, "defaultTarget");
		if (version == 1) FileUtil.readUTF(in, "framesetTag");
		int ct = in.readInt("childrenSize");
		children = new BrowserSnapshot[ct];
		for (int i = 0; i < ct; i++) {
		    children[i] = readFrom(in);
		}
		break;
	    }

	    default:
		throw new UnsupportedVersion(version);
	}
	return version;
    }

    //---------------------------------------------------------------------------------------------
    public static BrowserSnapshot readFrom(SerializationInput in) throws IOException, ClassNotFoundException {
	in.startClass();
	int version;
	// The outer version written by writeOn is 1, separate from the inner VERSION that readExternal
	// checks.
	if ((version = in.readByteVersion()) != 1)
	    throw new UnsupportedVersion(version);
	BrowserSnapshot bs = new BrowserSnapshot();
	bs.readExternal(in);
	in.endClass();
	return bs;
    }

    //---------------------------------------------------------------------------------------------
    protected final void writeExternal(SerializationOutput out) throws IOException {
	out.writeByteVersion(VERSION);
	FileUtil.writeUTF(out, name, "name");
	FileUtil.writeUTF(out, defaultTarget, "defaultTarget");
	out.writeInt(children.length, "childrenSize");
	// Children go through writeOn, so each carries its own class block and outer version, matching
	// the readFrom calls when reading.
	for (int i = 0; i < children.length; i++) {
	    children[i].writeOn(out);
	}
    }

    //---------------------------------------------------------------------------------------------
    public void writeOn(SerializationOutput out) throws IOException {
	out.startClass(this);
	out.writeByteVersion(1);
	writeExternal(out);
	out.endClass();
    }

    /**
     * The cache flag is ignored; these two write and read only the inner data, without the class
     * block and outer version that writeOn and readFrom add.
     */
    public final void writeExternal(SerializationOutput out, boolean cache) throws IOException {
	writeExternal(out);
    }
    
    //---------------------------------------------------------------------------------------------
    public final int readExternal(SerializationInput in, boolean cache) throws IOException, ClassNotFoundException {
	return readExternal(in);
    }

    //----------------------------------------------------------------------
    public AuxData load(SerializationInput in, boolean cache) throws IOException, ClassNotFoundException {
	// not used; required by the interface
	return null;
    }
    
    //----------------------------------------------------------------------
    public boolean isTransient() {
	// true if this object gets deleted during playback;
	// a snapshot is kept
	return false;
    }
    
    //---------------------------------------------------------------------------------------------
    void recreate(BrowserContainer c) {
	c.setDefaultTarget(defaultTarget);
	for (int i = 0; i < children.length; i++) {
	    // Each child becomes a new frame in this container under the child's name, and the child's
	    // own frames are then rebuilt inside it.
	    BrowserFrame frame = new BrowserFrame(c.getContext(), c, children[i].name, null);
	    children[i].recreate(frame);
	}
    }

    //---------------------------------------------------------------------------------------------
    public void recreateWindows(BrowserContext context) {
	// The top node rebuilds each child as a separate window; any other node makes one new window,
	// renamed when its name is set, and then its frames.
	if (name == TOP) {
	    for (int i = 0; i < children.length; i++) {
		children[i].recreateWindows(context);
	    }
	} else {
	    BrowserWindow w = context.createWindow(null);
	    if (name != null) w.nameChanged(name);
	    recreate(w);
	}
    }

    //---------------------------------------------------------------------------------------------
    void dump(int depth) {
	// Prints two spaces per depth level, then the name and child count, to standard output.
	for (int i = 0; i < depth; i++) {
	    System.out.print("  ");
	}
	System.out.println(name + " " + children.length);
	for (int i = 0; i < children.length; i++) {
	    children[i].dump(depth + 1);
	}
    }

    public void dump() {
	dump(0);
    }

    // return named frame
    public BrowserSnapshot lookup(String frame) {
	// Searches depth-first, checking a node before its children, so the first match in that order
	// wins; a null name finds nothing.
	if (frame == null) return null;
	if (frame.equals(name)) return this;
	for (int i = 0; i < children.length; i++) {
	    BrowserSnapshot child = children[i].lookup(frame);
	    if (child != null) return child;
	}
	return null;
    }

    public void getFrames(Vector v) {
	// The top marker is skipped; every other node's name is added in the same depth-first order.
	if (name != TOP) {
	    v.addElement(name);
	}
	for (int i = 0; i < children.length; i++) {
	    children[i].getFrames(v);
	}
    }
}
