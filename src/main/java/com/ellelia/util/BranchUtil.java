package com.ellelia.util;

import java.awt.Component;
import java.awt.Container;
import java.util.Iterator;
import java.util.Vector;

/** Walks up the tree of branches (and of Swing parents) to find an owner of a given kind. */
public class BranchUtil {

    private BranchUtil() {
    }

    private static Object up(Object obj) {
        if (obj instanceof Branch) {
            Branch parent = ((Branch)obj).getParentBranch();
            if (parent != null || !(obj instanceof Component)) {
                return parent;
            }
        }
        if (obj instanceof Component) {
            return ((Component)obj).getParent();
        }
        return null;
    }

    /**
     * The nearest object, from start upwards and start included, that is of the given type; the
     * result takes the type the caller wants (Branch, the type asked for, ...).
     */
    @SuppressWarnings("unchecked")
    public static <T> T getBranch(Object start, Class<?> type) {
        for (Object obj = start; obj != null; obj = up(obj)) {
            if (type.isInstance(obj)) {
                return (T)obj;
            }
        }
        return null;
    }

    /** The nearest branch among a component and its Swing parents. */
    public static Branch getBranch(Container container) {
        return (Branch)getBranch((Object)container, Branch.class);
    }

    /** The farthest object above start, start included, that is of the given type. */
    @SuppressWarnings("unchecked")
    public static <T> T getLastBranch(Object start, Class<?> type) {
        Object last = null;
        for (Object obj = start; obj != null; obj = up(obj)) {
            if (type.isInstance(obj)) {
                last = obj;
            }
        }
        return (T)last;
    }

    /** The location given by the nearest BaseLocationProvider above the branch. */
    public static BaseLocation getBaseLocation(Object branch) {
        for (Object obj = branch; obj != null; obj = up(obj)) {
            if (obj instanceof BaseLocationProvider) {
                BaseLocation location = ((BaseLocationProvider)obj).getBaseLocation();
                if (location != null) {
                    return location;
                }
            }
        }
        return null;
    }

    /** The branches above the object, nearest first. */
    public static Iterator<Branch> getParentBranches(Object obj) {
        Vector<Branch> v = new Vector<Branch>();
        if (obj instanceof Branch) {
            for (Branch b = ((Branch)obj).getParentBranch(); b != null; b = b.getParentBranch()) {
                v.addElement(b);
            }
        }
        return v.iterator();
    }
}
