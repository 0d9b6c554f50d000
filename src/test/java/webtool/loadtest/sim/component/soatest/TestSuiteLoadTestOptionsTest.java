/*
 * Writes a TestSuiteLoadTestOptions with writeOn, reads it back with readFrom and checks that the
 * data-source auto-stop flag comes back set. It then damages the first saved byte and checks that
 * readFrom refuses the data.
 */
package webtool.loadtest.sim.component.soatest;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ellelia.util.DataSerializationInputStream;
import com.ellelia.util.DataSerializationOutputStream;
import com.ellelia.util.UnsupportedVersion;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;

import org.junit.Test;

/** The load-test options saved inside every test suite. */
public class TestSuiteLoadTestOptionsTest {

    @Test
    public void autoStopSurvivesSavingAndUnknownVersionsAreRefused() throws Exception {
        TestSuiteLoadTestOptions options = new TestSuiteLoadTestOptions();
        options.setUseDataSourceAutoStop(true);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataSerializationOutputStream out = new DataSerializationOutputStream(bytes);
        options.writeOn(out);
        // Flushing before toByteArray puts every byte written so far into the array that is read
        // back.
        out.flush();
        byte[] saved = bytes.toByteArray();
        assertTrue(TestSuiteLoadTestOptions.readFrom(new DataSerializationInputStream(new ByteArrayInputStream(saved))).getUseDataSourceAutoStop());
        // With the first saved byte overwritten by 9, readFrom must throw UnsupportedVersion;
        // reaching fail would mean it read the data anyway.
        saved[0] = 9;
        try {
            TestSuiteLoadTestOptions.readFrom(new DataSerializationInputStream(new ByteArrayInputStream(saved)));
            fail();
        } catch (UnsupportedVersion expected) {
        }
    }
}
