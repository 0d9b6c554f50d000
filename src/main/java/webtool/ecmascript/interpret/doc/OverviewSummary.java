/*
 * Builds the overview page: a heading, an empty stats div and a tag table whose first row holds
 * the headings Tag and Object. The builder adds rows after that first row. ExampleRow fragments
 * are made in this page's document so they can be appended to the table.
 */
package webtool.ecmascript.interpret.doc;

import org.w3c.dom.html.HTMLElement;

/**
 * The first page: statistics of the implementation and the table of HTML tags with their objects.
 */
public class OverviewSummary extends TemplatePage {

    private HTMLElement ID_stats;

    private HTMLElement ID_tagSummary;

    public OverviewSummary() {
        super("Overview");
        add(body, "h2", null, "JavaScript DOM");
        ID_stats = add(body, "div", "stats", null);
        // The table carries its own id, and rows appended to it follow the heading row.
        ID_tagSummary = add(body, "table", "tagSummary", null);
        ID_tagSummary.setAttribute("border", "1");
        ID_tagSummary.setAttribute("width", "100%");
        HTMLElement head = add(ID_tagSummary, "tr", null, null);
        add(head, "th", null, "Tag");
        add(head, "th", null, "Object");
    }

    public HTMLElement getElementStats() {
        return ID_stats;
    }

    public HTMLElement getElementTagSummary() {
        return ID_tagSummary;
    }

    public ExampleRow createFragmentExampleRow() {
        return new ExampleRow(doc);
    }
}
