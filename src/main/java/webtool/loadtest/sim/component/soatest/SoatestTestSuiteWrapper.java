package webtool.loadtest.sim.component.soatest;

import java.util.Iterator;
import java.util.Vector;

import webtool.test.Test;
import webtool.test.TestSuite;

/** A test suite as a part of a load-test profile: its nested suites are wrappers too, its other tests stand as they are. */
public class SoatestTestSuiteWrapper {

    private final TestSuite suite;
    private final Vector profileRunnables = new Vector();

    public SoatestTestSuiteWrapper(TestSuite suite) {
        this.suite = suite;
        for (Iterator it = suite.getTests().iterator(); it.hasNext();) {
            Test test = (Test) it.next();
            if (test instanceof TestSuite) {
                profileRunnables.addElement(new SoatestTestSuiteWrapper((TestSuite) test));
            } else {
                profileRunnables.addElement(test);
            }
        }
    }

    public TestSuite getTestSuite() {
        return suite;
    }

    public Vector getProfileRunnables() {
        return profileRunnables;
    }

    public String toString() {
        return suite.toString();
    }
}
