package webtool.site;

import com.ellelia.util.AppLogger;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Vector;

/** A command line run before or after publishing, in a directory, for an item or for the whole target. */
public class Command
{
	private static final int VERSION = 1;
	private static final String NL_FILE_ARG = "%f";

	/** The helper program that runs commands for the application, when it is installed. */
	public static File WKCMD = null;

	private Vector<String> argv = new Vector<String>();
	private String where;
	private boolean stopOnError = true;
	private boolean executeAlways;

	public Command()
	{
	}

	/** The program and its arguments, edited in place. */
	public Vector<String> getArgv()
	{
		return argv;
	}

	public String getWhere()
	{
		return where;
	}

	public void setWhere(String where)
	{
		this.where = (where == null || where.length() == 0) ? null : where;
	}

	public boolean getStopOnError()
	{
		return stopOnError;
	}

	public void setStopOnError(boolean b)
	{
		stopOnError = b;
	}

	public boolean getExecuteAlways()
	{
		return executeAlways;
	}

	public void setExecuteAlways(boolean b)
	{
		executeAlways = b;
	}

	public Command getCopy()
	{
		Command c = new Command();
		c.argv = new Vector<String>(argv);
		c.where = where;
		c.stopOnError = stopOnError;
		c.executeAlways = executeAlways;
		return c;
	}

	public boolean isEqual(Command other)
	{
		return other != null && argv.equals(other.argv) && stopOnError == other.stopOnError
			&& executeAlways == other.executeAlways
			&& (where == null ? other.where == null : where.equals(other.where));
	}

	public String toString()
	{
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < argv.size(); i++)
		{
			if (i > 0)
				sb.append(' ');
			sb.append(argv.elementAt(i));
		}
		return sb.toString();
	}

	/** Runs the command in the directory (or in its own directory, taken relative to that one); returns the exit code. */
	public int execute(File dir) throws IOException, InterruptedException
	{
		return run(dir, null);
	}

	/** Runs the command for an item of a local source: %f stands for the item's file, run in the item's directory. */
	public int execute(StaticItem item, boolean source) throws IOException, InterruptedException
	{
		Location location = source ? item.getSource() : item.getTarget();
		File file = location.getLocalDirectory(item);
		return run(file.getParentFile(), file);
	}

	private int run(File dir, File file) throws IOException, InterruptedException
	{
		if (argv.isEmpty())
			return 0;
		Vector<String> cmd = new Vector<String>();
		if (WKCMD != null)
			cmd.addElement(WKCMD.getPath());
		for (int i = 0; i < argv.size(); i++)
		{
			String arg = argv.elementAt(i);
			if (file != null)
				arg = arg.replace(NL_FILE_ARG, file.getPath());
			cmd.addElement(arg);
		}
		File workDir = dir;
		if (where != null)
		{
			File w = new File(where);
			workDir = w.isAbsolute() || dir == null ? w : new File(dir, where);
		}
		ProcessBuilder pb = new ProcessBuilder(cmd);
		pb.directory(workDir);
		pb.redirectErrorStream(true);
		Process p = pb.start();
		BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream()));
		try
		{
			for (String line; (line = reader.readLine()) != null;)
				AppLogger.showMessage(line);
		}
		finally
		{
			reader.close();
		}
		return p.waitFor();
	}

	public static Command readFrom(SerializationInput in) throws IOException
	{
		in.startClass();
		int version = in.readByteVersion();
		if (version != VERSION)
			throw new UnsupportedVersion(version);
		Command c = new Command();
		in.readUTF("argv", c.argv);
		c.setWhere(in.readUTF("where"));
		c.stopOnError = in.readBoolean("stopOnError");
		c.executeAlways = in.readBoolean("executeAlways");
		in.endClass();
		return c;
	}

	public void writeOn(SerializationOutput out) throws IOException
	{
		out.startClass(this);
		out.writeByteVersion(VERSION);
		out.writeUTF(argv, "argv");
		out.writeUTF(where == null ? "" : where, "where");
		out.writeBoolean(stopOnError, "stopOnError");
		out.writeBoolean(executeAlways, "executeAlways");
		out.endClass();
	}
}
