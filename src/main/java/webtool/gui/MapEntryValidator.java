package webtool.gui;

/**
 * Validates new keys of a map entry.
 */
public interface MapEntryValidator
{

	/**
	 * Returns a string containing an appropriate message telling the calling
	 * class that if the key is to be added to the map or list it will overwrite
	 * an existing entry.
	 * 
	 * @param key
	 *            the key to check.
	 * @return null if nothing should be written, otherwise message telling
	 *         caller that object already exists
	 */
	public abstract String checkName(String key);

}
