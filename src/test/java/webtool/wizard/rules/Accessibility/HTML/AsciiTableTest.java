/*
 * Checks that a preformatted block with a long run of dashes followed by text on the same line is
 * not taken as a dash-divided ASCII table.
 */
package webtool.wizard.rules.Accessibility.HTML;

import static org.junit.Assert.assertFalse;

import com.ellelia.html.HTMLDataReader;

import java.io.StringReader;

import org.junit.Test;

public class AsciiTableTest
{
    /**
     * The test fails if the dash check takes longer than ten seconds.
     */
    @Test(timeout = 10000)
    public void aLongDashRunFollowedByTextIsNoDivider() throws Exception
    {
        String dashes = "--------------------";
        // Four copies of the dash string are joined, then a space and a word come before the
        // newline.
        String page = "<pre>" + dashes + dashes + dashes + dashes + " total\n</pre>";
        assertFalse(AsciiTable.isDividedByDashes(
            HTMLDataReader.getReader(null).parse(new StringReader(page), "test.html").tag("pre"), null));
    }
}
