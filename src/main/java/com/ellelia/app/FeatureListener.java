package com.ellelia.app;

/** Is told when a feature is added to or removed from the application. */
public interface FeatureListener {

    void addedFeature(Object feature);

    void removedFeature(Object feature);
}
