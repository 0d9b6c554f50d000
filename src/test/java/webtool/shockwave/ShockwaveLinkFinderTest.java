/*
 * Builds small Flash movies byte by byte and checks that ShockwaveLinkFinder passes the GetURL
 * targets inside them to a LinkConsumer, in order. It covers a plain movie and one whose body is
 * zlib-compressed. body() lays out the header and tags, getURL() and tag() encode the action and
 * the records, and movie() adds the signature and length in front.
 */
package webtool.shockwave;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Vector;
import java.util.zip.Deflater;

import junit.framework.TestCase;

import webtool.link.LinkConsumer;
import webtool.link.LinkType;

public class ShockwaveLinkFinderTest extends TestCase
{
	/**
	 * The consumer fills this list in call order, and the expected strings depend on that order;
	 * the first test clears it between its two runs.
	 */
	private final Vector links = new Vector();

	private final LinkConsumer consumer = new LinkConsumer()
	{
		public void useLink(String link, LinkType type)
		{
			links.add(link);
		}
	};

	/** A movie of one DoAction tag (GetURL) and one sprite holding another, then End. */
	private static byte[] body()
	{
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		// One byte whose top five bits are zero gives a rectangle with no coordinate bits.
		b.write(0); // frame size rectangle with 0-bit fields
		// Frame rate 12.0 as 8.8 fixed point with the fraction byte first, then a frame count of
		// 1, little-endian.
		b.write(0); b.write(12); b.write(1); b.write(0); // frame rate and count
		byte[] action = getURL("http://a.test/one.html");
		tag(b, 12, action);
		ByteArrayOutputStream sprite = new ByteArrayOutputStream();
		// Sprite ID 1 and frame count 1, each two bytes little-endian.
		sprite.write(1); sprite.write(0); sprite.write(1); sprite.write(0);
		tag(sprite, 12, getURL("two.html"));
		tag(sprite, 0, new byte[0]);
		tag(b, 39, sprite.toByteArray());
		tag(b, 0, new byte[0]);
		return b.toByteArray();
	}

	private static byte[] getURL(String url)
	{
		ByteArrayOutputStream a = new ByteArrayOutputStream();
		byte[] s = url.getBytes();
		// The URL and the empty target are each null-terminated, so "two.html" gives 8 + 2 = 10,
		// written as the bytes 10, 0.
		int len = s.length + 2;
		a.write(0x83); a.write(len & 0xFF); a.write(len >> 8);
		a.write(s, 0, s.length); a.write(0); a.write(0);
		// End byte after the single action.
		a.write(0);
		return a.toByteArray();
	}

	private static void tag(ByteArrayOutputStream out, int code, byte[] data)
	{
		// Long record header: 0x3F in the low six bits means a 32-bit length follows; for code 12,
		// 12 << 6 | 0x3F = 0x33F, written as 0x3F and then 12 >> 2 = 3, because write keeps only
		// the low eight bits.
		out.write(code << 6 | 0x3F);
		out.write(code >> 2);
		int n = data.length;
		out.write(n); out.write(n >> 8); out.write(n >> 16); out.write(n >> 24);
		out.write(data, 0, data.length);
	}

	private static byte[] movie(String signature, byte[] body)
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(signature.charAt(0)); out.write('W'); out.write('S'); out.write(6);
		// The length counts the body plus the eight header bytes.
		int n = body.length + 8;
		out.write(n); out.write(n >> 8); out.write(n >> 16); out.write(n >> 24);
		out.write(body, 0, body.length);
		return out.toByteArray();
	}

	public void testFindsGetURLInPlainAndCompressedMovies() throws Exception
	{
		ShockwaveLinkFinder finder = new ShockwaveLinkFinder();
		finder.process(consumer, null, "m.swf", new ByteArrayInputStream(movie("F", body())), null);
		assertEquals("[http://a.test/one.html, two.html]", links.toString());

		links.clear();
		Deflater d = new Deflater();
		d.setInput(body());
		d.finish();
		byte[] buf = new byte[1024];
		// A 1024-byte buffer holds the whole deflated body, so one call is enough, and n is its
		// length.
		int n = d.deflate(buf);
		byte[] packed = new byte[n];
		System.arraycopy(buf, 0, packed, 0, n);
		finder.process(consumer, null, "m.swf", new ByteArrayInputStream(movie("C", packed)), null);
		assertEquals("[http://a.test/one.html, two.html]", links.toString());
	}

	public void testNonFlashDataGivesNoLinks() throws Exception
	{
		new ShockwaveLinkFinder().process(consumer, null, "x", new ByteArrayInputStream("GIF89a....".getBytes()), null);
		assertTrue(links.isEmpty());
	}
}
