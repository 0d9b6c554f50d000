/*
 * Adds a SearchTool for Exception to a FunctionalTestStaticAnalysisTool and drives one batch by
 * hand on a text response: beginBatch, apply, isSuccess, then endBatch. It checks that the group's
 * result is a failure and that the batch context holds the child's one finding.
 */
package webtool.tool;

import com.ellelia.app.App;
import com.ellelia.test.TestCase;
import com.ellelia.tool.SingleBatch;
import com.ellelia.tool.TopBatchContext;

import java.util.Arrays;
import java.util.Vector;

import webtool.app.TestApp;
import webtool.errview.ErrorContext;
import webtool.packet.TextUsable;

/**
 * The static analysis group of a functional test runs each of its tools on the response and fails
 * with their findings.
 */
public class FunctionalTestStaticAnalysisToolTest extends TestCase
{
	public FunctionalTestStaticAnalysisToolTest(String name)
	{
		super(name);
	}

	public void setUp()
	{
		TestApp.setUp(this);
	}

	public void tearDown()
	{
		App.getApp().exit();
	}

	public void testGroupRunsItsToolsOnTheResponse() throws Exception
	{
		FunctionalTestStaticAnalysisTool group = new FunctionalTestStaticAnalysisTool();
		SearchTool search = new SearchTool();
		search.setSearchTerms(Arrays.asList(new String[] { "Exception" }));
		// The group must accept the search tool before it is added as a child.
		assertTrue(group.allowsTool(search));
		group.addChild(search);
		TextUsable response = new TextUsable("<html>\njava.lang.Exception: oops\n</html>");
		TopBatchContext top = TopBatchContext.create(group, response);
		ErrorOutputBatchContext bc = (ErrorOutputBatchContext)group.beginBatch(new SingleBatch(response), false, 0, top, null, top);
		boolean result = group.endBatch(bc, top, group.isSuccess(group.apply(response, bc, top)));
		Vector errors = bc.getErrorMessages();
		assertFalse(result);
		assertEquals(1, errors.size());
		assertEquals(2, ((ErrorContext)errors.elementAt(0)).getLine());
	}
}
