/*
 * Walks forward from a start node through getNext until null, yielding the start node itself
 * first. A null start gives an empty enumeration.
 */
package webtool.wizard.html;

import com.ellelia.html.HTMLNode;

import java.util.Enumeration;
import java.util.NoSuchElementException;

class NextEnumerator implements Enumeration
{
    private static final String NL_NEXT_ENUMERATOR = "NextEnumerator";

    protected HTMLNode node;

    NextEnumerator(HTMLNode first) {
        node = first;
    }

    public boolean hasMoreElements() {
        if (node != null) {
            return true;
        }
        return false;
    }

    /**
     * Returns the current node and advances; once past the end it throws NoSuchElementException.
     */
    public Object nextElement() {
        if (node == null) {
            throw new NoSuchElementException(NL_NEXT_ENUMERATOR);
        }
        Object ret = node;
        node = node.getNext();
        return ret;
    }
}
