/*
 * Checks that the hex encoder writes each UTF-8 byte as a percent escape, passes unescaped
 * characters through on decode, and returns DECODING_ERROR for short or non-hex escapes.
 */
package webtool.encoder;

import junit.framework.TestCase;

public class HexEncoderTest extends TestCase
{
	public void testRoundTripOfUtf8Bytes()
	{
		HexEncoder enc = new HexEncoder();
		// é is two UTF-8 bytes, C3 and A9, so it becomes two escapes.
		assertEquals("%61%20%C3%A9", enc.encode("a \u00e9"));
		assertEquals("a \u00e9", enc.decode("%61%20%C3%A9"));
		assertEquals("ab", enc.decode("%61b"));
	}

	public void testUnescapedCharacterOutsideTheBmpIsKept()
	{
		assertEquals("a\uD83D\uDE00", new HexEncoder().decode("%61\uD83D\uDE00"));
	}

	public void testBrokenEscapeIsADecodingError()
	{
		HexEncoder enc = new HexEncoder();
		assertEquals(EncoderManager.DECODING_ERROR, enc.decode("%6"));
		assertEquals(EncoderManager.DECODING_ERROR, enc.decode("%zz"));
	}
}
