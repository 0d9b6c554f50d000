package webtool.ecmascript.interpret.doc;

/**
 * An HTML tag and the object that represents it; records sort by tag name.
 */
class TagRecord implements Comparable {

    String tag;

    DOMObject obj;

    TagRecord(String tag, DOMObject obj) {
        this.tag = tag;
        this.obj = obj;
    }

    public int compareTo(Object o) {
        return tag.compareToIgnoreCase(o.toString());
    }

    public String toString() {
        return tag;
    }
}
