/*
 * Builds the template page for one object as a DOM document, all at construction time. It has two
 * navigation bars around a heading, the hierarchy, subclasses, tags, description, field and method
 * summary tables, and places for inherited members. Named elements are kept in fields and handed
 * out by getters so a builder can fill them. The createFragment methods make rows and tables in
 * this same document so they can be appended here. Text setters change the first text node under
 * an element, so they depend on the placeholder text the constructor puts there.
 */
package webtool.ecmascript.interpret.doc;

import org.w3c.dom.html.HTMLElement;

/**
 * The page of one object: navigation, inheritance, subclasses, tags, field and method summaries and inherited
 * members.
 */
public class ClassDetail extends TemplatePage {

    private HTMLElement ID_interfaceName;
    private HTMLElement ID_heirarchy;
    private HTMLElement ID_children;
    private HTMLElement ID_subclasses;
    private HTMLElement ID_tags;
    private HTMLElement ID_tagList;
    private HTMLElement ID_classDescription;
    private HTMLElement ID_fields;
    private HTMLElement ID_fieldSummary;
    private HTMLElement ID_methods;
    private HTMLElement ID_methodSummary;
    private HTMLElement ID_placeInheritedFields;
    private HTMLElement ID_placeInheritedMethods;

    /**
     * Elements appear in the body in call order, so calling navigation first and last puts one bar
     * at the top and one at the bottom.
     */
    public ClassDetail() {
        super("Object");
        navigation();
        add(body, "hr", null, null);
        HTMLElement h2 = add(body, "h2", null, null);
        ID_interfaceName = add(h2, "span", "interfaceName", "Object");
        // The single space is a placeholder text node that later text changes or lookups can find.
        ID_heirarchy = add(body, "div", "heirarchy", " ");
        ID_children = add(body, "dl", "children", null);
        // The inner add puts the bold label inside the dt, and the dd after it holds the
        // subclasses span.
        add(add(ID_children, "dt", null, null), "b", null, "Direct Known Subclasses:");
        ID_subclasses = add(add(ID_children, "dd", null, null), "span", "subclasses", " ");
        ID_tags = add(body, "dl", "tags", null);
        add(add(ID_tags, "dt", null, null), "b", null, "HTML Tags:");
        ID_tagList = add(add(ID_tags, "dd", null, null), "span", "tagList", " ");
        ID_classDescription = add(body, "p", "classDescription", " ");
        add(body, "hr", null, null);
        ID_fields = add(body, "div", "fields", null);
        // summary returns the table itself, so member rows appended to it follow the heading row.
        ID_fieldSummary = summary(ID_fields, "Field Summary");
        ID_placeInheritedFields = add(body, "div", "placeInheritedFields", null);
        ID_methods = add(body, "div", "methods", null);
        ID_methodSummary = summary(ID_methods, "Method Summary");
        ID_placeInheritedMethods = add(body, "div", "placeInheritedMethods", null);
        add(body, "hr", null, null);
        navigation();
    }

    /**
     * A table with a heading row; the members go in as rows.
     */
    private HTMLElement summary(HTMLElement parent, String heading) {
        HTMLElement table = add(parent, "table", null, null);
        table.setAttribute("border", "1");
        table.setAttribute("width", "100%");
        HTMLElement th = add(add(table, "tr", null, null), "th", null, null);
        th.setAttribute("colspan", "2");
        add(th, "b", null, heading);
        return table;
    }

    /**
     * The links to this page and to the previous and next object; the builder sets their targets by name.
     */
    private void navigation() {
        HTMLElement p = add(body, "p", null, null);
        link(p, "overview-summary.html", null, "Overview");
        link(p, null, "selflink", "Object");
        link(p, "overview-tree.html", null, "Tree");
        link(p, "index-all.html", null, "Index");
        link(p, "help-doc.html", null, "Help");
        p.appendChild(createTextNode(" | "));
        link(p, null, "prev", "Prev");
        link(p, null, "next", "Next");
    }

    /**
     * A space is appended after every anchor so the link texts don't run together.
     */
    private void link(HTMLElement parent, String href, String name, String text) {
        HTMLElement a = add(parent, "a", null, text);
        if (href != null) {
            a.setAttribute("href", href);
        }
        if (name != null) {
            a.setAttribute("name", name);
        }
        parent.appendChild(createTextNode(" "));
    }

    public void setTextInterfaceName(String text) {
        // Needs a text node below the element; the constructor's "Object" text is the one changed.
        getFirstText(ID_interfaceName).setData(text);
    }

    public void setTextClassDescription(String text) {
        // Changes the " " placeholder set in the constructor, so it needs that text to still be
        // there.
        getFirstText(ID_classDescription).setData(text);
    }

    public HTMLElement getElementClassDescription() {
        return ID_classDescription;
    }

    public HTMLElement getElementHeirarchy() {
        return ID_heirarchy;
    }

    public HTMLElement getElementChildren() {
        return ID_children;
    }

    public HTMLElement getElementSubclasses() {
        return ID_subclasses;
    }

    public HTMLElement getElementTags() {
        return ID_tags;
    }

    public HTMLElement getElementTagList() {
        return ID_tagList;
    }

    public HTMLElement getElementFields() {
        return ID_fields;
    }

    public HTMLElement getElementFieldSummary() {
        return ID_fieldSummary;
    }

    public HTMLElement getElementMethods() {
        return ID_methods;
    }

    public HTMLElement getElementMethodSummary() {
        return ID_methodSummary;
    }

    public HTMLElement getElementPlaceInheritedFields() {
        return ID_placeInheritedFields;
    }

    public HTMLElement getElementPlaceInheritedMethods() {
        return ID_placeInheritedMethods;
    }

    /**
     * The fragment is built on this page's document, since DOM nodes can only be appended into the
     * document that created them.
     */
    public Field createFragmentField() {
        return new Field(doc);
    }

    public Method createFragmentMethod() {
        return new Method(doc);
    }

    public InheritedFields createFragmentInheritedFields() {
        return new InheritedFields(doc);
    }
}
