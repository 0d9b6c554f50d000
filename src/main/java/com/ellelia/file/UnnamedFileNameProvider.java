package com.ellelia.file;

import java.util.IdentityHashMap;
import java.util.Map;
import java.util.TreeSet;

/** Gives unsaved objects names such as "Untitled 1", the lowest number free, until they are released. */
public class UnnamedFileNameProvider {

    private Map<Object, Integer> numbers = new IdentityHashMap<Object, Integer>();

    public synchronized String getUnnamedFileName(Object obj) {
        Integer n = numbers.get(obj);
        if (n == null) {
            TreeSet<Integer> used = new TreeSet<Integer>(numbers.values());
            int i = 1;
            while (used.contains(new Integer(i))) {
                i++;
            }
            n = new Integer(i);
            numbers.put(obj, n);
        }
        return FileConstants.get("unnamed.compound", n);
    }

    /** Frees the object's number for the next unsaved object. */
    public synchronized void releaseUnnamed(Object obj) {
        numbers.remove(obj);
    }
}
