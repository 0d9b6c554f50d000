/*
 * Adds to a documented member an argument list, which is created on the first addArg so getArgs
 * returns null until then, and a stub flag.
 */
package webtool.ecmascript.interpret.doc;

import java.util.Vector;

class DOMMethod extends DOMElement {
    Vector args;
    boolean stub = false;
    
    DOMMethod(String name){ super(name); }
    
    public Vector getArgs(){ return args; }
    
    public void addArg(DOMElement d) {
        if (args == null)
            args = new Vector();
        args.add(d);
    }
    
    public boolean isStub() { return stub; }
    public void setStub(boolean s) { stub = s; }
}
