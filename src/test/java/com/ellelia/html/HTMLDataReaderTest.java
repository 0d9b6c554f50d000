/*
 * Checks the node list the HTML reader builds. parse runs a new reader over a string and returns
 * HTMLData, whose tag lookup gives the first begin anchor for a tag name. Each node links to the
 * next node and to its parent, and each begin anchor and end anchor link to one another. The tests
 * cover nesting, line numbers, missing, stray, overlapping and implied ends, attribute editing,
 * character entities, comments, scripts, ASP scriptlets, and the charset taken from meta tags.
 */
package com.ellelia.html;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.io.StringReader;

import org.junit.Test;

public class HTMLDataReaderTest
{
    private static HTMLData parse(String page) throws Exception
    {
        return HTMLDataReader.getReader(null).parse(new StringReader(page), "test.html");
    }

    @Test
    public void nestingLinksParentsEndsAndLines() throws Exception
    {
        String page = "<html>\n<body>\r\n<table><tr><td>cell</td></tr></table>\n</body></html>";
        HTMLData data = parse(page);
        BeginAnchor td = data.tag("TD");
        // IDs are numbers the reader assigns to each tag name; text nodes get 0.
        assertEquals(155, td.getID());
        assertEquals(162, td.getParent().getID());
        assertTrue(td.isChildOfTag(153));
        assertEquals(1, data.tag("table").getElementsByTagName("TD").getLength());
        assertEquals(3, td.getLine());
        // The text "cell" follows the TD in the node list with the TD as its parent, and the </td>
        // end anchor comes right after it, linked back to the TD.
        HTMLNode text = td.getNext();
        assertEquals(0, text.getID());
        assertSame(td, text.getParent());
        assertSame(td.getEnd(), text.getNext());
        assertSame(td, td.getEnd().getBegin());
        assertEquals(4, data.tag("body").getEnd().getLine());
        // getData returns the page text unchanged, line ends included.
        assertEquals(page, data.getData());
    }

    @Test
    public void unclosedStrayOverlappingAndImpliedEnds() throws Exception
    {
        // The second li ends the first one implicitly, so the first has no end anchor of its own,
        // and both belong to the ul. The </p> has no opening tag and stays a stray end anchor with
        // no begin.
        HTMLData data = parse("<ul><li>one<li>two</ul></p><b><i>x</b>y</i><div>open");
        BeginAnchor li = data.tag("li");
        BeginAnchor li2 = li.nextSimilar();
        assertSame(data.tag("ul"), li2.getParent());
        assertNull(li.getEnd());
        EndAnchor stray = (EndAnchor) data.tag("ul").getEnd().getNext();
        assertEquals("p", stray.getTag());
        assertNull(stray.getBegin());
        // In <b><i>x</b>y</i> the b ends inside the i; the reader records b as the i's overlap and
        // still pairs the i with the later </i>.
        BeginAnchor i = data.tag("i");
        assertSame(data.tag("b"), i.getOverlap());
        assertEquals("</i>", i.getEnd().getBody());
        // A div left open at the end of the page has no end anchor.
        assertNull(data.tag("div").getEnd());
        // An open p ends before a div, which leaves the first div with no parent, while the second
        // div, inside ins, takes the ins as its parent.
        HTMLData para = parse("<p>one<div>two</div><p><ins><div>three</div></ins>");
        assertNull(para.tag("div").getParent());
        assertSame(para.tag("ins"), para.tag("div").nextSimilar().getParent());
        // A new tr ends the open tr and td, so the second row's parent is the table again.
        HTMLData rows = parse("<table><tr><td>a<tr><td>b</table>");
        assertSame(rows.tag("table"), rows.tag("tr").nextSimilar().getParent());
        // The meta stays inside the head, but the text after it falls outside the head, so that
        // text's parent is null.
        HTMLData head = parse("<head><title>t</title> <meta>x");
        assertSame(head.tag("head"), head.tag("meta").getParent());
        assertNull(head.tag("meta").getNext().getParent());
    }

    @Test
    public void attributesWithAndWithoutQuotes() throws Exception
    {
        // The tag mixes unquoted, single-quoted and double-quoted values, a > inside quotes, an
        // attribute with no value and spaces around =.
        HTMLData data = parse("<input type=CheckBox name='a b' value=\"x>y\" checked id = z >");
        BeginAnchor in = data.tag("input");
        assertEquals(79, in.getID());
        // Attribute names match regardless of case, and an attribute with no value reads as ""
        // while counting as true.
        assertEquals("a b", in.tokenValue("NAME"));
        assertEquals("x>y", in.getAttribute("value"));
        assertEquals("z", in.tokenValue("id"));
        assertEquals("", in.tokenValue("checked"));
        assertTrue(in.booleanTokenValue("checked"));
        assertFalse(BeginAnchor.getBooleanTokenValue(in.getBody(), "disabled"));
        assertNull(in.getNext());
        // Editing rewrites the body in place: the changed name is written in double quotes, and
        // checked is removed together with its space. The new title goes before the closing > in
        // single quotes because its value contains double quotes, and the other attributes keep
        // their original spelling.
        in.setAttribute("name", "c");
        in.removeAttribute("checked");
        in.setAttribute("title", "say \"hi\"");
        assertEquals("<input type=CheckBox name=\"c\" value=\"x>y\" id = z title='say \"hi\"' >", in.getBody());
        // removeSelfClosingMark drops the / from <br/>.
        BeginAnchor br = parse("<br/>").tag("br");
        assertTrue(br.isSelfClosing());
        br.removeSelfClosingMark();
        assertEquals("<br>", br.getBody());
    }

    @Test
    public void entities()
    {
        // Named, decimal and hex entities are decoded, while an unknown name and a lone & are left
        // as they are.
        assertEquals("a & b < \u00e9 \u00a9 & &bogus; &", HTMLUtil.processCharacterEntities("a &amp; b &lt; &eacute; &#169; &#x26; &bogus; &"));
        // Starting at index 1, just after the &, stripEntityValue returns the name up to the
        // semicolon, or null when no name follows.
        assertEquals("nbsp", HTMLUtil.stripEntityValue("&nbsp; x", 1));
        assertNull(HTMLUtil.stripEntityValue("& x", 1));
        // getRepresentation gives the decimal numeric form of a named entity.
        assertEquals("&#160;", HTMLUtil.getRepresentation("nbsp"));
        assertTrue(HTMLUtil.isReservedEntity("amp"));
    }

    @Test
    public void commentsScriptsAndDeclarations() throws Exception
    {
        // Inside the comment and the script, <b> and </b> are not read as tags.
        String page = "<!DOCTYPE html><!-- a <b> --><script>\nif (a<b) x='</b>';\n</script><p>t</p>";
        HTMLData data = parse(page);
        // top gives the first node, which here is the DOCTYPE declaration.
        assertEquals(174, data.top().getID());
        HTMLComment comment = data.getComments();
        assertEquals("<!-- a <b> -->", comment.getBody());
        assertNull(comment.nextSimilar());
        BeginAnchor script = data.tag("script");
        HTMLNode body = script.getNext();
        assertTrue(body instanceof HTMLScript);
        assertEquals("\nif (a<b) x='</b>';\n", body.getBody());
        assertSame(script.getEnd(), body.getNext());
        assertEquals(3, script.getEnd().getLine());
        assertEquals(page, data.getData());
        // A reader set to TYPE_ASP turns <% ... %> into an HTMLScriptlet even with a < inside,
        // placed right after the text node "a". getReader returns an HTMLReader, so the reader is
        // cast to HTMLDataReader to call parse.
        HTMLReader asp = HTMLDataReader.getReader(null);
        asp.setType(HTMLConstants.TYPE_ASP);
        HTMLData aspData = ((HTMLDataReader) asp).parse(new StringReader("a<% if x<y %>b"), null);
        assertTrue(aspData.top().getNext() instanceof HTMLScriptlet);
    }

    @Test
    public void aMetaCharsetThatIsNoCharsetNameIsPassedOver() throws Exception
    {
        // The first meta's charset "utf 8" is not a charset name, so it is skipped and the
        // encoding comes from the Content-Type meta.
        HTMLData data = parse("<head><meta charset=\"utf 8\"><meta http-equiv=\"Content-Type\" content=\"text/html; charset=ISO-8859-1\"></head>");
        assertEquals("ISO-8859-1", data.getEncoding());
    }
}
