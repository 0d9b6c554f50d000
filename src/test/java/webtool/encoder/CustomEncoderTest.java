/*
 * Saves custom encoder chains to a byte stream with writeOn and reads them back through
 * Encoder.readFrom. The checks cover the name, equality and steps, and confirm that the read chain
 * encodes through its steps in order and decodes them in reverse. Chains written one after another
 * on one stream are read back in the same order.
 */
package webtool.encoder;

import com.ellelia.util.ObjectSerializationInputStream;
import com.ellelia.util.ObjectSerializationOutputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import junit.framework.TestCase;

public class CustomEncoderTest extends TestCase
{
	/**
	 * A chain saved with a suite and read back encodes step by step and decodes in reverse.
	 */
	public void testSavedChainEncodesAndDecodes() throws Exception
	{
		CustomEncoder chain = new CustomEncoder("chain");
		chain.addEncoder(EncoderManager.UNICODE_ENCODING, 0);
		chain.addEncoder(EncoderManager.URL_ENCODING, 1);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectSerializationOutputStream out = new ObjectSerializationOutputStream(bytes);
		chain.writeOn(out);
		out.close();
		CustomEncoder read = (CustomEncoder)Encoder.readFrom(
			new ObjectSerializationInputStream(new ByteArrayInputStream(bytes.toByteArray())), null);
		assertEquals("chain", read.getName());
		assertEquals(chain, read);

		String encoded = read.encode(" \u00e9");
		// Unicode encoding makes space and é into &#32; and &#233;, then URL encoding escapes &, #
		// and ;. decode has to undo URL encoding before Unicode.
		assertEquals("%26%2332%3B%26%23233%3B", encoded);
		assertEquals(" \u00e9", read.decode(encoded));
	}

	/**
	 * A step that names no base encoder is not saved, and the chain saved after it still reads.
	 */
	public void testUnknownStepIsLeftOut() throws Exception
	{
		CustomEncoder chain = new CustomEncoder("chain");
		// The unknown name is accepted when added but dropped on write, so the chain reads back
		// with only the URL step.
		chain.addEncoder("no such encoder", 0);
		chain.addEncoder(EncoderManager.URL_ENCODING, 1);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectSerializationOutputStream out = new ObjectSerializationOutputStream(bytes);
		chain.writeOn(out);
		new CustomEncoder("next").writeOn(out);
		out.close();
		ObjectSerializationInputStream in = new ObjectSerializationInputStream(new ByteArrayInputStream(bytes.toByteArray()));
		assertEquals(1, ((CustomEncoder)Encoder.readFrom(in, null)).getEncoders().size());
		// The next chain reads correctly, so leaving out the step did not shift the stream.
		assertEquals("next", ((CustomEncoder)Encoder.readFrom(in, null)).getName());
	}
}
