/*
 * Adapts App's static feature registry to the FeatureProvider interface: feature lookups,
 * additions and removals all pass straight to App, so every instance shares one registry.
 */
package webtool.app;

import com.ellelia.app.App;
import com.ellelia.html.FileEncodingProviderImpl;
import com.ellelia.util.FeatureProvider;
import com.ellelia.util.FileEncodingProvider;

public class AppFeatureProviderImpl implements FeatureProvider {

    public FileEncodingProvider getFileEncodingProvider() {
        // A new encoding provider is built on each call, set from the current
        // WebtoolApp.isMelriRix() result.
        return new FileEncodingProviderImpl(WebtoolApp.isMelriRix());
    }

    public Object getAppFeature(String featureName) {
        return App.getAppFeature(featureName);
    }

    public <T> T getAppFeature(Class<T> type) {
        return (T) App.getAppFeature(type);
    }

    public void addAppFeature(Object featureImpl) {
        App.addAppFeature(featureImpl);
    }

    public void removeAppFeature(Object featureImpl) {
        App.removeAppFeature(featureImpl);
    }
}
