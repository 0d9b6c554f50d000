package com.ellelia.java.generation;

import java.util.Vector;

/**
 * A method (or constructor) of generated Java code: its modifiers and return type in the order
 * added, its name, the exceptions it throws and its body lines.
 */
public class JavaMethod {

    private String name;
    private Vector<String> modifiers = new Vector<String>();
    private Vector<String> exceptions = new Vector<String>();
    private Vector<String> lines = new Vector<String>();

    public JavaMethod(String name) {
        this.name = name;
    }

    /** A modifier or the return type, written before the name in the order added. */
    public void addModifier(String modifier) {
        modifiers.addElement(modifier);
    }

    public void addException(String exception) {
        exceptions.addElement(exception);
    }

    public void addLine(String line) {
        lines.addElement(line);
    }

    /** The method's text, each line starting with the indent. */
    public String toJava(String indent, String tab) {
        StringBuffer sb = new StringBuffer(indent);
        for (int i = 0; i < modifiers.size(); i++) {
            sb.append(modifiers.elementAt(i)).append(' ');
        }
        sb.append(name).append("()");
        for (int i = 0; i < exceptions.size(); i++) {
            sb.append(i == 0 ? " throws " : ", ").append(exceptions.elementAt(i));
        }
        sb.append(" {\n");
        for (int i = 0; i < lines.size(); i++) {
            sb.append(indent).append(tab).append(lines.elementAt(i)).append('\n');
        }
        sb.append(indent).append("}\n");
        return sb.toString();
    }
}
