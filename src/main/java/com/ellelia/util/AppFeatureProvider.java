/*
 * Routes each static feature call to one replaceable FeatureProvider, which is a
 * DefaultFeatureProvider until setProvider installs another.
 */
package com.ellelia.util;

/** Static access to the feature registry of the running application. */
public class AppFeatureProvider {

    private static FeatureProvider provider = new DefaultFeatureProvider();

    private AppFeatureProvider() {
    }

    public static void setProvider(FeatureProvider p) {
        // A null argument installs a new DefaultFeatureProvider, so provider is never null for the
        // calls below.
        provider = p == null ? new DefaultFeatureProvider() : p;
    }

    public static Object getAppFeature(String featureName) {
        return provider.getAppFeature(featureName);
    }

    public static <T> T getAppFeature(Class<T> type) {
        return provider.getAppFeature(type);
    }

    public static void addAppFeature(Object featureImpl) {
        provider.addAppFeature(featureImpl);
    }

    public static void removeAppFeature(Object featureImpl) {
        provider.removeAppFeature(featureImpl);
    }
}
