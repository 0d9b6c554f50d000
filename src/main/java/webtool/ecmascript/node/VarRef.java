package webtool.ecmascript.node;

import com.ellelia.api.javascript.Reference;

/**
 * A reference to a name: a variable, a parameter or a member after a dot.
 */
public class VarRef extends Node implements Reference {
    private String name;

    public VarRef(int line, String name) {
        super(line);
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public String toString() {
        return name;
    }

    public void visit(NodeVisitor v) {
        v.visit(this);
    }
}
