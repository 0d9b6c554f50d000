/*
 * Writes a DefaultCustomStubOption made with false to the data serialization stream, then reads it
 * back as a DefaultCustomObject. It checks that getUseDefault still gives false.
 */
package webtool.tool;

import static org.junit.Assert.assertFalse;

import com.ellelia.util.DataSerializationInputStream;
import com.ellelia.util.DataSerializationOutputStream;
import com.ellelia.util.DefaultCustomObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;

public class DefaultCustomStubOptionTest {

	@Test
	public void savedOptionIsReadBack() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		new DefaultCustomStubOption(false, null).writeOn(new DataSerializationOutputStream(bytes));
		// The object is rebuilt from the bytes just written, with null as the second argument.
		DefaultCustomObject read = DefaultCustomObject.readFrom(new DataSerializationInputStream(new ByteArrayInputStream(bytes.toByteArray())), null);
		assertFalse(read.getUseDefault());
	}
}
