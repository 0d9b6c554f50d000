/*
 * Yields the nodes before stop in reverse document order, nearest first, by collecting from
 * data.top() forward and reading the list backward.
 */
package webtool.wizard.html;

import com.ellelia.html.HTMLData;
import com.ellelia.html.HTMLNode;
import com.ellelia.util.ReverseEnumerator;

import java.util.Vector;

class PrevEnumerator extends ReverseEnumerator
{
    PrevEnumerator(HTMLData data, HTMLNode stop) {
        super(new Vector<>());

        HTMLNode top = data.top();
        while (top != null && top != stop) {
            v.addElement(top);
            top = top.getNext();
        }
        // Example: for top A, B, C, then stop, v is [A, B, C] and idx is 2, so C comes first. When
        // stop is the top node, idx is -1 and nothing is yielded.
        idx = v.size() - 1;
    }
}
