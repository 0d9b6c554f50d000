/*
 * Iterates over the nodes between a begin anchor and the node where its content ends, following
 * getNext and never returning the end node itself. When the anchor records no end, one is inferred
 * by scanning forward for ids 162, 155 and 159. For any other id without a recorded end, iteration
 * runs to the end of the list.
 */
package webtool.wizard.rules.HTML;

import com.ellelia.html.BeginAnchor;
import com.ellelia.html.EndAnchor;
import com.ellelia.html.HTMLConstants;
import com.ellelia.html.HTMLNode;
import com.ellelia.util.UnreachableCodeException;

import java.util.Iterator;
import java.util.NoSuchElementException;

class TableElementBodyIterator implements Iterator
{
  protected HTMLNode top;
  protected HTMLNode end;
  private static final String NL_BODY_ENUMERATOR = "BodyEnumerator";
  private static final String NL_METHOD_NOT_SUPPORTED = "Method Not Supported";

  private final int[] endOfCellElements = new int[]{
    155,
    159,
    162,
    154,
    160,
    158,
  };

  private final int[] endOfRowElements = new int[]{
    162,
    154,
    160,
    158,
  };

  /**
   * The end is fixed once here, and iteration stops when top reaches it by reference or when the
   * list runs out.
   */
  TableElementBodyIterator(BeginAnchor head)
  {
    top = head.getNext();
    end = getEnd(head);
  }

  public void remove()
  {
    throw new UnreachableCodeException(NL_METHOD_NOT_SUPPORTED);
  }

  public boolean hasNext()
  {
    if (top == null || top == end)
    {
      return false;
    }
    return true;
  }

  /**
   * Returns the current node and then advances, so the end node itself is never handed out.
   */
  public Object next()
  {
    if (top == null || top == end)
    {
      throw new NoSuchElementException(NL_BODY_ENUMERATOR);
    }
    Object ret = top;
    top = top.getNext();
    return ret;
  }

  /**
   * Prefers the end the anchor records. Only ids 162, 155 and 159 have a fallback, so other ids
   * without an end give null.
   */
  private HTMLNode getEnd(BeginAnchor head)
  {
    HTMLNode end = head.getEnd();
    if (end == null)
    {
      int id = head.getID();
      if (id == 162)
      {
        end = getTREnd(head);
      }
      else if (id == 155 || id == 159)
      {
        end = getTDorTHEnd(head);
      }
    }
    return end;
  }

  /**
   * Steps past each cell as a whole through getTDorTHEnd, so ids inside cells never stop the row.
   * Example: row, cell A, text, cell B, text, row: cell A ends at cell B, cell B ends at the
   * second row, and its id 162 stops the loop and is returned.
   */
  private HTMLNode getTREnd(BeginAnchor tableRow)
  {
    HTMLNode next = tableRow.getNext();
    int id;
    if (next != null)
    {
      id = next.getID();
      while (next != null &&
             !isEndOfRowElementId(id) &&
             !isEndingTableTag(next, id))
      {
        if (id == 155 || id == 159)
        {
          next = getTDorTHEnd((BeginAnchor)next);
        }
        else
        {
          next = next.getNext();
        }
        if (next != null)
        {
          id = next.getID();
        }
      }
    }
    return next;
  }

  /**
   * With no recorded end, scans forward and stops at the first id in endOfCellElements or at an
   * end tag whose begin has id 153. It returns null if the list runs out first.
   */
  private HTMLNode getTDorTHEnd(BeginAnchor tableCell)
  {
    HTMLNode end = tableCell.getEnd();
    if (end == null)
    {
      HTMLNode next = tableCell;
      int id = -1;
      do
      {
        next = next.getNext();
        if (next != null)
        {
          id = next.getID();
          // skip over a nested table as a whole
          while (id == 153)
          {
            // Jumps to the nested element's end and then one node past it. A following 153 is
            // skipped the same way, and a missing end leaves id at -1 so the do-while stops.
            next = ((BeginAnchor)next).getEnd();
            if (next != null)
            {
              next = next.getNext();
            }
            id = next != null ? next.getID() : -1;
          }
        }
      }
      while (next != null &&
             !isEndOfCellElementId(next.getID()) &&
             !isEndingTableTag(next, id));
      end = next;
    }
    return end;
  }

  private boolean isEndingTableTag(HTMLNode node, int id)
  {
    boolean ret = false;  // true for the end tag of an enclosing table
    if (id == HTMLConstants.ID_END)
    {
      BeginAnchor begin = ((EndAnchor)node).getBegin();
      if (begin != null)
      {
        ret = begin.getID() == 153;
      }
    }
    return ret;
  }

  private boolean isEndOfCellElementId(int id)
  {
    for (int i = 0; i < endOfCellElements.length; i++)
    {
      if (id == endOfCellElements[i])
      {
        return true;
      }
    }
    return false;
  }

  private boolean isEndOfRowElementId(int id)
  {
    for (int i = 0; i < endOfRowElements.length; i++)
    {
      if (id == endOfRowElements[i])
      {
        return true;
      }
    }
    return false;
  }

}
