/*
 * Extends the filtered location view with publishing data from a TargetLocation. Checksums,
 * post-publish commands, filters, transformations and the dynamic-publish flag go straight to the
 * target, whatever the selection flags are.
 */
package webtool.site;

import java.util.Vector;

public class SpecificTarget extends SpecificLocation
{
	public SpecificTarget( TargetLocation l, int selection )
	{
		super( l, selection );
		// A second, typed reference to the same object the superclass stores as location, so
		// target-only methods can be called without a cast.
		target = l;
	}

	public TargetLocation getTarget()
	{
		return target;
	}

	public long getCheckSum( StaticItem item )
	{
		return target.getCheckSum( item );
	}

	public void setCheckSum( StaticItem item, long sum )
	{
		target.setCheckSum( item, sum );
	}

	public Vector<Command> getPostPublishCommands()
	{
		return target.getPostPublishCommands();
	}

	/**
	 * Returns true if dynamic files should be published.
	 */
	public boolean getPublishDynamic()
	{
		return target.publishDynamic;
	}

	public Vector<String> getBooleanFilters()
	{
		return target.getBooleanFilters();
	}

	public Vector<String> getTransformations()
	{
		return target.getTransformations();
	}

	TargetLocation target;
}
