package com.ellelia.tool;

import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import com.ellelia.api.Context;
import com.ellelia.util.Argv;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Runs an external program (such as the editor of a MIME type) on an item: in its arguments, %
 * followed by a key letter stands for that value of the item (%F its file, %L its line), and %1
 * for its file.
 */
public class CommandLineTool extends Tool
{
	private final Argv argv;

	public CommandLineTool(Argv argv)
	{
		super(argv.asCommandLine(), null);
		this.argv = argv;
	}

	public boolean accepts(ToolUsable input)
	{
		return input != null && input.getKeyValue('F') != null;
	}

	/**
	 * Answers the arguments with the values of the item put in.
	 */
	String[] getCommand(ToolUsable input)
	{
		String[] args = argv.toArray();
		String[] ret = new String[args.length];

		for (int i = 0; i < args.length; i++)
		{
			StringBuffer buf = new StringBuffer();
			String arg = args[i];
			for (int j = 0; j < arg.length(); j++)
			{
				char c = arg.charAt(j);
				if (c == '%' && j + 1 < arg.length())
				{
					char key = arg.charAt(++j);
					String value = key == '%' ? "%" : input.getKeyValue(key == '1' ? 'F' : key);
					buf.append(value == null ? "" : value);
				}
				else
				{
					buf.append(c);
				}
			}
			ret[i] = buf.toString();
		}
		return ret;
	}

	protected Object applyTool(ToolUsable input, BatchContext context, Context parentContext)
		throws InterruptedException
	{
		return run(getCommand(input));
	}

	/**
	 * Runs the program and waits for it; an error of starting it shows as exit status -1.
	 */
	static ProcessInfo run(String[] command) throws InterruptedException
	{
		try
		{
			Process p = Runtime.getRuntime().exec(command);
			p.getOutputStream().close();
			Drain err = new Drain(p.getErrorStream());
			err.start();
			String out = read(p.getInputStream());
			int status = p.waitFor();
			err.join();
			return new ProcessInfo(status, out, err.text);
		}
		catch (IOException e)
		{
			return new ProcessInfo(-1, "", e.getMessage());
		}
	}

	private static String read(InputStream in) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;

		while ((n = in.read(buf)) > 0)
			out.write(buf, 0, n);
		in.close();
		return out.toString();
	}

	/**
	 * Reads the error stream while the output stream is read, so neither blocks the program.
	 */
	private static class Drain extends Thread
	{
		private final InputStream in;
		String text = "";

		Drain(InputStream in)
		{
			this.in = in;
		}

		public void run()
		{
			try
			{
				text = read(in);
			}
			catch (IOException e)
			{
				text = e.getMessage();
			}
		}
	}

	public boolean isSuccess(Object result)
	{
		return result instanceof ProcessInfo && ((ProcessInfo)result).getExitStatus() == 0;
	}

	public int hasErrorOutput()
	{
		return 0;
	}

	public boolean hasNonErrorOutput()
	{
		return false;
	}

	protected void readExternal(SerializationInput in) throws IOException, ClassNotFoundException
	{
		int version = in.readByteVersion();
		if (version != 1)
			throw new UnsupportedVersion(version);
		super.readExternal(in);
	}

	protected void writeExternal(SerializationOutput out) throws IOException
	{
		out.writeByteVersion(1);
		super.writeExternal(out);
	}
}
