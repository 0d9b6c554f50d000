package webtool.ecmascript.interpret.doc;

import org.w3c.dom.html.HTMLElement;

/**
 * The page that shows the inheritance of all objects.
 */
public class OverviewTree extends TemplatePage {

    private HTMLElement ID_hierarchy;

    public OverviewTree() {
        super("Hierarchy");
        add(body, "h2", null, "Hierarchy For All Objects");
        ID_hierarchy = add(body, "ul", "hierarchy", null);
    }

    public HTMLElement getElementHierarchy() {
        return ID_hierarchy;
    }
}
