/*
 * Keeps ElementSelection entries in the order they were added, for access by position. getXPath
 * and getTarget read the entry at an index, which must be within 0 to size() - 1.
 */
package webtool.xml.encryption;

import java.util.Vector;

/**
 * The ordered list of elements an XML security tool works on.
 */
public class ElementSelectionData
{
    /**
     * Duplicate entries are kept.
     */
    private Vector<ElementSelection> selections = new Vector<ElementSelection>();

    public int size()
    {
        return selections.size();
    }

    public void clear()
    {
        selections.clear();
    }

    public void add(ElementSelection selection)
    {
        selections.add(selection);
    }

    public String getXPath(int index)
    {
        return selections.get(index).getXPath();
    }

    public String getTarget(int index)
    {
        return selections.get(index).getTarget();
    }
}
