package webtool.site;

import com.ellelia.api.Context;
import com.ellelia.tool.BatchContext;
import com.ellelia.tool.BatchUsable;
import com.ellelia.tool.BatchWrapper;
import com.ellelia.tool.Tool;
import com.ellelia.tool.ToolUsable;
import com.ellelia.tool.ToolUtil;
import com.ellelia.util.AppFeatureProvider;
import com.ellelia.util.AppLogger;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.SortableVector;
import com.ellelia.util.Sorter;
import com.ellelia.util.UnreachableCodeException;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import webtool.app.WebtoolConstants;
import webtool.gui.WebtoolConsole;
import webtool.mime.MIMEManager;
import webtool.mime.MIMEType;

/**
 * Web directory.  Contains child items.
 */
public class WebDirectory extends StaticItem implements BatchUsable {
/**
 * File overflow string.
 */
private static final String STR_FILE_OVERFLOW =
    WebtoolConstants.get("file.overflow");

private static final String NL_CANNOT_REMOVE_ITEM = "Cannot remove item ";
private static final String NL_TEMPDEAD = "TEMPDEAD";
private static final String NL_HTML = ".html";
private static final String NL_DEFAULT_PAGE = "DefaultPage";
private static final String NL_TRYING_SET_DIRECTORY = "Trying to set directory to: ";

/**
 * Directory sorter.
 */
public static Sorter dirSorter = new WebItemSorter();

/**
 * Serialized version.
 */
private static final int VERSION = 1;

/**
 * Vector of children.
 */
protected SortableVector<StaticItem> children;

WebDirectory() {
	this(null, null);
}


/**
 * Creates instance of web directory.
 *
 * @param dir parent web directory
 * @param name name of directory
 */
public WebDirectory(WebDirectory dir, String name)
{
	super(dir, name);
	// Children are created lazily. A null vector means an empty directory, and every reader here
	// treats it that way.
	children = null;
}


/**
 * Accepts web site visitor visit.
 *
 * @param visitor web site visitor
 */
@Override
public void accept(WebSiteVisitor visitor)
{
	visitor.visit(this);
}


/**
 * Adds web item to children vector.
 *
 * @param item child item
 */
public void add(StaticItem item)
{
	// The vector is created on the first add, with capacity 10 and growth step 10.
	if (children == null)
		children = new SortableVector(10, 10);
	// With the shared dirSorter set, insert keeps children in sorted order; without it they stay
	// in insertion order. dirSorter is static, so changing it affects every directory.
	if (dirSorter != null)
		children.insert(dirSorter, item);
	else
		children.addElement(item);
}


/**
 * Visits every child even after a failure and returns false if any one failed. Interrupts are
 * checked after each child, and Thread.interrupted clears the flag before the exception is thrown.
 */
@Override
public boolean iterate(Tool tool, BatchContext batchContext, Context context) throws InterruptedException {
	boolean ret = true;
	if (children == null)
		return true;
	// iterate over a copy: checking an item may add or drop items of this directory meanwhile
	Vector<StaticItem> items = new Vector<StaticItem>(children);
	for (int i = 0; i < items.size(); i++) {
		StaticItem item = items.elementAt(i);
		boolean success = true;
		// Items the tool wants wrapped run through a BatchWrapper and are not descended into here.
		if (tool.wrapBatchUsable(item)) {
			success = ToolUtil.isSuccess(tool, new BatchWrapper(item), batchContext, context);
		}
		else {
			// In recursive mode the child handles its own subtree; otherwise the child and its
			// script arguments each run once.
			if (batchContext.isRecursive()) {
				success = item.iterate(tool, batchContext, context);
			}
			else {
				// need to give other threads a chance so they can wake up and see the interrupt request
				Thread.yield();
				boolean success1 = ToolUtil.isSuccess(tool, item, batchContext, context);
				// Both calls run before the results are combined, so script arguments are
				// processed even when the item itself failed.
				boolean success2 = item.iterateScriptArgs(tool, batchContext, context);
				if (!success1 || !success2) {
					success = false;
				}
			}
		}
		if (!success) {
			ret = false;
		}
		if (Thread.interrupted()) {
			throw new InterruptedException();
		}
	}
	return ret;
}


/**
 * Checks if this web directory has at least one child that is also a directory.
 *
 * @return true if this directory has at least one child that is also a directory
 *         , otherwise returns false
 */
public boolean hasNestedItems() {
	if (children == null)
		return false;
	for (int i = 0; i < children.size(); i++) {
		Object item = children.elementAt(i);
		if (item instanceof WebDirectory)
			return true;
	}
	return false;
}


/**
 * Gets children vector.
 *
 * @return vector of child objects
 */
public Vector<StaticItem> getChildren() {
	// Unlike the other readers, this creates the vector so callers never see null. The live vector
	// is returned, and elements added through it bypass dirSorter.
	if (children == null)
		children = new SortableVector(10, 10);
	return children;
}


/**
 * Gets default page for this directory.
 *
 * @return default page or null if none is found
 */
public StaticItem getDefaultPage() {
	if (children != null) {
		for (int i = 0; i < children.size(); i++) {
			StaticItem item = children.elementAt(i);
			// The default page is the first child carrying any "default" data, whatever its value.
			if (item.getData("default") != null)
				return item;
		}
		return null;
	}
	else
		return null;
}


/**
 * Looks up child entry with specified name.
 *
 * @param name name of item to look for
 * @return web item or null if not found
 */
public StaticItem lookup(String name)
{
	// A null name is treated as the empty name, which resolves to the default page when there is
	// one.
	if (name == null)
		name = "";
	// "." and ".." are answered before the children are checked, so they work in an empty
	// directory; ".." gives null at the root.
	if (name.equals("."))
		return this;
	if (name.equals(".."))
		return dir;
	if (children != null) {
		if (name.length() == 0) {
			StaticItem item = getDefaultPage();
			if (item != null)
				return item;
		}
		WebSite site = getSite();
		for (int i = 0; i < children.size(); i++) {
			StaticItem item = children.elementAt(i);
			// Name comparison is left to the site, not String.equals.
			if (site.equals(name, item.getName()))
				return item;
		}
		return null;
	}
	else
		return null;
}


/**
 * Looks up child entry with specified name.
 *
 * @param name name of item to look for
 * @param target the current target being tested (for mapping and file skip information)
 * @return web item or null if not found
 */
public StaticItem lookup(TargetLocation target, String name)
{
	return lookup(target, name, false);
}


/**
 * Looks up child entry with specified name.
 *
 * @param name name of item to look for
 * @param target the current target being tested (for mapping and file skip information)
 * @param showSkipped recurse through skipped files when true (ignores isnt-mapped)
 * @return web item or null if not found
 */
public StaticItem lookup(TargetLocation target, String name,
												 boolean showSkipped)
{
	if (name == null)
		name = "";
	if (name.equals("."))
		return this;
	if (name.equals(".."))
		return dir;
	StaticItem possible = null;
	// Without a target, mapping and skip data are ignored.
	if (target == null)
		return lookup(name);
	if (children != null) {
		if (name.length() == 0) {
			StaticItem item = getDefaultPage();
			if (item != null)
				return item;
		}
		WebSite site = getSite();
		for (int i = 0; i < children.size(); i++) {
			StaticItem item = children.elementAt(i);
			String childname = item.getName();
			boolean childWasRenamed = false;
			TargetInfo targetInfo = item.getTargetInfo(target);
			if (targetInfo != null) {
				if (!showSkipped && targetInfo.getSkip())
					continue;
				if (targetInfo.getAltDir() != null) {
					if (item instanceof WebDirectory) {
						// A directory takes its alternate name only when that name has no '/' or
						// '\\'; an alt dir of "a/b" leaves the directory's own name. Files always
						// take the alternate name.
						int x = targetInfo.getAltDir().indexOf('/');
						if (x < 0)
							x = targetInfo.getAltDir().indexOf('\\');
						if (x < 0) {
							childWasRenamed = true;
							childname = targetInfo.getAltDir();
						}
					}
					else {
						childWasRenamed = true;
						childname = targetInfo.getAltDir();
					}
				}
			}
			// A match that was renamed or is not skipped is returned at once. A skipped match,
			// reachable only with showSkipped, is kept as a fallback: a later unskipped match
			// wins, otherwise the last skipped match is returned.
			if (site.equals(name, childname))
				if (childWasRenamed || !showSkipped ||
						targetInfo == null || !targetInfo.getSkip())
					return item;
				else possible = item;
		}
		return possible;
	}
	else
		return possible;
}


/**
 * Reads web directory from external serialization input stream.
 *
 * @param in external serialization input stream
 * @param flagCache true if item is read from cache,
 *        false if item is read from persistent store
 * @return serialization version
 * @throws IOException if an I/O error occurs
 * @throws ClassNotFoundException if class not found
 */
protected int readExternal(SerializationInput in, boolean flagCache)
	throws IOException, ClassNotFoundException
{
	super.readExternal(in, flagCache);
	if (flagCache)
		return VERSION;
	// Persistent layout is a version byte, the child count, then each child. Children go through
	// add, so they are re-sorted when dirSorter is set.
	int version = in.readByteVersion();
	switch (version) {
	case VERSION:
		int size = in.readInt("childrenSize");
		for (int i = 0; i < size; i++) {
			StaticItem item = StaticItem.readFrom(this, in, flagCache);
			add(item);
		}
		break;
	default:
		throw new UnsupportedVersion(version);
	}
	return version;
}


/**
 * Writes web directory to external serialization output stream.
 *
 * @param out external serialization stream
 * @param flagCache true if item is written to cache,
 *        false if item i written to persistent store
 * @throws IOException if an I/O error occurs
 */
protected void writeExternal(SerializationOutput out, boolean flagCache)
	throws IOException
{
	out.startBufferingWrites();
	super.writeExternal(out, flagCache);
	out.stopBufferingWrites();
	// As in readExternal, cache mode stops after the superclass state.
	if (flagCache)
		return;
	out.writeByteVersion(VERSION);
	// A null child vector is written as a count of 0.
	if (children != null) {
		int size = children.size();
		out.writeInt(size, "childrenSize");
		for (int i = 0; i < size; i++) {
			StaticItem item = children.elementAt(i);
			item.writeOn(out, flagCache);
		}
	}
	else
		out.writeInt(0, "childrenSize");
}


/**
 * Removes specified web item from this directory.
 *
 * @param item item to remove
 */
public void remove(StaticItem item) {
	// A removed item is marked TEMPDEAD with a transient value. An item that is not a child is
	// only logged; nothing is thrown.
	if (children != null && children.removeElement(item))
		item.putData(NL_TEMPDEAD, WebItem.TRANSIENT_TRUE);
	else
		AppLogger.firewall(NL_CANNOT_REMOVE_ITEM + item.getRelativePath());
}


/**
 * Cleans temporary items from this directory.
 * 
 * @param killEmptyDirs true erase if becomes empty
 */
public final boolean cleanTemps(boolean killEmptyDirs)
{
  // Script items are cleaned too by default.
  return cleanTemps(killEmptyDirs, true);
}


/**
 * Cleans temporary items from this directory.
 * Calls the EraseListener for each file removed.
 * 
 * @param killEmptyDirs true erase if becomes empty
 * @param eraseListener the listener to call for each erased file
 */
public final boolean cleanTemps(boolean killEmptyDirs,
																EraseListener eraseListener)
{
	return _cleanTemps(killEmptyDirs, true, eraseListener);
}


/**
 * Cleans temporary items from this directory.
 * 
 * @param killEmptyDirs true erase if becomes empty
 * @param killUntestedScripts remove failed and untested script items
 */
public final boolean cleanTemps(boolean killEmptyDirs, boolean killUntestedScripts)
{
  return _cleanTemps(killEmptyDirs, killUntestedScripts, null);
}


/**
 * Cleans temporary items from this directory.
 * Calls the EraseListener for each file removed.
 * 
 * @param killEmptyDirs true erase if becomes empty
 * @param killUntestedScripts remove failed and untested script items
 * @param eraseListener the listener to call for each erased file
 */
public final boolean cleanTemps(boolean killEmptyDirs, boolean killUntestedScripts, EraseListener eraseListener)
{
  return _cleanTemps(killEmptyDirs, killUntestedScripts, eraseListener);
}


/**
 * Returns true only when this directory removed itself from its parent. The index moves on only
 * when the current child is kept, because removeElementAt shifts the next child into slot i.
 */
boolean _cleanTemps(boolean killEmptyDirs, boolean killUntestedScripts, EraseListener listener) {
	if (children != null) {
		for (int i = 0; i < children.size(); ) {
			StaticItem item = children.elementAt(i);
      // Failed or untested script items are dropped unless marked "oldtemp". Walking backwards
      // keeps removals from skipping entries.
      if (killUntestedScripts) {
        AuxDataVector vec = item.getScriptArgs();
        if (vec != null) {
          for (int j = vec.size() - 1; j >= 0; j--) {
  					ScriptItem si = (ScriptItem)vec.elementAt(j);
            if (FAILED.equals(si.getMIMEType()) || UNTESTED.equals(si.getMIMEType())) {
              if (si.getData("oldtemp") == null) {
                item.removeScriptItem(si);
              }
            }
          }
        }
      }
			// A "do not open" item that no path uses is erased only if it has no script items.
			if ((item.getData("do not open") != null) &&
				(item.getData("used by path") == null))
			{
				AuxDataVector vec = item.getScriptArgs();
				if (vec == null || vec.size() == 0)
				{
					if (listener != null)
						listener.erase(item);
					children.removeElementAt(i);
					continue;
				}
			}
			if (item.getData("untested") != null &&
					item.getData("oldtemp") == null)
			{
				// The item is erased when none of its script items has been tested, including when
				// it has none. Otherwise the "untested" flag is cleared and the same item is
				// checked again without advancing, so the later rules still apply to it.
				AuxDataVector vec = item.getScriptArgs();
				boolean stop = false;
				if (vec != null) {
					Iterator<AuxData> enumr = vec.iterator();
					while (enumr.hasNext()) {
						ScriptItem si = (ScriptItem)enumr.next();
						if (!si.isUntested()) {
							stop = true;
							break;
						}
					}
				}
				if (!stop)
				{
					if (listener != null)
						listener.erase(item);
					children.removeElementAt(i);
					continue;
				}
				else {
					item.clearData("untested");
					continue;
				}
			}
			if ((item.getData("erase") != null)) {
          if (listener != null)
            listener.erase(item);
					children.removeElementAt(i);
          continue;
			}
			// A subdirectory that removed itself leaves the next child at index i. The listener is
			// not called for such directories.
			if (item instanceof WebDirectory)
				if (((WebDirectory)item)._cleanTemps(killEmptyDirs, killUntestedScripts, listener))
					continue;
			i++;
		}
	}
	// The root and directories with "source" data are never removed, even when empty.
	if (killEmptyDirs && isEmpty() && dir != null && getData("source") == null) {
		dir.remove(this);
		return true;
  }
	return false;
}


/**
 * Checks if directory is empty.
 *
 * @return true if this directory has no children files or directories;
 *         otherwise returns false
 */
public boolean isEmpty()
{
	if (children == null || children.size() == 0)
		return true;
	return false;
}


/**
 * Test for parental relationship.
 *
 * @return true if this is parent of given item (one level only)
 */
public boolean isParentOf(WebItem item)
{
	// Identity comparison; only the direct parent counts.
	if (item.getItem().getParent() == this)
		return true;
	else
		return false;
}


/**
 * Test for ancestor relationship.
 *
 * @return true if this is ancestor of given item
 */
public boolean isAncestorOf(WebItem item)
{
	// The walk starts at the item's parent, so a directory is not its own ancestor.
	WebDirectory dir = item.getItem().getParent();
	while (dir != null) {
		if (dir == this) {
			return true;
		}
		dir = dir.getParent();
	}
	return false;
}


/**
 * Gets direct children elements of this directory.
 *
 * @return web item enumerator
 * @see #allElements
 */
public Enumeration<StaticItem> elements()
{
	return new WebEnumerator(this, null, false);
}


public Enumeration<StaticItem> elements(TargetLocation target)
{
	return new WebEnumerator(this, target, false);
}


/**
 * Gets all elements of this directory.
 *
 * @return web item enumerator
 * @see #elements
 */
public Enumeration<StaticItem> allElements()
{
	return new WebEnumerator(this, null, true);
}


public Enumeration<StaticItem> allElements(TargetLocation target)
{
	return new WebEnumerator(this, target, true);
}


/**
 * Sorts children files in this directory.
 * 
 * @param sorter child directory sorter
 */
public void sort(Sorter sorter) {
	AuxDataVector v = getScriptArgs();
	if (v != null)
		v.sort(sorter);
	if (children != null) {
		Iterator<StaticItem> enumr = children.iterator();
		while (enumr.hasNext()) {
      StaticItem item = enumr.next();
			if (item instanceof WebDirectory)
				((WebDirectory)item).sort(sorter);
			else {
				v = item.getScriptArgs();
				if (v != null)
					v.sort(sorter);
      }
    }
		children.sort(sorter);
  }
}


/**
 * Gets external ID for single instance containable.
 *
 * @param flagCache true if item is cached,
 *        false if item is persistent store
 * @return external ID
 */
public int getExternalID(boolean flagCache)
{
	return VERSION;
}


/**
 * Creates a page name that is not yet used in this directory.
 *
 * @param base base name without extension, for example, createPage("DefaultPage")
 */
public String createPage(String base)
{
	// Tries base.html, then base-1.html through base-99.html, and throws once all 100 are taken.
	// For example, "DefaultPage-1.html" is returned when "DefaultPage.html" exists.
	for (int i = 0; i < 100; i++) {
		String name;
		if (i == 0)
			name = base + NL_HTML;
		else
			name = base + '-' + i + NL_HTML;
		if (lookup(name) == null)
			return name;
	}
	throw new RuntimeException(STR_FILE_OVERFLOW);
}


/**
 * Create a default page name for this page
 */
public String createDefaultPageName()
{
	return createPage(NL_DEFAULT_PAGE);
}


/**
 * Directories cannot be duplicated.
 * 
 * @param dir parent directory of the duplicate
 */
public StaticItem duplicate(WebDirectory dir)
{
	throw new UnreachableCodeException();
}


@Override
public boolean contains(ToolUsable usable, boolean recurse) {
	if (!(usable instanceof WebItem)) {
		return false;
	}
	WebItem item = (WebItem)usable;
	if (recurse) {
		return isAncestorOf(item);
	}
	else {
		return isParentOf(item);
	}
}


@Override
public Vector<String> getArguments() {
	return null;
}


int size()
{
	if (children == null)
		return 0;
	return children.size();
}


public void lock()
{
	// nothing to do here (see WebDirectoryCache)
}


public void unlock()
{
	// nothing to do here (see WebDirectoryCache)
}


/**
 * In cache mode the parent must be non-null. The WebDirectoryCache constructor takes its own lock
 * on the parent and keeps it; the pair here only brackets construction.
 */
public static WebDirectory create(WebDirectory parent, String name)
{
	if (flagCache) {
		parent.lock();
		WebDirectory ret = new WebDirectoryCache(parent, name);
		parent.unlock();
		return ret;
	}
	else
		return new WebDirectory(parent, name);
}


public StaticItem restore(String[] parts, int index) {
	// Resolves parts from index on, one child at a time, and every part but the last must name a
	// directory. For parts {"a","b"} and index 0 this returns child "b" of child "a", or null if
	// either is missing.
	if (index == parts.length)
		return this;
	StaticItem item = lookup(parts[index]);
	if (item == null)
		return null;
	if (index + 1 == parts.length)
		return item;
	if (!(item instanceof WebDirectory))
		return null;
	WebDirectory dir = (WebDirectory)item;
	return dir.restore(parts, index + 1);
}

public boolean isDirectory()
{
	return true;
}


/**
 * Tries to match the specified list of names to a path.
 *
 * @param names the names in the path
 * @return the index of the path element one beyond the last if the names
 *         match, otherwise -1
 */
private int dirmatch(String[] names)
{
	// Matches names against this directory's path from the root, whose name must equal names[0],
	// and returns how many names matched, or -1. For root "r" with child "d", names
	// {"r","d","x.html"} give 1 at "r" and 2 at "d". Uses String.equals, unlike lookup.
	int index;
	if (dir == null)
		index = 0;
	else {
		index = dir.dirmatch(names);
		if (index < 0)
			return -1;
	}
	if (index >= names.length)
		return -1;
	if (!names[index].equals(name))
		return -1;
	return index + 1;
}


/**
 * Checks if this web item is the parent of referenced web item
 *
 * @param ref web item reference
 * @return true if this web item is the parent of referenced web item
 *         and false otherwise
 */
public boolean isReferenceParentOf(WebItemReference ref)
{
	WebItem item = ref.getCachedItem();
	if (item != null)
		return isParentOf(item);
	WebItemHandle handle = (WebItemHandle)ref;
	// True when exactly one name follows this directory's path; in the example above, 2 + 1 == 3.
	if (dirmatch(handle.item) + 1 == handle.item.length)
		return true;
	else
		return false;
}


/**
 * Checks if this web item is the ancestor of referenced web item
 *
 * @param ref web item reference
 * @return true if this web item is the ancestor of referenced web item
 *         and false otherwise
 */
public boolean isReferenceAncestorOf(WebItemReference ref)
{
	WebItem item = ref.getCachedItem();
	if (item != null)
		return isAncestorOf(item);
	WebItemHandle handle = (WebItemHandle)ref;
	// True whenever this directory's path is a prefix of the handle's names, including when they
	// are the same length.
	if (dirmatch(handle.item) >= 0)
		return true;
	else
		return false;
}


/**
 * Gets MIME type of this directory.
 */
public MIMEType getMIMEType()
{
  return MIMEType.CONTENT_UNKNOWN;
}


/**
 * Directories have no MIME type; the attempt is only logged.
 */
public void setMIMEType(MIMEType mimeType)
{
  AppLogger.firewall(NL_TRYING_SET_DIRECTORY + mimeType);
}


public void refreshPath(WebtoolConsole console)
{
  if (dir != null)
    dir.refreshPath(console);
  console.refreshNode(this);
}


public String getFile(URL url)
{
	// Returns the first segment below this directory, cut at the first '/' or the argument start
	// found by SiteUtil, whichever comes first; "sub/b.html" gives "sub".
	String file = getFileWithArgs(url.getFile());
	if (file == null) return null;
	int slash = file.indexOf('/');
	int ques = SiteUtil.findURLArguments(url.toString(), file);
	if (slash == -1) {
		if (ques == -1) {
			return file;
		} else {
			return file.substring(0, ques);
		}
	} else {
		if (ques == -1) {
			return file.substring(0, slash);
		} else {
			return file.substring(0, Math.min(slash, ques));
		}
	}
}

public String getFileArgs(URL url)
{
	// Returns what follows that cut, keeping the '/' or argument start; "sub/b.html" gives
	// "/b.html". Null when nothing follows.
	String file = getFileWithArgs(url.getFile());
	if (file == null) return null;
	int slash = file.indexOf('/');
	int ques = SiteUtil.findURLArguments(url.toString(), file);
	if (slash == -1) {
		if (ques == -1) {
			return null;
		} else {
			return file.substring(ques);
		}
	} else {
		if (ques == -1) {
			return file.substring(slash);
		} else {
			return file.substring(Math.min(slash, ques));
		}
	}
}

private String getFileWithArgs(String file)
{
	// Strips this directory's URL path: with "/docs/", "/docs/a.html" gives "a.html". Null when
	// file is null, not longer than that path or not starting with it; a malformed URL is logged
	// and gives null.
	try {
		URL url = new URL(getURL());
		String myfile = url.getFile();
		int myfilelen = myfile.length();
		if (file == null ||
				file.length() <= myfilelen ||
				!file.substring(0, myfilelen).equals(myfile))
		{
			return null;
		}
		return file.substring(myfilelen);
	} catch (MalformedURLException err) {
		AppLogger.logException(err);
		return null;
	}
}


public boolean addScriptItem(ScriptItem item)
{
	StaticItem scriptOwner;
	// A non-root directory with no children is replaced by an untested item of the same name in
	// its parent, which takes the script item.
	if (dir != null && (children == null || children.size() == 0)) {
		scriptOwner = SiteLookupResult.createUntested(dir, name, true);
		selfDestruct();
	}
	else {
		scriptOwner = getDefaultPage();
		// The created default page is named from "defaultpage" data, then DefaultPageFinder, then
		// the empty name; an interruption restores the interrupt flag and adds nothing. It is marked default so
		// later getDefaultPage calls find it.
		if (scriptOwner == null) {
			String defaultPage = (String)getData("defaultpage");
			if (defaultPage == null) {
		  	try {
					defaultPage = new DefaultPageFinder().findDefaultPage(this);
		  	} catch (InterruptedException ex) {
		  		Thread.currentThread().interrupt();
		  		return false;
		  	}
		  	if (defaultPage == null)
					defaultPage = "";
			}
			scriptOwner = SiteLookupResult.createUntested(this, defaultPage, true);
			scriptOwner.putData("default", WebItem.PERSISTENT_TRUE);
		}
	}
	return scriptOwner.addScriptItem(item);
}


public StaticItem createItem(String fileName)
{
	MIMEManager mimeManager = AppFeatureProvider.getAppFeature(MIMEManager.class);
	// The MIME type follows the site's case sensitivity; the child is always a WebOther.
	MIMEType type = mimeManager.getType(fileName, getSite().isCaseSensitive());
	return new WebOther(this, fileName, type);
}

}
