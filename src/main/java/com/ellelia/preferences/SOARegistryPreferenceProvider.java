package com.ellelia.preferences;

/** The preferences of the SOA registries. */
public interface SOARegistryPreferenceProvider {

    boolean getSendResultsToCentraSite();
}
