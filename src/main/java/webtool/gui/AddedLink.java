/*
 * Pairs a StaticItem with an argument string; both are fixed at package-local construction.
 */
package webtool.gui;

import webtool.site.StaticItem;

public class AddedLink
{
	private StaticItem item;
	private String arg;

	AddedLink (StaticItem item, String arg)
	{
		this.item = item;
		this.arg = arg;
	}

	public StaticItem getItem ()
	{
		return item;
	}

	public String getArg ()
	{
		return arg;
	}
}
