/*
 * Checks, by identity, that the static Application.getContext() returns the same context object as
 * the TestApp built in setUp, and that this context is not null.
 */
package webtool.app;

import com.ellelia.api.Application;
import com.ellelia.test.TestCase;

import junit.framework.Test;
import junit.framework.TestSuite;

public class ApplicationTest extends TestCase {

	private TestApp app;

	/** Creates a new instance of ApplicationTest */
	public ApplicationTest(String name) {
		super(name);
	}


	public void setUp() throws Exception {
		super.setUp();
		app = TestApp.setUp(this);
	}

	/**
	 * Exits the app after the base teardown and drops the reference, so each test starts from a
	 * fresh setUp.
	 */
	public void tearDown() throws Exception {
		super.tearDown();
		app.exit();
		app = null;
	}

	public void testGetContext() {

		assertTrue(Application.getContext() == app.getContext());
		assertNotNull(Application.getContext());
	}

	public static Test suite() {
		return new TestSuite(ApplicationTest.class);
	}

	public static void main(String args[]) {
		TestCase.start(ApplicationTest.class, args);
	}

}
