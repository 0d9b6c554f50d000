/*
 * Builds an environment configuration for a new test suite with two environment references loaded
 * from .env files, marks only the second active, copies the configuration with CopyUtil, and
 * checks that exactly one environment in the copy is still active. This shows that the active flag
 * survives the copy.
 */
package webtool.test;

import com.ellelia.file.BaseFile;
import com.ellelia.test.TestCase;
import com.ellelia.util.CopyUtil;
import com.ellelia.util.RelativeLocation;

import java.util.Iterator;

import webtool.environment.Environment;
import webtool.environment.EnvironmentConfiguration;
import webtool.environment.EnvironmentReference;

/**
 * Tests serialization and copy utilities.
 */
public class EnvironmentsTest extends TestCase {

    public EnvironmentsTest(String name) {
        super(name);
    }

    public void testEnvironmentReferenceSerialization() throws Exception {
        //NOTE: This does not check for nesting yet.
        TestSuite ts = new TestSuite();
        EnvironmentConfiguration config = new EnvironmentConfiguration(ts);
        EnvironmentReference ref = new EnvironmentReference("calculator");
        ref.setLocation(new RelativeLocation(new BaseFile(getFile("calculator.env")), 
                ref, false));
        // The return value is not used; the call is made on each reference before it is added.
        ref.getApplyableConfigurations();
        config.add(ref);

        ref = new EnvironmentReference("store");
        ref.setLocation(new RelativeLocation(new BaseFile(getFile("store.env")), 
                ref, false));
        ref.getApplyableConfigurations();
        ref.setActive(true);
        config.add(ref);

        // The copy takes the suite as its second argument, and the count that follows must be 1,
        // matching the single reference marked active.
        config = (EnvironmentConfiguration) CopyUtil.copy(config, ts);
        Iterator it = config.getEnvironments().iterator();
        int ctr = 0;
        while (it.hasNext()) {
            Environment environment = (Environment) it.next();
            if (environment.isActive()) {
                ctr++;
            }
        }
        assertEquals(1, ctr);
    }

    public static junit.framework.Test suite() {
        return new junit.framework.TestSuite(EnvironmentsTest.class);
    }
    
    public static void main(String[] args) {
        start(EnvironmentsTest.class, args);
    }
}
