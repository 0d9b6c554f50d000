/*
 * Matches reported orphans whose referring page matches one item, so a recheck can hide rows for
 * pages found reachable.
 */
package webtool.tool;

import com.ellelia.util.UnreachableCodeException;

import webtool.errview.ErrorContext;
import webtool.site.StaticItem;
import webtool.site.WebItemReference;
import webtool.suppress.Suppression;

/**
 * Hides reported orphans whose page matches a given item.
 *
 */
class OrphanRemoval
	extends Suppression
{
	StaticItem item;
	OrphanRemoval(StaticItem anItem)
	{
		item = anItem;
	}
	
	/**
	 * Only use this in a removal context.
	 */
	public boolean _suppress(ErrorContext e)
	{
		WebItemReference handle =
			e.getReferringPage();
		// A result without a referring page never matches.
		if (handle != null && item.matches(handle))
			return true;
		return false;
	}
	
	public String getDescription()
	{
		throw new UnreachableCodeException();
	}
	
	public boolean equals(Object o)
	{
		if (o instanceof OrphanRemoval)
		{
			return super.equals(o) && 
			  item.equals(((OrphanRemoval)o).item);
		}
		else
			return false;
	}
}
