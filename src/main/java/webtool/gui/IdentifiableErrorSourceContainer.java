package webtool.gui;

/** 
 * Defines contract for error source container to highlight error source element by
 * its identification. 
 * 
 */
public interface IdentifiableErrorSourceContainer {

	/**
	 * Highlights or unhighlights the item with the given identification.
	 * @param identification
	 * @param highlight
	 */
	public void highlightItem(Object identification, boolean highlight); 
}
