package com.ellelia.preferences;

/** When traffic is shown beautified. */
public interface BeautifyPreferenceProvider {

    boolean shouldBeautifyTraffic(int size);
}
