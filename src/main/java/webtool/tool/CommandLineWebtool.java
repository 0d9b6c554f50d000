package webtool.tool;

import com.ellelia.tool.CommandLineTool;
import com.ellelia.tool.ToolUsable;
import com.ellelia.util.Argv;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;

import webtool.site.WebItem;

/**
 * Outside program run on the pages of a site as a tool, with the page's values put in its arguments.
 */
public class CommandLineWebtool extends CommandLineTool
{
	private static final int VERSION = 1;

	public CommandLineWebtool(Argv argv)
	{
		super(argv);
	}

	/** Accepts the pages that do not leave this tool out. */
	public boolean accepts(ToolUsable input)
	{
		if (input != null && input.getSpecific() instanceof WebItem
			&& ((WebItem)input.getSpecific()).ignoreTool(this))
			return false;
		return super.accepts(input);
	}

	protected void readExternal(SerializationInput in) throws IOException, ClassNotFoundException
	{
		int version = in.readByteVersion();
		if (version < 1 || version > VERSION)
			throw new UnsupportedVersion(version);
		super.readExternal(in);
	}

	protected void writeExternal(SerializationOutput out) throws IOException
	{
		out.writeByteVersion(VERSION);
		super.writeExternal(out);
	}
}
