/*
 * Builds a detached table row with two cells: a narrow, right-aligned cell holding the count in
 * bold, and a cell holding the description. Callers set both texts and append getFragment to a
 * tbody, such as the summary of a Report.
 */
package webtool.report.templates;

import org.w3c.dom.html.HTMLDocument;
import org.w3c.dom.html.HTMLElement;
import org.w3c.dom.html.HTMLTableCellElement;
import org.w3c.dom.html.HTMLTableRowElement;

/** A summary row of a report, a count and its description, on a white background. */
public class Summary1 extends Template {

    private final HTMLTableRowElement top;
    private final HTMLElement ID_count;
    private final HTMLElement ID_description;

    protected Summary1(HTMLDocument doc, String color) {
        super(doc);
        // With a null parent the row stays outside the document tree until a caller appends it.
        top = (HTMLTableRowElement) add(null, "tr", null);
        // The colour comes from the constructor, so a subclass only passes its own shade.
        top.setAttribute("bgcolor", color);
        HTMLTableCellElement cell = (HTMLTableCellElement) add(top, "td", null);
        cell.setAlign("right");
        cell.setWidth("10%");
        ID_count = add(cell, "b", "count");
        cell = (HTMLTableCellElement) add(top, "td", null);
        ID_description = add(cell, "span", "description");
    }

    public static Summary1 create(HTMLDocument doc) {
        return new Summary1(doc, "#FFFFFF");
    }

    public HTMLTableRowElement getFragment() {
        return top;
    }

    public void setTextCount(String data) {
        setText(ID_count, data);
    }

    public void setTextDescription(String data) {
        setText(ID_description, data);
    }
}
