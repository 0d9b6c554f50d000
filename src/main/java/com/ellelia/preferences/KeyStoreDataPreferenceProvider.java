/*
 * Declares client key store settings: store type, a RelativeLocation path, password and
 * certificate alias, plus an SSL readiness check for a given context.
 */
package com.ellelia.preferences;

import com.ellelia.util.RelativeLocation;

/** The key store of client certificates. */
public interface KeyStoreDataPreferenceProvider {

    String getCertificateStoreType();

    RelativeLocation getCertificateStorePath();

    String getCertificateStorePassword();

    String getCertificateAlias();

    boolean isSSLReady(Object context);
}
