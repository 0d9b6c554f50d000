package com.ellelia.util;

import java.util.Iterator;
import java.util.List;

/** Makes names that no other object of a provider has, by adding 2, 3, ... to a wanted name. */
public class UniqueNameProvider {

    private NamedObjectProvider provider;
    private boolean caseSensitive = true;

    public UniqueNameProvider(NamedObjectProvider provider) {
        this.provider = provider;
    }

    /** A provider that, when caseSensitive is false, takes names differing only in case as the same. */
    public UniqueNameProvider(NamedObjectProvider provider, boolean caseSensitive) {
        this.provider = provider;
        this.caseSensitive = caseSensitive;
    }

    /** The name, or the name followed by the lowest number from 2 that makes it unique among the others. */
    public String getUniqueName(String name, NamedObject self) {
        return getUniqueName(name, self, "");
    }

    /** As getUniqueName(String, NamedObject), with separator between name and number. */
    public String getUniqueName(String name, NamedObject self, String separator) {
        java.util.Vector<String> names = new java.util.Vector<String>();
        for (Iterator it = provider.getNamedObjects(); it.hasNext();) {
            Object obj = it.next();
            if (obj != self && obj instanceof NamedObject) {
                String other = ((NamedObject)obj).getName();
                names.addElement(caseSensitive || other == null ? other : other.toLowerCase());
            }
        }
        if (caseSensitive || name == null) {
            return getUniqueName(name, names, separator);
        }
        String lower = getUniqueName(name.toLowerCase(), names, separator);
        return name + lower.substring(name.length());
    }

    /** The name, or the name, separator and the lowest number from 2 that is not in the list (none when null). */
    public static String getUniqueName(String name, List names, String separator) {
        if (names == null || !names.contains(name)) {
            return name;
        }
        for (int i = 2;; i++) {
            String candidate = name + separator + i;
            if (!names.contains(candidate)) {
                return candidate;
            }
        }
    }
}
