/*
 * Builds the index page: a bar of letter links followed by an empty div that the builder fills
 * with entries.
 */
package webtool.ecmascript.interpret.doc;

import org.w3c.dom.html.HTMLElement;

/**
 * The page that lists all fields and methods by name.
 */
public class IndexAll extends TemplatePage {

    private HTMLElement ID_index;

    public IndexAll() {
        super("Index");
        HTMLElement letters = add(body, "p", null, null);
        // Each letter links to an anchor of the form _X_, e.g. "#_B_" for B.
        for (char c = 'A'; c <= 'Z'; c++) {
            HTMLElement a = add(letters, "a", null, String.valueOf(c));
            a.setAttribute("href", "#_" + c + "_");
            letters.appendChild(createTextNode(" "));
        }
        ID_index = add(body, "div", "index", null);
    }

    public HTMLElement getElementIndex() {
        return ID_index;
    }
}
