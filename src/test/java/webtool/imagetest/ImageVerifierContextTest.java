/*
 * Checks ImageVerifierContext. A page's image file is processed against criteria naming logo.png
 * and compared with the stored images within the granularity. Stored controls that were never
 * matched are reported missing. verify runs one fresh batch per call. Between calls, the test
 * edits the verifier's control list to get a missing image, no error, and then a difference.
 */
package webtool.imagetest;

import com.ellelia.app.App;
import com.ellelia.test.TestCase;
import com.ellelia.tool.SingleBatch;
import com.ellelia.tool.TopBatchContext;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Vector;

import javax.imageio.ImageIO;

import webtool.app.TestApp;
import webtool.app.WebtoolConstants;
import webtool.errview.ErrorContext;
import webtool.tool.FileDataProvider;

/**
 * The image check of a page: a found image is compared with the stored one within the granularity,
 * and stored images that were not found are reported missing.
 */
public class ImageVerifierContextTest extends TestCase
{
	public ImageVerifierContextTest(String name)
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

	/**
	 * The image is 2×2 and all black except pixel (1,1), which gets rgb, so two results differ in
	 * that one pixel at most.
	 */
	private static byte[] png(int rgb) throws Exception
	{
		BufferedImage image = new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB);
		image.setRGB(1, 1, rgb);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	/** Checks the page image file against the stored criteria; answers the errors reported. */
	private static Vector verify(ImageVerifier verifier, File image) throws Exception
	{
		FileDataProvider input = new FileDataProvider(image);
		TopBatchContext top = TopBatchContext.create(verifier, input);
		ImageVerifierContext bc = (ImageVerifierContext)verifier.beginBatch(new SingleBatch(input), false, 0, top, null, top);
		// The criteria for the found image gives only the file name logo.png and carries no image
		// data.
		bc.process(image, null, new ImageCriteria(3, null, null, "logo.png", null));
		// Runs after process, so only controls that no processed image matched are reported.
		bc.reportMissingImages();
		return bc.getErrorMessages();
	}

	public void testFoundImagesAreComparedAndMissingOnesReported() throws Exception
	{
		File image = File.createTempFile("logo", ".png");
		image.deleteOnExit();
		FileOutputStream out = new FileOutputStream(image);
		out.write(png(0x808080));
		out.close();
		ImageVerifier verifier = new ImageVerifier();
		verifier.setGranularity(5);
		// Identical to the found image, so this control should raise no difference.
		verifier.addImageControl(new ImageCriteria(3, null, null, "logo.png", png(0x808080)));
		// The found image is named logo.png, so this banner control is never matched.
		verifier.addImageControl(new ImageCriteria(5, "banner", null, "banner.png", png(0)));
		Vector errors = verify(verifier, image);
		// The only error is the missing banner, because the logo matches exactly.
		assertEquals(1, errors.size());
		assertEquals(WebtoolConstants.get("image.not.found"), ((ErrorContext)errors.elementAt(0)).getMessage());

		verifier.getImageControls().removeElementAt(1);
		// Each channel of the one set pixel differs by 10 (0x8a − 0x80), and with granularity 5
		// the assert expects no error.
		verifier.getImageControls().setElementAt(new ImageCriteria(3, null, null, "logo.png", png(0x8a8a8a)), 0);
		assertEquals(0, verify(verifier, image).size());
		// Here each channel differs by 0x7f (127), and a difference is reported.
		verifier.getImageControls().setElementAt(new ImageCriteria(3, null, null, "logo.png", png(0xffffff)), 0);
		errors = verify(verifier, image);
		assertEquals(1, errors.size());
		assertEquals(WebtoolConstants.get("image.difference.found"), ((ErrorContext)errors.elementAt(0)).getMessage());
	}
}
