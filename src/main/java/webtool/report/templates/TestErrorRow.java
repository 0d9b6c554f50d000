/*
 * Builds a detached table row with five cells, four of them text cells set by the setText methods.
 * The traffic cell holds an anchor and two hidden inputs, all reached through their getters.
 * Callers fill the row and then append getFragment to the rows element of a TestToolTable.
 */
package webtool.report.templates;

import org.w3c.dom.html.HTMLAnchorElement;
import org.w3c.dom.html.HTMLDocument;
import org.w3c.dom.html.HTMLInputElement;
import org.w3c.dom.html.HTMLTableCellElement;
import org.w3c.dom.html.HTMLTableRowElement;

/** One error row of a test report: test, tool, data source, message, and a link that shows the request and response kept in hidden fields. */
public class TestErrorRow extends Template {

    private final HTMLTableRowElement top;
    private final HTMLTableCellElement ID_test;
    private final HTMLTableCellElement ID_tool;
    private final HTMLTableCellElement ID_dataSource;
    private final HTMLTableCellElement ID_message;
    private final HTMLTableCellElement ID_traffic;
    private final HTMLAnchorElement ID_trafficLink;
    private final HTMLInputElement ID_trafficReq;
    private final HTMLInputElement ID_trafficResp;

    protected TestErrorRow(HTMLDocument doc) {
        super(doc);
        // Not attached here; the row enters the page only when its fragment is appended.
        top = (HTMLTableRowElement) add(null, "tr", null);
        // These ids are fixed strings, so every row built in one document carries the same ones.
        ID_test = (HTMLTableCellElement) add(top, "td", "test");
        ID_tool = (HTMLTableCellElement) add(top, "td", "tool");
        ID_dataSource = (HTMLTableCellElement) add(top, "td", "dataSource");
        ID_message = (HTMLTableCellElement) add(top, "td", "message");
        ID_traffic = (HTMLTableCellElement) add(top, "td", "traffic");
        // No href or handler is set on the anchor here, only an id.
        ID_trafficLink = (HTMLAnchorElement) add(ID_traffic, "a", "trafficLink");
        ID_trafficReq = (HTMLInputElement) add(ID_traffic, "input", "trafficReq");
        // A hidden input shows nothing on the page but still carries a value in the document.
        ID_trafficReq.setAttribute("type", "hidden");
        ID_trafficResp = (HTMLInputElement) add(ID_traffic, "input", "trafficResp");
        ID_trafficResp.setAttribute("type", "hidden");
    }

    public static TestErrorRow create(HTMLDocument doc) {
        return new TestErrorRow(doc);
    }

    public HTMLTableRowElement getFragment() {
        return top;
    }

    public HTMLTableCellElement getElementTest() {
        return ID_test;
    }

    public HTMLTableCellElement getElementTool() {
        return ID_tool;
    }

    public HTMLTableCellElement getElementDataSource() {
        return ID_dataSource;
    }

    public HTMLTableCellElement getElementMessage() {
        return ID_message;
    }

    public HTMLTableCellElement getElementTraffic() {
        return ID_traffic;
    }

    public HTMLAnchorElement getElementTrafficLink() {
        return ID_trafficLink;
    }

    public HTMLInputElement getElementTrafficReq() {
        return ID_trafficReq;
    }

    public HTMLInputElement getElementTrafficResp() {
        return ID_trafficResp;
    }

    /**
     * Each setter replaces all of the cell's children, so a second call overwrites the text
     * instead of adding to it.
     */
    public void setTextTest(String data) {
        setText(ID_test, data);
    }

    public void setTextTool(String data) {
        setText(ID_tool, data);
    }

    public void setTextDataSource(String data) {
        setText(ID_dataSource, data);
    }

    public void setTextMessage(String data) {
        setText(ID_message, data);
    }

    /**
     * Only the anchor's text changes; the hidden inputs beside it in the traffic cell keep their
     * values, which setText on the whole cell would remove.
     */
    public void setTextTrafficLink(String data) {
        setText(ID_trafficLink, data);
    }
}
