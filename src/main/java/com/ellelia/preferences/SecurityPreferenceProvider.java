/*
 * Declares security settings: the Kerberos KDC endpoint and realm, certificate trust switches, and
 * the authentication and key store groups, each reached through its own provider.
 */
package com.ellelia.preferences;

/** The security preferences. */
public interface SecurityPreferenceProvider {

    String getKDCEndpoint();

    String getKerberosRealm();

    boolean getTrustAllCerts();

    AuthenticationPreferenceProvider getAuthenticationPreferenceProvider();

    KeyStoreDataPreferenceProvider getKeyStoreDataPreferenceProvider();

    boolean getUseClientKeystore();

    boolean getUseJavaCacerts();
}
