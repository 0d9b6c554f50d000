/*
 * Runs the wildcard file writer on a single file through ToolUtil.apply, whose boolean answer is
 * the run's success. The first test targets a folder that does not exist yet, with directory
 * creation and input-folder override turned on. Its pattern "%b.txt" turns page.html into
 * page.txt, and the content is copied unchanged. The second test gives the writer a pattern it
 * cannot fill and expects apply to answer false.
 */
package webtool.tool;

import com.ellelia.app.App;
import com.ellelia.file.FileUtil;
import com.ellelia.test.TestCase;
import com.ellelia.tool.ToolUtil;

import java.io.File;
import java.io.FileWriter;

import webtool.app.TestApp;
import webtool.file.FileAdaptor;

/**
 * Writes an item to the file its wildcard pattern names in the target folder.
 */
public class WildCardFileWriterJobTest extends TestCase
{
	public WildCardFileWriterJobTest(String name)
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

	public void testItemIsWrittenToPatternFile() throws Exception
	{
		File dir = File.createTempFile("written", "");
		dir.delete();
		dir.mkdir();
		File page = new File(dir, "page.html");
		FileWriter w = new FileWriter(page);
		w.write("<html>hi</html>");
		w.close();
		// The out folder does not exist when the run starts, so directory creation must be on for
		// the file to land in it.
		File target = new File(dir, "out");
		WildCardFileWriter writer = new WildCardFileWriter();
		writer.getFileWriterProperties().setTargetDirectory(target.getPath());
		writer.getFileWriterProperties().setRelativePath(false);
		writer.getFileWriterProperties().setOverrideInputDir(true);
		writer.getFileWriterProperties().setCreateDirectories(true);
		// As the assertion shows, %b takes the input's name without its extension: page.html gives
		// page.txt.
		writer.getFileWriterProperties().setTargetPattern("%b.txt");
		assertTrue(ToolUtil.apply(writer, new FileAdaptor(page)));
		assertEquals("<html>hi</html>", FileUtil.getContents(new File(target, "page.txt")));
	}

	/** A pattern that cannot be filled in writes nothing, and the run fails. */
	public void testBadPatternFails() throws Exception
	{
		File dir = File.createTempFile("written", "");
		dir.delete();
		dir.mkdir();
		File page = new File(dir, "page.html");
		FileWriter w = new FileWriter(page);
		w.write("<html>hi</html>");
		w.close();
		WildCardFileWriter writer = new WildCardFileWriter();
		// The target here is the already existing temp folder, and directory creation is left
		// unset.
		writer.getFileWriterProperties().setTargetDirectory(dir.getPath());
		writer.getFileWriterProperties().setRelativePath(false);
		writer.getFileWriterProperties().setTargetPattern("%q.txt");
		assertFalse(ToolUtil.apply(writer, new FileAdaptor(page)));
	}
}
