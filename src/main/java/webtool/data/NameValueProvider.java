/*
 * Lets callers read and set a name and set a string value.
 */
package webtool.data;

public interface NameValueProvider {
	public String getName();
	public void setName(String name);
	public void setValue(String value);
}
