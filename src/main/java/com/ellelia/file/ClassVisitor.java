package com.ellelia.file;

import java.io.File;
import java.io.IOException;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Loads every class found on the class path (folders and jars) and hands each to visit; classes
 * that fail to load are skipped.
 */
public abstract class ClassVisitor {

    private static final String NL_CLASS_PATH = "java.class.path";
    private static final String NL_CLASS_EXT = ".class";
    private static final String NL_JAR_EXT = ".jar";

    /** How many classes visit counted; subclasses count what they check. */
    protected int classVisitCounter;

    /** The class path folder being walked. */
    private File root;

    public abstract void visit(Class theClass);

    public int numClassesVisited() {
        return classVisitCounter;
    }

    /** Visits all classes of the class path. */
    public void visit() throws IOException {
        StringTokenizer st = new StringTokenizer(System.getProperty(NL_CLASS_PATH), File.pathSeparator);
        while (st.hasMoreTokens()) {
            File entry = new File(st.nextToken());
            if (entry.isDirectory()) {
                root = entry;
                visitFolder(entry);
                root = null;
            } else if (entry.isFile()) {
                visitNonDirectory(entry);
            }
        }
    }

    private void visitFolder(File dir) throws IOException {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (int i = 0; i < files.length; i++) {
            if (files[i].isDirectory()) {
                visitFolder(files[i]);
            } else {
                visitNonDirectory(files[i]);
            }
        }
    }

    /** Visits the class of a class file under the class path folder, or the classes of a jar. */
    public void visitNonDirectory(File f) throws IOException {
        String name = f.getName();
        if (root != null && name.endsWith(NL_CLASS_EXT)) {
            String path = f.getPath().substring(root.getPath().length() + 1);
            visitClass(path.substring(0, path.length() - NL_CLASS_EXT.length()).replace(File.separatorChar, '.'));
        } else if (name.toLowerCase().endsWith(NL_JAR_EXT)) {
            visitJar(f);
        }
    }

    private void visitJar(File jar) throws IOException {
        ZipFile zip = new ZipFile(jar);
        try {
            for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements();) {
                String name = e.nextElement().getName();
                if (name.endsWith(NL_CLASS_EXT) && !name.startsWith("META-INF")) {
                    visitClass(name.substring(0, name.length() - NL_CLASS_EXT.length()).replace('/', '.'));
                }
            }
        } finally {
            zip.close();
        }
    }

    private void visitClass(String name) {
        Class c;
        try {
            c = Class.forName(name);
        } catch (Throwable t) {
            return;
        }
        try {
            visit(c);
        } catch (LinkageError e) {
            // a class of a jar whose own dependencies are not on the class path
        }
    }
}
