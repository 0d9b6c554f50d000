/*
 * Checks that a colgroup-scoped header whose colspan cannot be read as a number is still accepted
 * when headers are collected.
 */
package webtool.wizard.rules.Accessibility.HTML;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ellelia.html.HTMLData;
import com.ellelia.html.HTMLDataReader;

import java.io.StringReader;

import org.junit.Test;

public class TableAccessibilityTest
{
    @Test
    public void aColgroupHeaderWithAnUnreadableColspanIsPassedOver() throws Exception
    {
        String page = "<table><tr><th scope=\"colgroup\" colspan=\"two\">h</th></tr><tr><td>c</td></tr></table>";
        HTMLData data = HTMLDataReader.getReader(null).parse(new StringReader(page), "test.html");
        // The table check is started before the header is collected and before the cell is looked
        // up.
        TableAccessibility.startNewTableCheck(data.tag("table"), null);
        assertTrue(TableAccessibility.collectHeaderScopeIndicators(data.tag("th"), null));
        // The colspan "two" is not a number, so the data cell below it is not placed in any
        // header's scope.
        assertFalse(TableAccessibility.isInAHeaderCellScope(data.tag("td"), null));
    }
}
