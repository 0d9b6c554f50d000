/*
 * Builds the fixed help page in its constructor: a main heading, then one h3 and paragraph pair
 * for each of the four reference pages, added to the body in order.
 */
package webtool.ecmascript.interpret.doc;

/**
 * The page that explains how the reference pages are organized.
 */
public class HelpDoc extends TemplatePage {

    /**
     * No elements are kept in fields, so nothing on this page is filled in later.
     */
    public HelpDoc() {
        super("Help");
        add(body, "h1", null, "How This Reference Is Organized");
        add(body, "h3", null, "Overview");
        add(body, "p", null, "The overview lists the HTML tags and the object that represents each of them.");
        add(body, "h3", null, "Object");
        add(body, "p", null, "Each object page shows its inheritance, its subclasses, the tags it represents, "
            + "a summary of its fields and methods and the members it inherits.");
        add(body, "p", null, "Members shown in red are not implemented.");
        add(body, "h3", null, "Tree");
        add(body, "p", null, "The tree shows the inheritance of all objects.");
        add(body, "h3", null, "Index");
        add(body, "p", null, "The index lists all fields and methods by name.");
    }
}
