/*
 * Builds frame trees in a BrowserContext and checks how names and special targets resolve, and how
 * frameset sizes split an 800 by 600 window. It also checks how a frame's signature string maps
 * back to the frame. Targeting an unknown name replaces the top window. When a listener declines
 * to close the current window, a blank target adds a second one.
 */
package webtool.browser;

import java.awt.Dimension;

import junit.framework.TestCase;

public class BrowserContextTest extends TestCase
{
	/**
	 * A frameset page in the top window: its frames, their targets, sizes and signatures.
	 */
	public void testFramesetTargetsAndSignatures()
	{
		BrowserContext context = new BrowserContext();
		BrowserWindow top = context.getTop();
		// Columns are 100 pixels, 20% and the rest; rows are 50% and the rest. At width 800 that
		// gives 100, 160 and 800-100-160=540, and height 600 splits into 300.
		top.frameset("<frameset cols=\"100,20%,*\" rows=\"50%,*\">");
		BrowserFrame left = top.createFrame("<frame>", "left");
		// A name of a single space gives no name, as getName returns null below.
		BrowserFrame mid = top.createFrame("<FRAME>", " ");
		BrowserFrame main = top.createFrame("<frame>", "main");
		// An iframe inside main is not part of the frameset, so it gets the full 800 by 600.
		BrowserFrame inline = main.createFrame("<iframe>", "ad");

		assertSame(main, left.lookup("main"));
		assertSame(inline, top.lookup("ad"));
		assertSame(top, inline.lookup(BrowserContainer.TOP));
		assertSame(main, inline.lookup(BrowserContainer.PARENT));
		assertNull(mid.getName());
		assertEquals(new Dimension(100, 300), left.getSize(800, 600));
		assertEquals(new Dimension(160, 300), mid.getSize(800, 600));
		assertEquals(new Dimension(540, 300), main.getSize(800, 600));
		assertEquals(new Dimension(800, 600), inline.getSize(800, 600));

		String sig = inline.signature();
		assertEquals("(0)=3&2&main=1&0&ad=0", sig);
		// decodeSignature finds the same frame from the string, and still does after another
		// iframe is added to main, so a later sibling does not shift it.
		assertSame(inline, context.decodeSignature(sig, false));
		main.createFrame("<iframe>", "more");
		assertSame(inline, context.decodeSignature(sig, false));
		// A signature that matches no frame gives null.
		assertNull(context.decodeSignature("x=3", false));
		assertEquals("ad", BrowserContext.getSignatureName(sig));

		context.clearDirty();
		// With no frame named popup, the target replaces the top window: the context stays at one
		// window, becomes dirty, and the new top records an opener.
		BrowserContainer popup = main.useTarget("popup");
		assertTrue(context.isDirty());
		assertEquals(1, context.size());
		assertSame(popup, context.getTop());
		assertNotNull(popup.getData("Opener"));

		final BrowserWindow[] asked = new BrowserWindow[1];
		context.addListener(new BrowserContextListener() {
			public boolean closeWindow(BrowserWindow window) {
				asked[0] = window;
				return false;
			}

			public void stopApplets(BrowserContainer container) {
			}
		});
		// The blank target first asks the listener to close popup; since it returns false, a
		// second window is added and becomes getTop(1).
		BrowserContainer other = popup.useTarget(BrowserContainer.BLANK);
		assertSame(popup, asked[0]);
		assertEquals(2, context.size());
		assertSame(other, context.getTop(1));
	}

	/** A blank entry among the sizes leaves the frameset to be built. */
	public void testFramesetBlankEntry()
	{
		BrowserWindow top = new BrowserContext().getTop();
		// The blank middle entry is tolerated: the first column still gets 100 and the single row
		// the full 600.
		top.frameset("<frameset cols=\"100, ,*\">");
		BrowserFrame left = top.createFrame("<frame>", "left");

		assertEquals(new Dimension(100, 600), left.getSize(800, 600));
	}
}
