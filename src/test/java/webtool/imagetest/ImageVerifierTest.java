/*
 * Saves an ImageVerifier with a granularity and two image criteria through AuxDataHelper into a
 * byte array. It reads the verifier back for the same project. It then checks that the
 * granularity, the criteria list and one criteria's image bytes come back.
 */
package webtool.imagetest;

import com.ellelia.app.App;
import com.ellelia.test.TestCase;
import com.ellelia.util.DataSerializationInputStream;
import com.ellelia.util.DataSerializationOutputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import webtool.app.TestApp;
import webtool.path.BrowserItem;
import webtool.project.WebProject;
import webtool.site.AuxDataHelper;

/**
 * The image checks of a browser path item are saved with it and read back with their images.
 */
public class ImageVerifierTest extends TestCase
{
	public ImageVerifierTest(String name)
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

	public void testSavedChecksReadBack() throws Exception
	{
		WebProject project = new WebProject();
		// 7.5 is compared with a delta of 0, so the value must come back exactly.
		ImageVerifier verifier = new ImageVerifier(new BrowserItem(project), 7.5);
		verifier.addImageControl(new ImageCriteria(4, "logo", null, "img/logo.png", new byte[] { 1, 2, 3 }));
		// The second criteria passes its name in the third argument, and after reading it is
		// expected to have the NAME type.
		verifier.addImageControl(new ImageCriteria(9, null, "banner", "banner.gif", new byte[] { 4 }));
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		DataSerializationOutputStream out = new DataSerializationOutputStream(bytes);
		AuxDataHelper.writeOn(verifier, out, false);
		// Closing flushes the stream into bytes before they are read back.
		out.close();

		ImageVerifier read = (ImageVerifier)AuxDataHelper.readFrom(new DataSerializationInputStream(
				new ByteArrayInputStream(bytes.toByteArray())), false, project);
		assertEquals(7.5, read.getGranularity(), 0);
		// The vectors compare element by element through each criteria's equals.
		assertEquals(verifier.getImageControls(), read.getImageControls());
		ImageCriteria banner = (ImageCriteria)read.getImageControls().elementAt(1);
		assertEquals(ImageCriteria.NAME, banner.getCriteriaType());
		assertEquals("banner.gif", banner.getFileName());
		// Arrays.equals compares the contents, since equals on arrays compares identity.
		assertTrue(Arrays.equals(new byte[] { 4 }, banner.getImageData()));
	}
}
