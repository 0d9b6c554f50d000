package webtool.tool.gui;

import webtool.tool.FunctionalTestingTool;

/**
 * Settings panel of the static analysis tool.
 */
public class FunctionalTestingToolControl extends RefreshToolControl
{
	public FunctionalTestingToolControl(FunctionalTestingTool tool)
	{
		super(tool, "agg.htm");
	}
}
