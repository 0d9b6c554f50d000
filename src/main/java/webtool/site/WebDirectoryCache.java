/*
 * Keeps a web directory's children either in memory or checked into a backing store under a
 * ticket, reloading them when they are needed. The lock count holds the state: -1 means checked
 * in, 0 means loaded but unused and listed with the manager, and above 0 means locked in memory.
 * Most accessors call load() or lock() before delegating to WebDirectory, so a checked-in
 * directory reloads itself first. A loaded directory holds one lock on its parent, taken on
 * creation or load and released on unload.
 */
package webtool.site;

import com.ellelia.api.Context;
import com.ellelia.cache.CacheExternalizable;
import com.ellelia.cache.CacheID;
import com.ellelia.tool.BatchContext;
import com.ellelia.tool.Tool;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.Sorter;

import java.io.IOException;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import webtool.app.WebtoolConstants;

/**
 * Web directory proxy.  Caches web directory when is not used.
 */
public final class WebDirectoryCache extends WebDirectory implements CacheExternalizable {
private static final String STR_UNLOAD_CALLED_ON =
    WebtoolConstants.get("unload.called.on.cached");

private static final String NL_WRITE_EXTERNAL = "writeExternal ";
private static final String NL_LOCK_COUNT = "lockCount = ";

	public static WebDirectoryCacheManager manager =
		new WebDirectoryCacheManager();

	WebDirectoryCache next;
	WebDirectoryCache prev;
	/**
	 * Non-null only while the children are checked in: actualLoad clears it and unload sets it
	 * from checkin.
	 */
	CacheID ticket;
	Vector<WebDirectoryCacheListener> listeners = null;

	// -1: the object is currently checked in
	// 0: directory stopped being used so it's on the used list
	// >0: object is locked and will not be checked in
	int lockCount;


/**
 * Starting at 1 lets the persistent readExternal path pass its lockCount check; its final unlock
 * then drops the count to 0.
 */
WebDirectoryCache()
{
	super();
	lockCount = 1;
}


/**
 * Create a WebDirectoryCache.
 *
 * @param dir parent web directory
 * @param name name of directory
 */
public WebDirectoryCache(WebDirectory dir, String name)
{
	super(dir, name);
	// A new directory starts unused and listed with the manager, and holds a lock on its parent
	// that unload later releases.
	lockCount = 0;
	manager.addToList(this);
	dir.lock();
}


protected void readExternal(SerializationInput in,
														WebDirectory parent, boolean flagCache)
	throws IOException, ClassNotFoundException
{
	this.dir = parent;
	// A persistent read locks the parent and ends with unlock, leaving the directory loaded and at
	// 0.
	if (!flagCache) {
		if (lockCount != 1)
			throw new CacheFailedException();
		if (dir != null)
			dir.lock();
		super.readExternal(in, flagCache);
		unlock();
	} else {
		// A cache read takes only the ticket and marks the directory checked in; its children stay
		// in the store until load.
		ticket = storedCache.readFrom(in);
		super.readExternal(in, flagCache);
		lockCount = -1;
	}
}


protected void writeExternal(SerializationOutput out, boolean flagCache)
	throws IOException
{
	if (!flagCache) {
		// The lock loads checked-in children first and keeps them in memory while they are
		// written.
		lock();
		super.writeExternal(out, flagCache);
		unlock();
	} else {
		// The cache form holds just the ticket, so it is written only while the directory is
		// checked in.
		if (lockCount >= 0)
			throw new CacheFailedException(NL_WRITE_EXTERNAL +
																		 getRelativePath() + ':' +
																		 lockCount);
		storedCache.writeOn(out, ticket);
		super.writeExternal(out, flagCache);
	}
}


public int getExternalID(boolean flagCache)
{
	if (flagCache) {
		return 10;
	}
	else {
		return super.getExternalID(flagCache);
	}
}


private final void load()
{
	// Does nothing when the children are already in memory; otherwise it loads them and unlocks
	// from 1 to 0, so the directory is listed as unused.
	if (ticket != null) {
		if (lockCount != -1)
			throw new CacheFailedException();
		actualLoad();
		unlock();
	}
}


private final void actualLoad()
{
	CacheID oldTicket = ticket;
	// The ticket is cleared before checkout, and readCache refills the children through super.add,
	// so no item is counted one by one; swapIn counts all of them at once.
	ticket = null;
	if (dir != null)
		dir.lock();
	storedCache.checkout(this, oldTicket);
	manager.swapIn((children == null)? 0 : children.size());
	lockCount = 1;
}


final void unload()
{
	// Unloading is allowed only from 0. It releases the parent lock and subtracts the child count,
	// for example 5 for five children.
	if (lockCount != 0)
		throw new CacheFailedException(NL_LOCK_COUNT + lockCount);
	if (ticket != null)
		throw new CacheFailedException(STR_UNLOAD_CALLED_ON);
	if (dir != null)
		dir.unlock();
	lockCount = -1;
	manager.decrementTotalInMemory((children == null)? 0 : children.size());
	ticket = storedCache.checkin(this);
	children = null;
}


public void writeCache(SerializationOutput out)
	throws IOException
{
	// Listeners are told once and then dropped, so a new registration is needed after each
	// swap-out.
	if (listeners != null) {
		Iterator<WebDirectoryCacheListener> enumr = listeners.iterator();
		while (enumr.hasNext()) {
			WebDirectoryCacheListener listener =
				enumr.next();
			listener.swappedOut();
		}
		listeners = null;
	}
	if (children != null) {
		out.writeInt(children.size(), "childrenSize");
		Iterator<StaticItem> enumr = children.iterator();
		while (enumr.hasNext()) {
			StaticItem item = enumr.next();
			item.writeOn(out, true);
		}
	} else
		out.writeInt(0, "childrenSize");
}


public void readCache(SerializationInput in)
	throws IOException, ClassNotFoundException
{
	int size = in.readInt("childrenSize");
	for (int i = 0; i < size; i++) {
		StaticItem item = StaticItem.readFrom(this, in, true);
		super.add(item);
	}
}


public final void lock()
{
	// From -1 this loads the children and leaves the count at 1. Otherwise the count goes up by
	// one, and only the step from 0 to 1 takes the directory off the manager's list.
	if (lockCount < 0) {
		if (ticket == null)
			throw new CacheFailedException();
		actualLoad();
		return;
	}
	lockCount++;
	if (lockCount == 1)
		manager.removeFromList(this);
}


public final void unlock()
{
	if (lockCount < 1)
		throw new CacheFailedException(WebtoolConstants.get("unlock.called.with.compound",Integer.toString(lockCount),name));
	// Going from 1 to 0 puts the directory back on the manager's list as unused.
	lockCount--;
	if (lockCount == 0)
		manager.addToList(this);
}


public void add(StaticItem item)
{
	load();
	super.add(item);
	// The manager's in-memory total follows single adds and removes one by one.
	manager.incrementTotalInMemory(1);
}


public boolean hasNestedItems()
{
	lock();
	boolean ret = super.hasNestedItems();
	unlock();
	return ret;
}


public Vector<StaticItem> getChildren()
{
	load();
	return super.getChildren();
}

public StaticItem getDefaultPage()
{
	load();
	return super.getDefaultPage();
}

public StaticItem lookup(String name)
{
	load();
	return super.lookup(name);
}


public void remove(StaticItem item) {
	load();
	super.remove(item);
	manager.decrementTotalInMemory(1);
}


boolean _cleanTemps(boolean killEmptyDirs, boolean killUntestedScripts,
										EraseListener listener)
{
	load();
	return super._cleanTemps(killEmptyDirs, killUntestedScripts, listener);
}

public Enumeration<StaticItem> elements()
{
	load();
	return super.elements();
}

public Enumeration<StaticItem> elements(TargetLocation target)
{
	load();
	return super.elements(target);
}

/**
 * Gets all elements of this directory.
 *
 * @return web item enumerator
 * @see #elements
 */
public Enumeration<StaticItem> allElements()
{
	load();
	return super.allElements();
}

public Enumeration<StaticItem> allElements(TargetLocation target)
{
	load();
	return super.allElements(target);
}

public void sort(Sorter sorter) {
	lock();
	super.sort(sorter);
	unlock();
}

int size()
{
	lock();
	int ret = super.size();
	unlock();
	return ret;
}


public boolean iterate(Tool tool, BatchContext batchContext, Context context) throws InterruptedException {
	load();
	// The lock keeps the directory in memory for the whole iteration, and the finally block
	// releases it even on interruption.
	lock();
	try {
		return super.iterate(tool, batchContext, context);
	} finally {
		unlock();
	}
}


public StaticItem lookup(TargetLocation target, String name, boolean showSkipped) {
	load();
	return super.lookup(target, name, showSkipped);
}


void addCacheListener(WebDirectoryCacheListener listener)
{
	if (listeners == null)
		listeners = new Vector<WebDirectoryCacheListener>();
	listeners.addElement(listener);
}

void removeCacheListener(WebDirectoryCacheListener listener)
{
	listeners.removeElement(listener);
}

}
