package com.ellelia.java.generation;

import java.util.Vector;

/** A field declaration of generated Java code: modifiers, type, name and initial value (Java code). */
public class JavaVariable {

    private String type;
    private String name;
    private String value;
    private Vector<String> modifiers = new Vector<String>();

    public JavaVariable(String type, String name, String value) {
        this.type = type;
        this.name = name;
        this.value = value;
    }

    public void addModifier(String modifier) {
        modifiers.addElement(modifier);
    }

    /** The declaration, such as "final String NAME = \"x\";". */
    public String toJava() {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < modifiers.size(); i++) {
            sb.append(modifiers.elementAt(i)).append(' ');
        }
        sb.append(type).append(' ').append(name);
        if (value != null) {
            sb.append(" = ").append(value);
        }
        return sb.append(';').toString();
    }
}
