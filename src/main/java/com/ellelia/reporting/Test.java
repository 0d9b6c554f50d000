package com.ellelia.reporting;

import java.util.Vector;

/**
 * One run of a test in a report group: its messages and how it ended.
 */
public class Test extends ReportElement
{
	public static final int RUNNING = 0;
	public static final int PASSED = 1;
	public static final int FAILED = 2;
	public static final int ABORTED = 3;

	private final TestGroup group;
	private final Vector messages = new Vector();
	private int status = RUNNING;

	public Test(TestGroup group, String name)
	{
		super(name);
		this.group = group;
	}

	public TestGroup getGroup()
	{
		return group;
	}

	public TestMessage beginMessage(String resource, int line, String message, int severity, String category)
	{
		TestMessage msg = new TestMessage(resource, line, message, severity, category);

		messages.addElement(msg);

		return msg;
	}

	public TestMessage beginMessage(String resource, String message, int severity, String category)
	{
		return beginMessage(resource, 0, message, severity, category);
	}

	public Vector getMessages()
	{
		return messages;
	}

	/**
	 * Ends the test; it passes only if it succeeded and reported no error (a message of severity
	 * above 0).
	 */
	public void end(boolean success)
	{
		if (status == RUNNING)
			status = success && !hasErrors() ? PASSED : FAILED;
	}

	private boolean hasErrors()
	{
		for (int i = 0; i < messages.size(); i++)
			if (((TestMessage)messages.get(i)).getSeverity() > 0)
				return true;
		return false;
	}

	public void abort()
	{
		status = ABORTED;
	}

	public void abort(Throwable cause, int severity)
	{
		abort();
		beginMessage(getName(), String.valueOf(cause), severity, null);
	}

	public int getStatus()
	{
		return status;
	}
}
