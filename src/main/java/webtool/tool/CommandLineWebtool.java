package webtool.tool;

import com.ellelia.tool.CommandLineTool;
import com.ellelia.tool.ToolUsable;
import com.ellelia.util.Argv;

import webtool.site.WebItem;

/**
 * Outside program run on the pages of a site as a tool, with the page's values put in its arguments.
 */
public class CommandLineWebtool extends CommandLineTool
{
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
}
