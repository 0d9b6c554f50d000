/*
 * Contract for tracking transient arguments by name, optionally also by value, with adding and
 * removing.
 */
package webtool.site;

public interface ArgInfoProvider
{
	abstract public boolean isTransientArg(String name);
	abstract public boolean isTransientArg(String name,String value);
	abstract public void removeTransientArg(String name);
	abstract public boolean addTransientArg(String name);
}
