/*
 * Describes one documented member: a name, a type, doc text, a source (DOM, IE, NN or other) and
 * implemented and readonly flags. DOMObject stores these as its fields and methods, and DOMMethod
 * extends this class with arguments. Ordering is by name, ignoring case, and getVerboseType and
 * getSrc turn the stored state into display labels.
 */
package webtool.ecmascript.interpret.doc;

class DOMElement implements java.lang.Comparable {

    private static final String NL_READONLY = "readonly";
    private static final String NL_READONLY2 = "readonly ";
    private static final String NL_DOM = "DOM";
    private static final String NL_IE = "IE";
    private static final String NL_NN = "NN";
    private static final String NL_IE2 = "[IE]";
    private static final String NL_NN2 = "[NN]";
    private static final String NL_UNEXPECTED_SRC = "Unexpected src: ";

    static final int OTHER = 0;
    static final int DOM = 1;

    static final int IE = 2;
    static final int NN = 3;
    String name;
    String type;
    String doc = null;
    int src = OTHER;
    boolean implemented = true;
    boolean readonly = false;

    DOMElement(String n) { name = n; }

    public String getName(){ return name; }
    public String getType(){ return type; }
    
    /**
     * For example, type "long" with readonly gives "readonly long", type null with readonly gives
     * "readonly", and type null without readonly gives null.
     */
    public String getVerboseType() {
        String result = null;
        if (type == null) {
            if (readonly) {
                result = NL_READONLY;
            }
        } else {
            if (readonly) {
                result = NL_READONLY2.concat (type);
            } else {
                result = type;
            }
        }
        return result;
    }
    
    public void setType(String t){ type = t; }
    public String toString(){ return name; }
    public void setImplemented(boolean b) { implemented = b; }
    public boolean isImplemented() { return implemented; }
    public void setReadonly(boolean b) { readonly = b; }
    public boolean isReadonly() { return readonly; }
    public void setDoc(String d) { doc = d; }
    public String getDoc() { return doc; }
    /**
     * Compares this name with the other object's toString, ignoring case, so "Foo" and "foo"
     * compare as equal.
     */
    public int compareTo(Object o) { return toString().compareToIgnoreCase(o.toString()); }
    
    /**
     * Matches by prefix and checks "DOM" first, so "IE5" sets IE. A null or unrecognised value
     * leaves src unchanged, which is OTHER by default.
     */
    public void setSource(String s) {
        if (s == null) return;
        if (s.startsWith(NL_DOM)) src = DOM;
        else if (s.startsWith(NL_IE)) src = IE;
        else if (s.startsWith(NL_NN)) src = NN;
    }
    
    /**
     * Only IE and NN produce a bracketed label, while DOM and OTHER both give an empty string.
     */
    String getSrc() {
        String result = "";
        switch(src) {
            case IE: result = NL_IE2; break;
            case NN: result = NL_NN2; break;
            case OTHER:
            case DOM:
                break;
            default:
                System.err.println(NL_UNEXPECTED_SRC + src);
                break;
        }
        return result;
    }
}
