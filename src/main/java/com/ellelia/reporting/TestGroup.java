package com.ellelia.reporting;

import java.util.Vector;

/**
 * A group of tests sent to a report logger when it ends.
 */
public class TestGroup extends ReportElement
{
	private final StandardReportLogger logger;
	private final Vector tests = new Vector();
	private boolean ended;

	public TestGroup(StandardReportLogger logger, String name)
	{
		super(name);
		this.logger = logger;
	}

	public Test beginTest(String name)
	{
		Test test = new Test(this, name);

		tests.addElement(test);

		return test;
	}

	public Vector getTests()
	{
		return tests;
	}

	/**
	 * Ends every test still running and hands the group to its logger, once.
	 */
	public void end() throws GRTLoggerException
	{
		if (ended)
			return;
		ended = true;
		for (int i = 0; i < tests.size(); i++)
			((Test)tests.elementAt(i)).end(true);
		if (logger != null)
			logger.groupEnded(this);
	}
}
