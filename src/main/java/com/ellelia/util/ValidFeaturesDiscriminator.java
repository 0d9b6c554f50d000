package com.ellelia.util;

/** Decides which features may be registered. */
public interface ValidFeaturesDiscriminator {

    boolean isValidFeature(Object feature);
}
