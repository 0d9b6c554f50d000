package webtool.path;

import com.ellelia.test.TestCase;
import com.ellelia.util.StringUtil;

import java.io.File;

import junit.framework.Test;
import junit.framework.TestSuite;

import webtool.app.TestApp;
import webtool.project.WebProject;
import webtool.util.WebtoolCommonUtil;

/**
 * Checks that a reconstructed renderer context contains a base tag.
 */
public class RendererContextReconstructorTest extends TestCase {

	/**
	 * The temporary file is deleted and the app is exited in the finally block, so both happen
	 * even when the assertion fails.
	 */
	public void testBaseTag() throws Throwable {
		File file = null;
		TestApp app = TestApp.setUp(this);
		try {
			WebProject project = (WebProject) app.openProject(getFile("test.wkj"));
			PathData data = project.getPathData(false);
			BrowserItem root = data.getRoots().next();
			BrowserContextCreator creator = new BrowserContextCreator(root);
			RendererContextReconstructor reconstructor = new RendererContextReconstructor();
			// reconstruct returns the path of a file it wrote. If it throws, file stays null and
			// the finally block skips the delete.
			String fileStr = reconstructor.reconstruct(creator.getContext());
			file = new File(fileStr);
			String contents = WebtoolCommonUtil.getContents(file);
			// The match ignores case, so "<BASE" or "<Base" also passes.
			if(StringUtil.indexOfIgnoreCase(contents, "<base") == -1) {
				fail("Base tag should have been added so images appear properly.");
			}
		} finally {
			if(file != null) {
				file.delete();
			}
			app.exit();
		}
	}

	/**
	 * A standard constructor.
	 * 
	 * @param str
	 *            The name of the test case.
	 */
	public RendererContextReconstructorTest(String str) {
		super(str);
	}

	/**
	 * Returns a set of the tests in this test case.
	 * 
	 * @return the set of tests.
	 */
	public static Test suite() {
		return new TestSuite(RendererContextReconstructorTest.class);
	}

	/**
	 * Bootstrap entry point.
	 * 
	 */
	public static void main(String[] args) {
		start(RendererContextReconstructorTest.class, args);
	}

}
