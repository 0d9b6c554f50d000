/*
 * Contract for storing, fetching and clearing auxiliary data values under string keys.
 */
package webtool.site;

public interface AuxDataHolder
{
	public void putData(String key, AuxData data);
	public Object getData(String key);	
	public void clearData(String key);
}
