package webtool.tool;

import java.io.BufferedReader;
import java.io.StringReader;

import junit.framework.TestCase;

/**
 * A page's regression check: the first content becomes the control, changed lines fail the check,
 * and differences the user chose to ignore pass it.
 */
public class RegressionInfoTest extends TestCase
{
	private static int check(RegressionInfo info, String content) throws Exception
	{
		info.check(new BufferedReader(new StringReader(content)), null, "page", false);
		return info.getStatus();
	}

	public void testChangesFailUntilIgnored() throws Exception
	{
		RegressionInfo info = new RegressionInfo();
		assertEquals(1, check(info, "<h1>Shop</h1>\n<p>3 items</p>\n"));
		assertEquals("<h1>Shop</h1>\n<p>3 items</p>\n", info.getControl());
		assertEquals(1, check(info, "<h1>Shop</h1>\n<p>3 items</p>\n"));

		assertEquals(2, check(info, "<h1>Shop</h1>\n<p>4 items</p>\n"));
		assertEquals(1, info.getDifferences().size());
		info.ignoreCurrentDifferences();
		assertEquals(1, check(info, "<h1>Shop</h1>\n<p>4 items</p>\n"));
		assertEquals(2, check(info, "<h2>Shop</h2>\n<p>4 items</p>\n"));
	}
}
