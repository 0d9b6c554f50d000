package com.ellelia.file;

/** A class offered to the user under a description, able to make new instances of it. */
public class ClassDescriptor {

    private String description;
    private Class describedClass;

    public ClassDescriptor(String description, Class describedClass) {
        this.description = description;
        this.describedClass = describedClass;
    }

    public Class getDescribedClass() {
        return describedClass;
    }

    /** A new instance made with the class's no-argument constructor. */
    public Object createObject() {
        try {
            return describedClass.newInstance();
        } catch (InstantiationException e) {
            throw new IllegalStateException(e.toString(), e);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e.toString(), e);
        }
    }

    public String toString() {
        return description;
    }
}
