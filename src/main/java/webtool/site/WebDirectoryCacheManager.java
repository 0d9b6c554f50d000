package webtool.site;

import com.ellelia.util.AppLogger;

import webtool.app.WebtoolConstants;

/**
 * This class is used by {@link WebDirectoryCache} to implement 
 * a swapping LRU cache to minimize the number of items held in
 * memory by Webtool.
 */
public class WebDirectoryCacheManager {

	/** The freeHead of the linked list. */
	WebDirectoryCache freeHead = null;
	/** The freeTail of the linked list. */
	WebDirectoryCache freeTail = null;
	/** The total number of loaded items in memory. */
	long totalInMemory = 0;
	/** The limit above which part of the structure will be swapped out. */
	long totalInMemoryLimit;
	/** The high water mark.  The most items held at once in memory. */
	long hwm = 0;
	/** The default total in memory limit for all WebSites combined. */
	public static long totalInMemoryLimitDefault = 10 * 1024;
	/** The number of swap out's done. */
    long swapOuts; 
	/** The number of swap in's done. */
    long swapIns;
    /** Flag that we warned the user if the limit is exceeded. */
    boolean flagWarned;
    /** The level of freezing.  If positive the cache will not free
    	the linked list to achieve the limit. */
    int freezeLevel = 0;
    
    /**
     * Starts at the shared default limit. A limit of zero counts as already warned, so a run with
     * that limit never shows the over-limit message.
     */
    WebDirectoryCacheManager(){
    	totalInMemoryLimit = totalInMemoryLimitDefault;
    	if( totalInMemoryLimit == 0) flagWarned = true;
    	else flagWarned = false;
    	swapOuts = 0;
    	swapIns = 0;
    }
	/**
	 * Shows the over-limit message at most once, until reset() re-arms it.
	 */
	void warn() { 
		if( !flagWarned) {
			flagWarned = true;
	    	AppLogger.showMessage( WebtoolConstants.get( 
	    		"number.of.web.compound", Long.toString( totalInMemory), 
	    			Long.toString( totalInMemoryLimit)), 0);
		}
    }

	void swapIn( int size) {
		swapIns++;
		incrementTotalInMemory( size); 
	}
	/**
	 * Adds size to the total. Unless frozen, it then unloads caches from the head of the freeable
	 * list, which holds the earliest added, until the total is within the limit or the list is
	 * empty. The warning and the high water mark are checked after unloading, so they reflect what
	 * could not be freed.
	 */
	void incrementTotalInMemory( int size) {
		totalInMemory += size;
		if (freezeLevel == 0) {
			for( ; totalInMemory > totalInMemoryLimit && freeHead != null;) {
				swapOuts++;
				WebDirectoryCache toDie = freeHead;
				freeHead = freeHead.next;
				if( freeHead != null) { freeHead.prev = null; }
				toDie.unload();
			}
		}
		if(totalInMemory > totalInMemoryLimit) { warn(); }
		if(totalInMemory > hwm) { hwm = totalInMemory; }
	}
	void decrementTotalInMemory( int size) { totalInMemory -= size; }

	/**
	 * Precondition: wdc is in the list. A non-head entry must have a prev, which is used without a
	 * check.
	 */
	void removeFromList( WebDirectoryCache wdc) {
		if( wdc == freeHead) {
			freeHead = freeHead.next;
			if( freeHead == null) { freeTail = null; }
			else { freeHead.prev = null; }
		} else {
			wdc.prev.next = wdc.next;
			if( wdc.next != null) { wdc.next.prev = wdc.prev; }
			else { freeTail = wdc.prev; }
			wdc.prev = null;
		}
		wdc.next = null;
	}

	void addToList( WebDirectoryCache wdc) {
		// Linear scan, so an entry already in the list is never linked twice, which would break
		// the chain. The cost grows with the list length.
		for( WebDirectoryCache webDirectoryCacheTest = freeHead; webDirectoryCacheTest != null; 
			webDirectoryCacheTest = webDirectoryCacheTest.next) {
			if( webDirectoryCacheTest == wdc) {
				// In list!
				return;
			}
		}
		// New entries go to the tail, so the head is always the longest-listed entry and the first
		// to be unloaded.
		wdc.next = null;
		if( freeHead == null) {
			freeHead = wdc; freeTail = wdc; wdc.prev = null;
		} else {
			freeTail.next = wdc;
			wdc.prev = freeTail;
			freeTail = wdc;
		}
	}
	/** 
	 * Reset the data being kept by this object.
	 */
	public void reset() {
		freeHead = null;
		freeTail = null;
		totalInMemory = 0;
		hwm = 0;
		// Re-arm the warning only for a positive limit, as the constructor does.
		if( totalInMemoryLimit > 0) { flagWarned = false; }
		swapOuts = 0;
		swapIns = 0;
		freezeLevel = 0;
	}
	/** Return the high water mark.
	    @return the high water mark
	*/
	public long getHWM() { return hwm; }
	/** 
	 * Return the number of WebDirectoryCaches held in memory total.
	 * 
	 * @return Returns the total number of loaded items in memory
	 */
	public long getTotalInMemory() { return totalInMemory; }
	
	/**
	 * Return the total number of WebDirectoryCaches held in memory total
	 * before Webtool tries to swap out items to make room for other items.
	 * @return Returns the limit above which part of the structure will 
	 * 	be swapped out
	 */
	public long getTotalInMemoryLimit() { return totalInMemoryLimit; }
	
	/** 
	 * Return the number of times data has been swapped out of memory.
	 * @return Returns the number of times data has been swapped out of memory
	 */
	public long getSwapOuts() { return swapOuts; }
	
	/** 
	 * Return the number of times data has been swapped into memory.
	 * @return Returns the number of times data has been swapped into memory
	 */
	public long getSwapIns() { return swapIns; }
	
    private static final String NL_WEB_DIRECTORY_CACHE_S_CONSIDERED = "WebDirectoryCache's considered freeable:"; //$NON-NLS-1$
    
	/** Debug to standard out.  Print out the freeable caches, each with
	    its relative path and lock count.
	*/
	public void debug() { debug( null); }
	public void debug( String s) {
		WebDirectoryCache wdc;
		System.out.println(((s != null) ? (s + ": ") : "") //$NON-NLS-1$ //$NON-NLS-2$
			+ NL_WEB_DIRECTORY_CACHE_S_CONSIDERED);
		for( wdc = freeHead; wdc != null; wdc = wdc.next) {
			System.out.println( "    " + wdc.getRelativePath() //$NON-NLS-1$
				+ " " + wdc.lockCount); //$NON-NLS-1$
		}
	}

	/**
	 * Return true if in a web run we warned about the total in memory was over the limit
	 * @return true if in a web run we warned about the total in memory was over the limit
	 */
	public boolean getWarned() { return flagWarned; }
	
	/** Freeze the cache-- do not swap anything out.  Calls can be nested. */
	public void freeze() { freezeLevel++; }
	/** Unfreeze the cache.  Calls must match up with calls to freeze() */
	public void thaw() { if( freezeLevel > 0) { freezeLevel--; } }
	/** Ensure the cache is not frozen. */
	public void defrost() { freezeLevel = 0; }
}
