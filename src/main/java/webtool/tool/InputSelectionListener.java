package webtool.tool;

/**
 * Listener notified when an input item is selected.
 *  
 */
public interface InputSelectionListener {

	/**
	 * Receives notification that an input item was selected.
	 */
	public void inputSelected(Object item);

}
