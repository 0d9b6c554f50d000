package com.ellelia.util;

/** The registry of the features (shared services) of the running application. */
public interface FeatureProvider {

    FileEncodingProvider getFileEncodingProvider();

    /** The feature whose class has the given name, or null. */
    Object getAppFeature(String featureName);

    /** The most recently added feature of the given type, or null. */
    <T> T getAppFeature(Class<T> type);

    void addAppFeature(Object featureImpl);

    void removeAppFeature(Object featureImpl);
}
