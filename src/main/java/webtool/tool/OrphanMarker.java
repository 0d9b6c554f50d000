package webtool.tool;

import java.net.MalformedURLException;

import webtool.errview.ErrorView;
import webtool.link.DefaultLinkEngine;
import webtool.link.LinkType;
import webtool.site.ScriptItem;
import webtool.site.SiteLookupResult;
import webtool.site.StaticItem;
import webtool.site.WebItem;

/**
 * Marks reachable items.
 *
 */
class OrphanMarker
	extends DefaultLinkEngine
{
	OrphanFinder of;
	SiteLookupResult slr;
	boolean hideResults = false;
	
	OrphanMarker(OrphanFinder finder)
	{
		this.of = finder;
		// Lookups resolve against whatever project the finder holds when this marker is built.
		slr = new SiteLookupResult(finder.project);
	}
	
	public void processForm(String link) throws InterruptedException
	{
		traverseLink(link);
	}
	
	public void processLink(String link, LinkType type)
		throws InterruptedException
	{
		traverseLink(link);
	}

	protected void traverseLink(String link) throws InterruptedException
	{
		if (Thread.interrupted()) throw new InterruptedException();

		try
		{
			link = link.trim();
			if (link.length() == 0)
				return;
				
			slr.lookup(page, base, link);
			
			StaticItem item = slr.getItem();
			
			if (item == null) return;
			
			boolean visit = false;
			
			// Only items still marked orphaned count as a visit, so a page linked from many places
			// is queued once; on a recheck its result row is also hidden.
			if (item.getData(OrphanFinder.ORPHANED) != null)
			{
				item.clearData(OrphanFinder.ORPHANED);
				if (hideResults)
					((ErrorView)of.output).hide(new OrphanRemoval(item));
				visit = true;
			}
              
            WebItem actual = slr.getActualItem();
            WebItem toScan = item;
            
            // When the link resolves to a script, the script is scanned instead, and its tested
            // mark alone decides the visit, overriding the orphaned check above.
            if (actual instanceof ScriptItem)
            {
                toScan = actual;
                if (actual.getData(OrphanFinder.ORPHAN_TESTED) == null)
                {
                    visit = true;
                    actual.putData(OrphanFinder.ORPHAN_TESTED, WebItem.TRANSIENT_TRUE);
                }
                else
                    visit = false;
            }
			
			if (visit)
			{
			    if (canTraverse(toScan))
    				of.todo.push(toScan);
			}
		}
		catch (MalformedURLException e)
		{
			// Just skip this item
		}
	}
}
