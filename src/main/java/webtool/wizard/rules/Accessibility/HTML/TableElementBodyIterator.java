package webtool.wizard.rules.Accessibility.HTML;

import com.ellelia.html.BeginAnchor;
import com.ellelia.html.EndAnchor;
import com.ellelia.html.HTMLConstants;
import com.ellelia.html.HTMLNode;
import com.ellelia.util.UnreachableCodeException;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Returns the nodes between a start anchor and its end in flat getNext order, so descendants are
 * returned as well. The end node itself is never returned.
 */
class TableElementBodyIterator implements Iterator {
    private final static String NL_BODY_ENUMERATOR = "BodyEnumerator";

    private final static String NL_METHOD_NOT_SUPPORTED = "Method Not Supported"; //$NON-NLS-1$

    /**
     * The next node to be returned by next(), and the node at which
     * the enumeration stops.
     */
    protected HTMLNode top, end;

    // element ids that terminate a table cell without an end tag
    private static final int[] endOfCellElements = { 155, 159, 162, 154, 160, 158 };

    // element ids that terminate a table row without an end tag
    private static final int[] endOfRowElements = { 162, 154, 160, 158 };

    /**
     * Creates the enumeration for the body of a requested HTML element.
     * Allows for unclosed table cells and rows.
     * @param head BeginAnchor the BeginAnchor of the element whose body is
     * to be enumerated.
     */
    TableElementBodyIterator(BeginAnchor head) {
        // If no end is found, iteration runs until getNext returns null.
        top = head.getNext();
        end = getEnd(head);
    }

    public void remove() {
        throw new UnreachableCodeException(NL_METHOD_NOT_SUPPORTED);
    }

    public boolean hasNext() {
        return (top != null && top != end);
    }

    public Object next() {
        if (top == null || top == end) {
            throw new NoSuchElementException(NL_BODY_ENUMERATOR);
        }

        Object ret = top;
        top = top.getNext();
        return ret;
    }

    private HTMLNode getEnd(BeginAnchor head) {
        // An explicit end tag always wins. Only elements with ids 162, 155 and 159 get an inferred
        // end; any other unclosed element iterates to the end of the node chain.
        HTMLNode end = head.getEnd();
        if (end == null) {
            int id = head.getID();
            if (id == 162) {
                end = getTREnd(head);
            } else if (id == 155 || id == 159) {
                end = getTDorTHEnd(head);
            }
        }
        return end;
    }

    private HTMLNode getTREnd(BeginAnchor tableRow) {
        HTMLNode next = tableRow.getNext();
        if (next != null) {
            int id = next.getID();
            // A row ends at the first node whose id is in endOfRowElements, or at a table end tag.
            // Cells are skipped whole, so their contents cannot end the row.
            while (next != null && !isEndOfRowElementId(id) && !isEndingTableTag(next, id)) {
                if (id == 155 || id == 159) {
                    next = getTDorTHEnd((BeginAnchor) next);
                } else {
                    next = next.getNext();
                }
                if (next != null) {
                    id = next.getID();
                }
            }
        }
        return next;
    }

    private HTMLNode getTDorTHEnd(BeginAnchor tableCell) {
        HTMLNode end = tableCell.getEnd();
        if (end == null) {
            HTMLNode next = tableCell;
            int id = -1;
            // A nested table is skipped as a whole, so its cells do not end this cell. A nested
            // table without an end makes next null and ends the search.
            do {
                next = next.getNext();
                if (next != null) {
                    id = next.getID();
                    // skip over a nested table
                    while (id == 153) {
                        next = ((BeginAnchor) next).getEnd();
                        if (next != null) {
                            next = next.getNext();
                        }
                        id = (next != null) ? next.getID() : -1;
                    }
                }
            } while (next != null && !isEndOfCellElementId(next.getID()) && !isEndingTableTag(next, id));
            end = next;
        }
        return end;

    }

    private boolean isEndingTableTag(HTMLNode node, int id) {
        boolean ret = false;
        // id 1 marks an end tag
        if (id == HTMLConstants.ID_END) {
            // Every node with id 1 is assumed to be an EndAnchor.
            BeginAnchor begin = ((EndAnchor) node).getBegin();
            if (begin != null) {
                ret = (begin.getID() == 153);
            }
        }
        return ret;
    }

    private boolean isEndOfCellElementId(int id) {
        for (int i = 0; i < endOfCellElements.length; i++) {
            if (id == endOfCellElements[i]) {
                return true;
            }
        }
        return false;
    }

    private boolean isEndOfRowElementId(int id) {
        for (int i = 0; i < endOfRowElements.length; i++) {
            if (id == endOfRowElements[i]) {
                return true;
            }
        }
        return false;
    }
}
