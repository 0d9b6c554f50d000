/*
 * Checks DecompressionTool in gzip mode in two ways. First it runs through ToolUtil.apply, with an
 * OutputRecorder on the first output provider to catch the decompressed text. Then it drives a
 * batch by hand on bytes that are not gzip, so that the batch context's error messages can be
 * read. The manual path calls beginBatch, then the success check, then endBatch.
 */
package webtool.tool;

import com.ellelia.app.App;
import com.ellelia.test.TestCase;
import com.ellelia.tool.OutputProvider;
import com.ellelia.tool.OutputRecorder;
import com.ellelia.tool.SingleBatch;
import com.ellelia.tool.ToolUtil;
import com.ellelia.tool.TopBatchContext;

import java.io.ByteArrayOutputStream;
import java.util.Vector;
import java.util.zip.GZIPOutputStream;

import webtool.app.TestApp;
import webtool.app.WebtoolConstants;
import webtool.errview.ErrorContext;
import webtool.mime.MIMEType;
import webtool.packet.TextUsable;

/**
 * Decompresses gzip data into text for a chained tool, and reports data that is not gzip.
 */
public class DecompressionToolTest extends TestCase
{
	public DecompressionToolTest(String name)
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

	public void testGzipDataIsDecompressedToText() throws Exception
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		GZIPOutputStream gzip = new GZIPOutputStream(bytes);
		gzip.write("<a>packed text</a>".getBytes("UTF-8"));
		// close finishes the gzip stream and writes its trailer; without it the compressed bytes
		// would be incomplete.
		gzip.close();
		DecompressionTool tool = new DecompressionTool();
		tool.setDecompressMode(DecompressionTool.GZIP);
		OutputRecorder recorder = new OutputRecorder();
		recorder.attach((OutputProvider)tool.getOutputProviders().next());
		assertTrue(ToolUtil.apply(tool, new ObjectUsable(bytes.toByteArray(), MIMEType.CONTENT_UNKNOWN, "body")));
		// The gzip bytes come out as text equal to the string that was compressed.
		assertEquals("<a>packed text</a>", ((TextUsable)recorder.getToolUsable()).getText());

		ObjectUsable bad = new ObjectUsable("not packed".getBytes("UTF-8"), MIMEType.CONTENT_UNKNOWN, "body");
		TopBatchContext top = TopBatchContext.create(tool, bad);
		// beginBatch is called directly, so the returned ErrorOutputBatchContext, which gathers
		// the errors, stays in reach after endBatch.
		ErrorOutputBatchContext bc = (ErrorOutputBatchContext)tool.beginBatch(new SingleBatch(bad), false, 0, top, null, top);
		// The result is not checked; only the recorded error matters.
		ToolUtil.isSuccess(tool, bad, bc, top);
		tool.endBatch(bc, top, false);
		Vector errors = bc.getErrorMessages();
		assertEquals(1, errors.size());
		// The single error's message holds the localized could.not.decompress text.
		assertTrue(((ErrorContext)errors.elementAt(0)).getMessage().indexOf(WebtoolConstants.get("could.not.decompress")) >= 0);
	}
}
