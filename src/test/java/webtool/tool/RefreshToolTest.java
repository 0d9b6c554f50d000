package webtool.tool;

import com.ellelia.app.App;
import com.ellelia.test.TestCase;
import com.ellelia.api.Context;
import com.ellelia.gui.BatchExecutor;
import com.ellelia.tool.BatchContext;
import com.ellelia.tool.Tool;
import com.ellelia.tool.ToolUsable;

import java.io.File;
import java.util.Collections;
import java.util.Vector;

import webtool.app.TestApp;
import webtool.site.SiteLoadingTest;
import webtool.site.WebSite;

/**
 * Refreshes a loaded local site, finding a page linked since it was loaded, and runs its child tool on the pages.
 */
public class RefreshToolTest extends TestCase
{
	private TestApp app;

	public RefreshToolTest(String name)
	{
		super(name);
	}

	public void setUp()
	{
		app = TestApp.setUp(this);
	}

	public void tearDown()
	{
		App.getApp().exit();
	}

	public void testRefreshFindsNewPagesAndRunsChildren() throws Exception
	{
		File dir = File.createTempFile("site", "");
		dir.delete();
		SiteLoadingTest.write(dir, "index.html", "<a href=\"a.html\">a</a>");
		SiteLoadingTest.write(dir, "a.html", "a");
		WebSite site = SiteLoadingTest.load(app, dir.toURI() + "index.html", dir.getPath(), -1);
		assertNull(site.getRoot().lookup("c.html"));
		SiteLoadingTest.write(dir, "a.html", "<a href=\"c.html\">c</a>");
		SiteLoadingTest.write(dir, "c.html", "java.lang.Exception: oops");

		RefreshTool tool = new RefreshTool();
		final Vector<String> seen = new Vector<String>();
		tool.addChild(new Tool("seen", "DefaultTool") {
			protected Object applyTool(ToolUsable usable, BatchContext bc, Context context)
			{
				seen.addElement(usable.toString());
				return Boolean.TRUE;
			}
			public int hasErrorOutput()
			{
				return 0;
			}
			public boolean hasNonErrorOutput()
			{
				return false;
			}
		});
		BatchExecutor.apply(tool, site.getRoot());
		assertNotNull(site.getRoot().lookup("a.html"));
		assertNotNull(site.getRoot().lookup("c.html"));
		Collections.sort(seen);
		assertEquals("[a.html, c.html, index.html]", seen.toString());
	}
}
