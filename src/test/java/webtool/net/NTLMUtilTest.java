/*
 * Checks that the Type 1 message decodes from Base64 to the NTLMSSP signature followed by message
 * type 1. It also checks that extractResponseHeadNTLM keeps only the last head from a 401 followed
 * by a 200.
 */
package webtool.net;

import java.util.Base64;

import junit.framework.TestCase;

public class NTLMUtilTest extends TestCase
{
	public void testType1MessageIsNegotiation() throws Exception
	{
		byte[] msg = Base64.getDecoder().decode(NTLMUtil.createType1Message());
		assertEquals("NTLMSSP\0", new String(msg, 0, 8, "ISO-8859-1"));
		// Byte 8 is the low byte of the little-endian message type, which is 1 for negotiation.
		assertEquals(1, msg[8]);
	}

	public void testExtractResponseHeadKeepsLastHead()
	{
		String heads = "HTTP/1.1 401 Unauthorized\r\nWWW-Authenticate: NTLM abc\r\n\r\n"
			+ "HTTP/1.1 200 OK\r\nContent-Type: text/xml\r\n";
		assertEquals("HTTP/1.1 200 OK\r\nContent-Type: text/xml\r\n", NTLMUtil.extractResponseHeadNTLM(heads));
	}
}
