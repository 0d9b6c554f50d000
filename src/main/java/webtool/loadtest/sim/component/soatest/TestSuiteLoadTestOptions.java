/*
 * Holds one flag and saves it as a versioned record: writeOn writes a version byte and then the
 * flag, and readFrom reads both back in the same order into a fresh instance.
 */
package webtool.loadtest.sim.component.soatest;

import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;

/** The load-test options saved with a test suite: whether a data source that runs out of rows stops the load test. */
public class TestSuiteLoadTestOptions {

    private static final int VERSION = 1;

    private boolean useDataSourceAutoStop;

    public boolean getUseDataSourceAutoStop() {
        return useDataSourceAutoStop;
    }

    public void setUseDataSourceAutoStop(boolean useDataSourceAutoStop) {
        this.useDataSourceAutoStop = useDataSourceAutoStop;
    }

    public static TestSuiteLoadTestOptions readFrom(SerializationInput in) throws IOException {
        int version = in.readByteVersion();
        // Only version 1 is accepted; any other byte throws UnsupportedVersion before the flag is
        // read.
        if (version < 1 || version > VERSION) {
            throw new UnsupportedVersion(version);
        }
        TestSuiteLoadTestOptions options = new TestSuiteLoadTestOptions();
        // The field name and default match those that writeOn passes, so the two must change
        // together.
        options.useDataSourceAutoStop = in.readBoolean("useDataSourceAutoStop", false);
        return options;
    }

    public void writeOn(SerializationOutput out) throws IOException {
        out.writeByteVersion(VERSION);
        out.writeBoolean(useDataSourceAutoStop, "useDataSourceAutoStop", false);
    }
}
