/*
 * Records every group begun through it, stamping each with the run's application name and version,
 * and checks each ending group against that list.
 */
package com.ellelia.reporting;

import java.util.Vector;

/**
 * Collects the report groups of one application run and passes on each finished group.
 */
public class StandardReportLogger
{
	private final String application;
	private final String version;
	private final Vector groups = new Vector();

	public StandardReportLogger(String application, String version)
	{
		this.application = application;
		this.version = version;
	}

	public TestGroup beginGroup(String name)
	{
		TestGroup group = new TestGroup(this, name);

		// The attributes are set before the group is handed out, so any test added to it sees
		// them.
		group.setAttribute("application", application);
		group.setAttribute("version", version);
		groups.addElement(group);

		return group;
	}

	protected void groupEnded(TestGroup group) throws GRTLoggerException
	{
		// TestGroup.end calls this at most once per group; a group missing from the list
		// (Vector.contains, which uses equals) fails with its name as message.
		if (!groups.contains(group))
			throw new GRTLoggerException(group.getName());
	}
}
