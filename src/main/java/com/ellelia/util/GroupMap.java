package com.ellelia.util;

import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.Vector;

/**
 * A map made of layers: the first is the own, editable layer, the following ones (added with
 * add) are inherited; a key takes the value of the first layer that holds it.
 */
public class GroupMap<K> {

    private Vector<String> names = new Vector<String>();
    private Vector<Map<K, Object>> maps = new Vector<Map<K, Object>>();
    private boolean showGroupware;

    public GroupMap(String name, Map<K, Object> map, boolean showGroupware) {
        this.showGroupware = showGroupware;
        add(name, map);
    }

    /** Adds a layer below the ones already there. */
    public void add(String name, Map<K, Object> map) {
        names.addElement(name);
        maps.addElement(map);
    }

    public boolean showGroupware() {
        return showGroupware;
    }

    /** The keys of all layers, sorted where they are comparable. */
    @SuppressWarnings("unchecked")
    public Set<K> keySet() {
        Set<K> keys;
        try {
            keys = new TreeSet<K>();
            for (int i = 0; i < maps.size(); i++) {
                keys.addAll(maps.elementAt(i).keySet());
            }
        } catch (ClassCastException e) {
            keys = new java.util.LinkedHashSet<K>();
            for (int i = 0; i < maps.size(); i++) {
                keys.addAll(maps.elementAt(i).keySet());
            }
        }
        return keys;
    }

    public Object get(Object key) {
        for (int i = 0; i < maps.size(); i++) {
            Map<K, Object> m = maps.elementAt(i);
            if (m.containsKey(key)) {
                return m.get(key);
            }
        }
        return null;
    }

    /** The value the key has in the inherited layers, ignoring the own layer. */
    public Object getInheritedValue(Object key) {
        for (int i = 1; i < maps.size(); i++) {
            Map<K, Object> m = maps.elementAt(i);
            if (m.containsKey(key)) {
                return m.get(key);
            }
        }
        return null;
    }

    /** True when the key is in the own layer. */
    public boolean isEditable(Object key) {
        return maps.elementAt(0).containsKey(key);
    }

    public boolean containsValue(Object value) {
        for (int i = 0; i < maps.size(); i++) {
            if (maps.elementAt(i).containsValue(value)) {
                return true;
            }
        }
        return false;
    }

    /** Puts into the own layer. */
    public void put(K key, Object value) {
        maps.elementAt(0).put(key, value);
    }

    /** Empties the own layer. */
    public void clearOne() {
        maps.elementAt(0).clear();
    }
}
