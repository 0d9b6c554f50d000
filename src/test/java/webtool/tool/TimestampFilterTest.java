/*
 * Checks that a folder run through the timestamp filter lets a file through only when the file was
 * modified after the filter's timestamp. The run helper opens a batch on the folder, lets the
 * folder iterate its content through the filter, and hands that result to endBatch. An
 * OutputRecorder attached to the filter's first output provider shows what, if anything, reached
 * the output.
 */
package webtool.tool;

import com.ellelia.app.App;
import com.ellelia.test.TestCase;
import com.ellelia.tool.OutputProvider;
import com.ellelia.tool.OutputRecorder;
import com.ellelia.tool.TopBatchContext;

import java.io.File;
import java.io.FileWriter;

import webtool.app.TestApp;
import webtool.file.FileAdaptor;

/**
 * Runs the timestamp filter over a folder: only files changed since its time reach its output.
 */
public class TimestampFilterTest extends TestCase
{
	public TimestampFilterTest(String name)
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

	private static void run(TimestampFilter filter, FileAdaptor folder) throws Exception
	{
		TopBatchContext top = TopBatchContext.create(filter, folder);
		com.ellelia.tool.BatchContext bc = filter.beginBatch(folder, true, 0, top, null, top);
		filter.endBatch(bc, top, folder.iterate(filter, bc, top));
	}

	public void testOnlyNewerFilesReachTheOutput() throws Exception
	{
		File dir = File.createTempFile("stamps", "");
		dir.delete();
		dir.mkdir();
		File file = new File(dir, "page.html");
		FileWriter w = new FileWriter(file);
		w.write("<html></html>");
		w.close();
		TimestampFilter filter = new TimestampFilter();
		// The filter's time is one minute before now.
		filter.setTimestamp(System.currentTimeMillis() - 60000);
		OutputRecorder recorder = new OutputRecorder();
		recorder.attach((OutputProvider)filter.getOutputProviders().next());

		// Two minutes before now, one minute before the filter's time, so the file must not pass.
		file.setLastModified(filter.getTimestamp() - 60000);
		dir.setLastModified(filter.getTimestamp() - 60000);
		run(filter, new FileAdaptor(dir));
		assertNull(recorder.getToolUsable());

		// One second after the filter's time and still before now, so this time the file passes
		// and is the recorded item's specific object.
		file.setLastModified(filter.getTimestamp() + 1000);
		run(filter, new FileAdaptor(dir));
		assertEquals(file, recorder.getToolUsable().getSpecific());
		file.delete();
		dir.delete();
	}
}
