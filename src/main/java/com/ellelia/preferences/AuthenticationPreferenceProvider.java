package com.ellelia.preferences;

/** The authentication settings of the security preferences. */
public interface AuthenticationPreferenceProvider {

    int getAuthType();

    String getPasswordStr();

    String getServiceStr();

    boolean getUseAuth();

    String getUsernameStr();
}
