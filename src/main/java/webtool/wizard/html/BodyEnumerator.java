/*
 * Enumerates the nodes lying strictly between a begin tag and its end tag by following getNext
 * links.
 */
package webtool.wizard.html;

import com.ellelia.html.BeginAnchor;
import com.ellelia.html.HTMLNode;

import java.util.Enumeration;
import java.util.NoSuchElementException;

/**
 * Enumerate the nodes in the body
 */

class BodyEnumerator implements Enumeration {
    private static final String NL_BODY_ENUMERATOR = "BodyEnumerator";
    protected HTMLNode top;
    protected HTMLNode end;

    BodyEnumerator(BeginAnchor head) {
        // skip the head itself
        top = head.getNext();
        // Enumeration stops on reaching this node. If the tag has no end, it is null, and the walk
        // then runs to the document's end.
        end = head.getEnd();
    }
    public boolean hasMoreElements() {
        if (top == null || top == end)
            return false;
        else
            return true;
    }
    public Object nextElement() {
        // This uses the same stop test as hasMoreElements, and a call past the end throws
        // NoSuchElementException.
        if (top != null && top != end) {
            Object ret = top;
            top = top.getNext();
            return ret;
        } else
            throw new NoSuchElementException(NL_BODY_ENUMERATOR);
    }
}
