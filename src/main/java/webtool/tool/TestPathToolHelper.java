package webtool.tool;

import com.ellelia.tool.Tool;

/**
 * Hidden helper tool that the test path tool adds to its combo tool to check each page reached.
 */
public abstract class TestPathToolHelper extends Tool
{
	private static final String NL_NAME = "TestPathToolHelper";

	public TestPathToolHelper()
	{
		super(NL_NAME, TestPathTool.DEFAULT_ICON);
	}

	public int hasErrorOutput()
	{
		return 0;
	}

	public boolean hasNonErrorOutput()
	{
		return false;
	}
}
