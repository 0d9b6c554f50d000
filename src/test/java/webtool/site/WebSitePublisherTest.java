/*
 * Tests site publishing from a saved project. URL fetches go to a TestURLOpener installed as the
 * SiteUtil override in setUp and cleared in tearDown. testDynamic adds three URL mappings,
 * publishes into a directory under the build root and deletes the produced files. It then checks
 * the publisher's total.
 */
package webtool.site;

import com.ellelia.file.FileUtil;
import com.ellelia.test.TestCase;
import com.ellelia.test.TestURLOpener;

import java.io.File;
import java.util.Iterator;

import junit.framework.Test;
import junit.framework.TestSuite;

import webtool.app.TestApp;
import webtool.project.WebProject;

public class WebSitePublisherTest extends TestCase {
	TestApp app;
	TestURLOpener opener;
	
	public WebSitePublisherTest(String name) {
		super(name);
	}
	
	protected void setUp() throws Exception {
		super.setUp();
		app = TestApp.setUp(this);
		opener = new TestURLOpener(this);
		// Cleared again in tearDown so the test opener does not stay installed after this test.
		SiteUtil.setURLOpenerOverride(opener);
	}
	
	protected void tearDown() throws Exception {
		super.tearDown();
		app.exit();
		app = null;
		SiteUtil.setURLOpenerOverride(null);
	}
	
	public void testDynamic() throws Exception {
		
		// All three mappings point at a.html, covering a query variant of a.html and b.html with
		// and without a query.
		opener.addMapping("http://testhost.example/a.html?b=c", "http://testhost.example/a.html");
		opener.addMapping("http://testhost.example/b.html", "http://testhost.example/a.html");
		opener.addMapping("http://testhost.example/b.html?d=e", "http://testhost.example/a.html");
		
		app.openProject(getFile("test.site"));
		
		WebProject project = app.getProject();
		Iterator it = project.getSites();
		WebSite site = (WebSite)it.next();
		TargetLocation target = site.getTarget();
		String publishDir = FileUtil.findBLDROOT() + File.separator + "webtool" + File.separator + "site" + File.separator + "publish";
		target.setLocalDirectory(publishDir);
		// Silent mode is on only around the publish call and is switched back right after.
		app.setSilent(true);
		WebSitePublisher wsp = WebSitePublisher.publish(app, project, true);
		app.setSilent(false);
		//delete all the files
		(new File(publishDir + File.separator + "a.html-dynamic-1.htm")).delete();
		(new File(publishDir + File.separator + "b.html-dynamic-1.htm")).delete();
		(new File(publishDir + File.separator + "publish.log")).delete();
		(new File(publishDir + File.separator + "b.html")).delete();
		(new File(publishDir)).delete();
		// The files are deleted before this check, so they are removed even when the expected
		// total of 3 is not met.
		assertEquals(3, wsp.total);
	}
	
	
	
	public static Test suite() {
		return new TestSuite(WebSitePublisherTest.class);
	}
	
	public static void main(String args[]) {
		start(WebSitePublisherTest.class, args);
	}
}
