/*
 * Describes one documented object with its tag names, fields and methods. Each of these lists is a
 * Vector created on its first add, so a getter returns null for any kind that was never added. The
 * parent is kept both as a name and as a resolved DOMObject in separate fields, and setting one
 * does not set the other.
 */
package webtool.ecmascript.interpret.doc;

import com.ellelia.util.VectorUtil;

import java.util.Vector;

class DOMObject implements java.lang.Comparable {
    String name;
    String parentName;
    DOMObject parent;
    Vector tags;
    Vector fields;
    Vector methods;
    String doc = null;
    
    DOMObject(String name) { this.name = name; }
    
    public void setParent(String parent) { parentName = parent; }
    public void setParent(DOMObject parent) { this.parent = parent; }
    public DOMObject getParent() { return parent; }
    public String getParentName() { return parentName; }
    public String getName() { return name; }
    public String toString() { return name; }
    /**
     * Orders by name, ignoring case, using the other object's toString.
     */
    public int compareTo(Object o) { return toString().compareToIgnoreCase(o.toString()); }
    
    public void addTag(String name) {
        if (tags == null)
            tags = new Vector();
        tags.add(name);
    }
    public void addField(DOMElement f) {
        if (fields == null)
            fields = new Vector();
        fields.add(f);
    }
    public void addMethod(DOMElement f) {
        if (methods == null)
            methods = new Vector();
        methods.add(f);
    }
    
    public Vector getTags() { return tags; }
    public Vector getFields() { return fields; }
    public Vector getMethods() { return methods; }
    
    /**
     * Lists that were never added to are still null and are skipped.
     */
    public void sort() {
        if (tags != null)
            VectorUtil.sort(tags);
        if (fields != null)
            VectorUtil.sort(fields);
        if (methods != null)
            VectorUtil.sort(methods);
    }
    
    public void setDoc(String d) { doc = d; }
    public String getDoc() { return doc; }
}
