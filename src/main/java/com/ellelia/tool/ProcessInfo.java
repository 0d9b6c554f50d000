package com.ellelia.tool;

/**
 * What a finished external program left: its exit status and what it wrote.
 */
public class ProcessInfo
{
	private final int exitStatus;
	private final String stdout;
	private final String stderr;

	public ProcessInfo(int exitStatus, String stdout, String stderr)
	{
		this.exitStatus = exitStatus;
		this.stdout = stdout;
		this.stderr = stderr;
	}

	public int getExitStatus()
	{
		return exitStatus;
	}

	public String getStdout()
	{
		return stdout;
	}

	public String getStderr()
	{
		return stderr;
	}
}
