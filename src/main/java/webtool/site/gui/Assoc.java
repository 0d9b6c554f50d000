package webtool.site.gui;

import webtool.app.WebtoolConstants;
import webtool.site.Location;
import webtool.site.TargetLocation;

/** A choice of the source panel: a publishing target (null for the default) with the source location edited for it. */
class Assoc
{
	private static final String STR_DEFAULT = WebtoolConstants.get("default3");

	TargetLocation target;
	Location source;

	Assoc(TargetLocation target, Location source)
	{
		this.target = target;
		this.source = source;
	}

	public String toString()
	{
		return target == null ? STR_DEFAULT : target.toString();
	}
}
