/*
 * Builds a detached table that is full width with a border. Its caption reads "file (count)", and
 * the two parts are set by setTextFile and setTextCount. Its tbody receives TestErrorRow fragments
 * through getElementTestErrorRows.
 */
package webtool.report.templates;

import org.w3c.dom.html.HTMLDocument;
import org.w3c.dom.html.HTMLElement;
import org.w3c.dom.html.HTMLTableElement;

/** The table of the errors of one file in a test report: a caption with the file and the error count, then one TestErrorRow per error. */
public class TestToolTable extends Template {

    private final HTMLTableElement top;
    private final HTMLElement ID_file;
    private final HTMLElement ID_count;
    private final HTMLElement ID_testErrorRows;

    protected TestToolTable(HTMLDocument doc) {
        super(doc);
        top = (HTMLTableElement) add(null, "table", null);
        top.setWidth("100%");
        top.setBorder("1");
        HTMLElement caption = add(top, "caption", null);
        ID_file = add(caption, "b", "file");
        // The fixed " (" and ")" text nodes sit between the named elements, so setting file
        // "a.html" and count "3" shows "a.html (3)" with the parentheses kept.
        caption.appendChild(doc.createTextNode(" ("));
        ID_count = add(caption, "span", "count");
        caption.appendChild(doc.createTextNode(")"));
        // Created after the caption, which HTML requires as the first child of a table.
        ID_testErrorRows = add(top, "tbody", "testErrorRows");
    }

    public static TestToolTable create(HTMLDocument doc) {
        return new TestToolTable(doc);
    }

    public HTMLTableElement getFragment() {
        return top;
    }

    public HTMLElement getElementTestErrorRows() {
        return ID_testErrorRows;
    }

    public void setTextFile(String data) {
        setText(ID_file, data);
    }

    public void setTextCount(String data) {
        setText(ID_count, data);
    }
}
