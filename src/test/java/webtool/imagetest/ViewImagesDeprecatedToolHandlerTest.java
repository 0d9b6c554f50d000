/*
 * Writes a ViewImages tool through a stream that records its class under the old name
 * webtool.tool.ViewImages. It checks that the bytes hold only the old name. It then reads the tool
 * back with Tool.readFrom and expects a ViewImages equal to the saved one, with the same thumbnail
 * size. Before that, a ToolDescriptor for ViewImagesDeprecatedToolHandler is registered under
 * "View images".
 */
package webtool.imagetest;

import com.ellelia.app.App;
import com.ellelia.test.TestCase;
import com.ellelia.tool.Tool;
import com.ellelia.tool.ToolDescriptor;
import com.ellelia.tool.ToolManager;
import com.ellelia.util.DataSerializationInputStream;
import com.ellelia.util.DataSerializationOutputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import webtool.app.TestApp;

/**
 * An image viewer saved under the old tool class name is read as the image viewer of today, with
 * its settings.
 */
public class ViewImagesDeprecatedToolHandlerTest extends TestCase
{
	public ViewImagesDeprecatedToolHandlerTest(String name)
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

	/** Writes tools as a release did that kept the image viewer among the general tools. */
	private static class OldStream extends DataSerializationOutputStream
	{
		OldStream(OutputStream out)
		{
			super(out);
		}

		protected void writeClassName(String className) throws IOException
		{
			// Only the ViewImages class name is replaced; every other class name is written
			// unchanged.
			super.writeClassName(className.equals(ViewImages.class.getName()) ? "webtool.tool.ViewImages" : className);
		}
	}

	public void testOldClassNameReadsAsViewImages() throws Exception
	{
		// Registered before anything is read, since reading the old name is what this handler is
		// tested on.
		new ToolManager().addTool(new ToolDescriptor("View images", ViewImagesDeprecatedToolHandler.class, 0, false,
				false, false, null));
		ViewImages saved = new ViewImages();
		saved.setName("Logos");
		saved.setThumbnailSize(48);
		saved.setShowInfo(true);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		OldStream out = new OldStream(bytes);
		saved.writeOn(out);
		out.close();
		// ISO-8859-1 maps each byte to one char, so indexOf can find the class names as raw bytes.
		String stream = new String(bytes.toByteArray(), "ISO-8859-1");
		// The old name must appear and the current one must not, which proves the rename took
		// effect.
		assertTrue(stream.indexOf("webtool.tool.ViewImages") > 0 && stream.indexOf(ViewImages.class.getName()) < 0);

		Tool read = Tool.readFrom(new DataSerializationInputStream(new ByteArrayInputStream(bytes.toByteArray())), null);
		assertTrue(read instanceof ViewImages);
		// The read tool equals the saved one, name and settings included.
		assertEquals(saved, read);
		assertEquals(48, ((ViewImages)read).getThumbnailSize());
	}
}
