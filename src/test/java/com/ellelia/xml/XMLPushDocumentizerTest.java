/*
 * Checks that XMLPushDocumentizer spots the end of a top-level XML document as text is appended to
 * the buffer it watches, and checks the escaping and well-formedness helpers of XMLUtil.
 */
package com.ellelia.xml;

import junit.framework.TestCase;

/** Splitting a character stream into XML documents, as the document packetizing output does. */
public class XMLPushDocumentizerTest extends TestCase {

    /** Feeds the text one character at a time and returns where the first document ended, or -1. */
    private static int endOf(String text) {
        StringBuffer sb = new StringBuffer();
        // The documentizer watches the same buffer the loop grows, so each check sees one more
        // character.
        XMLPushDocumentizer d = new XMLPushDocumentizer(sb);
        for (int i = 0; i < text.length(); i++) {
            sb.append(text.charAt(i));
            if (d.isDocumentEnd()) {
                return i + 1;
            }
        }
        return -1;
    }

    public void testDocumentEnds() {
        // The '>' in the entity, the comment and the attribute, and the </a> inside CDATA, must
        // not end the document; only the real closing tag does, so the trailing <next/> is not
        // counted.
        String doc = "<?xml version=\"1.0\"?><!DOCTYPE a [<!ENTITY e \">\">]><!-- <b> --><a x='>'><b/><![CDATA[</a>]]></a>";
        assertEquals(doc.length(), endOf(doc + "<next/>"));
        assertEquals(4, endOf("<a/><b/>"));
        assertEquals(-1, endOf("<a><b></b>"));
    }

    public void testResetStartsANewDocument() {
        StringBuffer sb = new StringBuffer("<a></a>");
        XMLPushDocumentizer d = new XMLPushDocumentizer(sb);
        assertTrue(d.isDocumentEnd());
        StringBuffer next = new StringBuffer("<b>");
        d.setBuffer(next);
        // After setBuffer, reset drops the finished state, and text appended later to the new
        // buffer is seen.
        d.reset();
        assertFalse(d.isDocumentEnd());
        next.append("</b>");
        assertTrue(d.isDocumentEnd());
    }

    public void testEscaping() {
        assertEquals("a &lt;b&gt; &amp; \"c\"", XMLUtil.toXML("a <b> & \"c\"", true));
        assertEquals("&quot;x&quot;&#10;", XMLUtil.toXML("\"x\"\n", false));
        assertTrue(XMLUtil.isGoodXML("<a><b/></a>", true));
        assertFalse(XMLUtil.isGoodXML("<a><b></a>", true));
    }
}
