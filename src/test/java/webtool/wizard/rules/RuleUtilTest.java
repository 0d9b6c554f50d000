/*
 * Checks that the body text of a text node inside a link is the whole text of the link, including
 * the text nested in bold.
 */
package webtool.wizard.rules;

import static org.junit.Assert.assertEquals;

import com.ellelia.html.HTMLDataReader;

import java.io.StringReader;

import org.junit.Test;

public class RuleUtilTest
{
    @Test
    public void theBodyOfATextNodeIsTheBodyOfItsElement() throws Exception
    {
        String page = "<p>see <a href=\"x.html\">the <b>full</b> list</a> here</p>";
        // getNext on the a tag gives the node after it, the text "the ", whose body must still be
        // the full link text.
        assertEquals("the full list", RuleUtil.getBodyText(
            HTMLDataReader.getReader(null).parse(new StringReader(page), "test.html").tag("a").getNext(), false));
    }
}
