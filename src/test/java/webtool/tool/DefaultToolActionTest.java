package webtool.tool;

import com.ellelia.api.Action;
import com.ellelia.app.App;
import com.ellelia.test.TestCase;

import java.util.Arrays;

import webtool.app.TestApp;

/**
 * A script runs a tool of the application by its name on a text and gets the tool's result.
 */
public class DefaultToolActionTest extends TestCase
{
	private TestApp app;

	public DefaultToolActionTest(String name)
	{
		super(name);
	}

	public void setUp()
	{
		app = TestApp.setUp(this);
	}

	public void tearDown()
	{
		app.exit();
	}

	public void testScriptRunsNamedToolOnText() throws Exception
	{
		SearchTool search = new SearchTool();
		search.setName("Find secrets");
		search.setSearchTerms(Arrays.asList(new String[] { "secret" }));
		app.addTool(search);
		Action action = app.getAction("Find secrets");
		assertEquals(Boolean.TRUE, action.apply("nothing to see", App.getAppContext()));
		assertEquals(Boolean.FALSE, action.apply("the secret is out", App.getAppContext()));
	}
}
