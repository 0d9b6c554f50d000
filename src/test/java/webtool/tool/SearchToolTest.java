/*
 * Drives the search tool through single-item batches and checks both the errors it records and the
 * success flag that endBatch returns. The run helper wraps the text as a usable and builds a top
 * context for it. It opens the batch, applies the tool and passes the apply result through
 * isSuccess into endBatch, then reads the errors from the batch context. The one test reuses a
 * single tool for three runs and changes its settings between them, so each run keeps the settings
 * of the runs before it.
 */
package webtool.tool;

import com.ellelia.app.App;
import com.ellelia.test.TestCase;
import com.ellelia.tool.SingleBatch;
import com.ellelia.tool.ToolUsable;
import com.ellelia.tool.TopBatchContext;

import java.util.Arrays;
import java.util.Vector;

import webtool.app.TestApp;
import webtool.app.WebtoolConstants;
import webtool.errview.ErrorContext;
import webtool.packet.TextUsable;

/**
 * Searches a page for terms: each hit is reported on its line, or with "succeed when found" each
 * term that is missing.
 */
public class SearchToolTest extends TestCase
{
	public SearchToolTest(String name)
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

	/** Runs the tool over the text as a batch of one; answers the errors it reported. */
	private static Vector run(SearchTool tool, String text, boolean[] result) throws Exception
	{
		ToolUsable page = new TextUsable(text);
		TopBatchContext top = TopBatchContext.create(tool, page);
		// The cast assumes the search tool opens an ErrorOutputBatchContext, since that context is
		// where the reported errors collect.
		ErrorOutputBatchContext bc = (ErrorOutputBatchContext)tool.beginBatch(new SingleBatch(page), false, 0, top, null, top);
		// The method's return value already carries the errors, so the overall result from
		// endBatch goes into the caller's one-element array.
		result[0] = tool.endBatch(bc, top, tool.isSuccess(tool.apply(page, bc, top)));
		return bc.getErrorMessages();
	}

	public void testHitsAndMissingTermsAreReported() throws Exception
	{
		SearchTool tool = new SearchTool();
		tool.setSearchTerms(Arrays.asList(new String[] { "Secret", "absent" }));
		tool.setIgnoreCase(true);
		boolean[] result = new boolean[1];
		// With ignore case on, "Secret" matches "secret" on the second line, and that hit is the
		// only error, so the run fails.
		Vector errors = run(tool, "line one\nthe secret is\nout", result);
		assertFalse(result[0]);
		assertEquals(1, errors.size());
		ErrorContext hit = (ErrorContext)errors.elementAt(0);
		// Lines count from 1, so the hit in the second line of the text reports 2.
		assertEquals(2, hit.getLine());
		assertEquals(WebtoolConstants.get("search.term.found", "secret"), hit.getMessage());

		// In this mode the found term no longer errors, but the missing "absent" does, so the run
		// still fails with one error.
		tool.setSucceedWhenFound(true);
		errors = run(tool, "line one\nthe secret is\nout", result);
		assertFalse(result[0]);
		assertEquals(1, errors.size());
		assertEquals(WebtoolConstants.get("search.term.not.found", "absent"), ((ErrorContext)errors.elementAt(0)).getMessage());

		// With only a term that is present, nothing is reported in this mode and the run passes.
		tool.setSearchTerms(Arrays.asList(new String[] { "secret" }));
		assertEquals(0, run(tool, "the secret", result).size());
		assertTrue(result[0]);
	}
}
