/*
 * Builds a fixed page skeleton in a new HTML DOM document. The head holds a script element that
 * loads traffic.js. The body holds a table whose tbody is the summary target and a div that is the
 * errors target. Callers get these elements through the getters and append rows and tables built
 * by the other templates in this same document.
 */
package webtool.report.templates;

import org.apache.html.dom.HTMLDocumentImpl;
import org.w3c.dom.Element;
import org.w3c.dom.html.HTMLDocument;
import org.w3c.dom.html.HTMLElement;
import org.w3c.dom.html.HTMLScriptElement;

/** The HTML page of a report: a summary table, the error tables below it, and the script that shows the traffic of an error. */
public class Report extends Template {

    private final HTMLElement ID_summary;
    private final HTMLElement ID_errors;
    private final HTMLScriptElement ID_trafficScript;

    public Report() {
        // The document is created here and shared through getDocument; fragments made with any
        // other document cannot be appended to these elements.
        super(new HTMLDocumentImpl());
        Element html = doc.createElement("html");
        doc.appendChild(html);
        HTMLElement head = add(html, "head", null);
        ID_trafficScript = (HTMLScriptElement) add(head, "script", "trafficScript");
        ID_trafficScript.setType("text/javascript");
        // The relative src is resolved against the location of the written page.
        ID_trafficScript.setSrc("traffic.js");
        HTMLElement body = add(html, "body", null);
        HTMLElement table = add(body, "table", null);
        ID_summary = add(table, "tbody", "summary");
        ID_errors = add(body, "div", "errors");
    }

    public HTMLDocument getDocument() {
        return doc;
    }

    public HTMLElement getElementSummary() {
        return ID_summary;
    }

    public HTMLElement getElementErrors() {
        return ID_errors;
    }

    public HTMLScriptElement getElementTrafficScript() {
        return ID_trafficScript;
    }
}
