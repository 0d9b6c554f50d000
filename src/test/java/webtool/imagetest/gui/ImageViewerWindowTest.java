/*
 * Writes a 2×2 PNG and a page whose img tag links to it into a temp directory. It passes the page
 * to an ImageViewerWindow and checks that the window text lists the image's name and MIME type.
 */
package webtool.imagetest.gui;

import com.ellelia.app.App;
import com.ellelia.test.TestCase;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileWriter;

import javax.imageio.ImageIO;
import javax.swing.SwingUtilities;

import webtool.app.TestApp;
import webtool.imagetest.ViewImages;

/**
 * The image viewer's window collects each image an HTML page shows, loading it from the page's
 * links.
 */
public class ImageViewerWindowTest extends TestCase
{
	public ImageViewerWindowTest(String name)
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

	public void testImagesOfAPageAreShown() throws Exception
	{
		// The temp file is deleted and recreated as a directory, which gives the directory a
		// unique name.
		File dir = File.createTempFile("images", "");
		dir.delete();
		dir.mkdir();
		ImageIO.write(new BufferedImage(2, 2, BufferedImage.TYPE_INT_RGB), "png", new File(dir, "dot.png"));
		File page = new File(dir, "page.html");
		FileWriter w = new FileWriter(page);
		w.write("<html><body><p>text</p>\n<img src=\"dot.png\" alt=\"A dot\"></body></html>");
		w.close();
		ImageViewerWindow window = new ImageViewerWindow(new ViewImages(), "Images");
		window.process(page, null, null);
		// An empty invokeAndWait returns only after events queued earlier on the Swing event
		// thread have run, so window updates queued before it are done.
		SwingUtilities.invokeAndWait(new Runnable()
		{
			public void run()
			{
			}
		});
		// One line per image: the link, a tab, then the MIME type.
		assertEquals("dot.png\timage/png\n", window.getText());
	}
}
