package webtool.test;

import com.ellelia.test.TestCase;

import webtool.errview.ReportUtil;

/**
 * Test the utility methods in <code>ReportUtil</code>.
 */
public class ReportUtilTest extends TestCase {

	/**
	 * Expected results show the first argument counts non-passing tests: (0,1) gives 100, (1,2)
	 * gives 50, and (2,3) gives about 33.3.
	 */
	private final double all = ReportUtil.percentagePassed(0, 1);

	private final double half = ReportUtil.percentagePassed(1, 2);

	private final double third = ReportUtil.percentagePassed(2, 3);

	/**
	 * A zero total must yield 0, not a division error or NaN.
	 */
	private final double none = ReportUtil.percentagePassed(0, 0);

	/** Construct a test case with given name */
	public ReportUtilTest(String name) {
		super(name);
	}

	// suite method
	public static junit.framework.Test suite() {
		return new junit.framework.TestSuite(ReportUtilTest.class);
	}

	// main method; test this class
	public static void main(String[] args) {
		start(ReportUtilTest.class, args);
	}

	/**
	 * Test the method <code>ReportUtil.formatPercentage</code>.
	 * @throws Exception
	 */
	public void testFormatPercentage() throws Exception {
		assertEquals(ReportUtil.formatPercentage(all),"100.0");
		assertEquals(ReportUtil.formatPercentage(half),"50.0");
		// formatPercentage keeps one decimal: 33.333… becomes "33.3".
		assertEquals(ReportUtil.formatPercentage(third),"33.3");
		assertEquals(ReportUtil.formatPercentage(none),"0.0");
	}
	

	/**
	 * Test the method <code>ReportUtil.percentagePassed</code>.
	 * @throws Exception
	 */
	public void testPercentagePassed() throws Exception {
		// Loose enough to accept 33.333… against 33.3.
		double tolerance = 0.1;
		assertTrue(Math.abs(all - 100.0) < tolerance);
		assertTrue(Math.abs(half - 50.0) < tolerance);
		assertTrue(Math.abs(third - 33.3) < tolerance);
		assertTrue(Math.abs(none - 0.0) < tolerance);
	}
}
