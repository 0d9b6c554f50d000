package webtool.messaging;

import java.net.URL;

/**
 * Supplies the scheme choice and credentials for each URL. Auth type codes outside 0 to 3 produce
 * no header. The ntlm flag lets an implementation return different credentials for NTLM than for
 * Basic or Digest.
 */
public interface HTTPTransportAuthenticationProvider {

    /**
     * Get the type of authentication to use: 0 for basic, 1 for NTLM,
     * 2 for Kerberos or 3 for DIGEST.
     * 
     * @param tmpURL url based on user input
     * @return 0 (basic), 1 (NTLM), 2 (Kerberos) or 3 (DIGEST)
     */
    int getAuthType(URL tmpURL);

    /**
     * Get the username to use.
     * 
     * @param tmpURL url based on user input
     * @param ntlm  boolean to indicate if using ntlm
     * @return The username to be used for authentication by the transport object.
     */
    String getUsername(URL tmpURL, boolean ntlm);

    /**
     * Get the password to use.
     * 
     * @param tmpURL url based on user input
     * @param ntlm  boolean to indicate if using ntlm
     * @return The password to be used for authentication by the transport object.
     */
    String getPassword(URL tmpURL, boolean ntlm);

    /**
     * Returns the kerberos service principal. (server principal)
     * @return the kerberos service principal. (server principal)
     */
    String getPrincipal();

    /**
     * Returns the HTTP method used for transport connection (header)
     * @return the HTTP method used for transport connection (header)
     */
    String getHTTPMethod();

}
