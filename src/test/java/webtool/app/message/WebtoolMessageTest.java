/*
 * Writes messages to an in-memory stream and reads them back with WebtoolMessage.readFrom. It
 * checks that each comes back as the same type, in the order written, and that a Goodbye keeps its
 * reason. A second test writes only the class header of an object that is not a message and
 * expects readFrom to refuse it with an IOException.
 */
package webtool.app.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ellelia.util.DataSerializationInputStream;
import com.ellelia.util.DataSerializationOutputStream;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import org.junit.Test;

public class WebtoolMessageTest {

    @Test
    public void messagesReadBackAsSentInOrder() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataSerializationOutputStream out = new DataSerializationOutputStream(bytes);
        new Goodbye("version mismatch").writeOn(out);
        new Shutdown().writeOn(out);
        new Busy().writeOn(out);

        // Reads the bytes written above; readFrom takes one message per call, so the three calls
        // below match the three writes in order.
        DataSerializationInputStream in =
            new DataSerializationInputStream(new ByteArrayInputStream(bytes.toByteArray()));
        WebtoolMessage first = WebtoolMessage.readFrom(in);
        assertTrue(first instanceof Goodbye);
        assertEquals("version mismatch", ((Goodbye) first).getReason());
        assertTrue(WebtoolMessage.readFrom(in) instanceof Shutdown);
        assertTrue(WebtoolMessage.readFrom(in) instanceof Busy);
    }

    @Test
    public void aClassThatIsNoMessageIsRefused() throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataSerializationOutputStream out = new DataSerializationOutputStream(bytes);
        // Only a class start and name for a StringBuffer are written, with no body; flush pushes
        // them into the byte buffer before it is copied.
        out.startClass(new StringBuffer());
        out.writeClassName();
        out.flush();
        try {
            WebtoolMessage.readFrom(new DataSerializationInputStream(new ByteArrayInputStream(bytes.toByteArray())));
            fail("a StringBuffer was read as a message");
        } catch (IOException e) {
            // refused
        }
    }
}
