package com.ellelia.java.generation;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.Vector;

/** Builds the source of a Java class from imports, fields and methods, and writes it to its .java file. */
public class JavaClassGenerator {

    private static final String TAB = "    ";
    private static final String NL_JAVA_EXT = ".java";

    protected String className;
    protected String packageName;
    protected String parentClassName;
    protected String outputDir;

    private Vector<String> imports = new Vector<String>();
    private Vector<JavaVariable> fields = new Vector<JavaVariable>();
    private Vector<JavaMethod> methods = new Vector<JavaMethod>();

    /** The class goes to dir/className.java; packageName and parentClassName may be null. */
    public JavaClassGenerator(String className, String packageName, String parentClassName, String outputDir) {
        this.className = className;
        this.packageName = packageName;
        this.parentClassName = parentClassName;
        this.outputDir = outputDir;
    }

    public void addImport(String name) {
        if (!imports.contains(name)) {
            imports.addElement(name);
        }
    }

    public void addFieldDeclaration(JavaVariable var) {
        fields.addElement(var);
    }

    public void addMethod(JavaMethod method) {
        methods.addElement(method);
    }

    /** Indentation of the given number of levels. */
    public String getTab(int tabs) {
        return getTab(tabs, 0);
    }

    /** Indentation of the given number of levels and then spaces. */
    public String getTab(int tabs, int spaces) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < tabs; i++) {
            sb.append(TAB);
        }
        for (int i = 0; i < spaces; i++) {
            sb.append(' ');
        }
        return sb.toString();
    }

    /** The source text of the class. */
    public String toJava() {
        StringBuffer sb = new StringBuffer();
        if (packageName != null && packageName.length() > 0) {
            sb.append("package ").append(packageName).append(";\n\n");
        }
        for (int i = 0; i < imports.size(); i++) {
            sb.append("import ").append(imports.elementAt(i)).append(";\n");
        }
        if (!imports.isEmpty()) {
            sb.append('\n');
        }
        sb.append("public class ").append(className);
        if (parentClassName != null && parentClassName.length() > 0) {
            sb.append(" extends ").append(parentClassName);
        }
        sb.append(" {\n");
        for (int i = 0; i < fields.size(); i++) {
            sb.append(TAB).append(fields.elementAt(i).toJava()).append('\n');
        }
        for (int i = 0; i < methods.size(); i++) {
            sb.append('\n').append(methods.elementAt(i).toJava(TAB, TAB));
        }
        sb.append("}\n");
        return sb.toString();
    }

    /** Writes the source to dir/className.java, creating the folder when needed. */
    public void writeToFile() throws IOException {
        File folder = new File(outputDir);
        folder.mkdirs();
        Writer w = new FileWriter(new File(folder, className + NL_JAVA_EXT));
        try {
            w.write(toJava());
        } finally {
            w.close();
        }
    }
}
