/*
 * Keeps features in a list in the order they were added and looks them up either by type name or
 * by Class, with every access synchronized on the provider.
 */
package com.ellelia.util;

import java.util.Vector;

/** A feature registry of its own, for runs without the application (tests, tools). */
public class DefaultFeatureProvider implements FeatureProvider {

    private Vector<Object> features = new Vector<Object>();

    public FileEncodingProvider getFileEncodingProvider() {
        // Each call returns a new FileEncodingProvider.
        return new FileEncodingProvider();
    }

    /**
     * Scans from the oldest feature. It returns the first whose class, any superclass, or any
     * interface of these has exactly the given fully qualified name.
     */
    public synchronized Object getAppFeature(String featureName) {
        for (int i = 0; i < features.size(); i++) {
            Object feature = features.elementAt(i);
            for (Class c = feature.getClass(); c != null; c = c.getSuperclass()) {
                if (hasTypeName(c, featureName)) {
                    return feature;
                }
            }
        }
        return null;
    }

    /**
     * Recursing into getInterfaces also covers interfaces that the directly implemented ones
     * extend.
     */
    private static boolean hasTypeName(Class c, String name) {
        if (c.getName().equals(name)) {
            return true;
        }
        for (Class i : c.getInterfaces()) {
            if (hasTypeName(i, name)) {
                return true;
            }
        }
        return false;
    }

    public synchronized <T> T getAppFeature(Class<T> type) {
        // Scans from the newest feature, so the one added last wins, unlike the lookup by name.
        for (int i = features.size() - 1; i >= 0; i--) {
            Object feature = features.elementAt(i);
            if (type.isInstance(feature)) {
                return type.cast(feature);
            }
        }
        return null;
    }

    public synchronized void addAppFeature(Object featureImpl) {
        features.addElement(featureImpl);
    }

    public synchronized void removeAppFeature(Object featureImpl) {
        // Vector.removeElement removes only the first element equal to the argument.
        features.removeElement(featureImpl);
    }
}
