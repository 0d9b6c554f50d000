package webtool.site;

import java.net.URL;
import java.util.List;

/**
 * A PasswordProvider is an interface used by the <code>PasswordProviderUtil</code> Class and
 * some WebtoolUI class to indicate that the implemented class contains or holds 
 * a password for an HTTP/1.1 Authentication scheme.
 */
public interface PasswordProvider {

    /**
     * A function called to return a password for a realm, url, etc.
     *
     * @param claim_realm     The realm we are looking for
     * @param claim_url       The url we are looking for
     * @param onlyExactClaims Set to true if we only want passwords that contain 
     *                        the same real and url, not all passwords that conform to the
     *                        parameters.
     * @param ntlm            If we are looking for an NTLM type password.
     * @return                The RealmPassword or null if no match
     */
    RealmPassword getPassword(String claim_realm, URL claim_url, 
            boolean onlyExactClaims, boolean ntlm);

    /**
     * Adds a password claim to this list.
     * 
     * @param rp               The realm password claim.
     */
    void addPassword(RealmPassword rp);

    /**
     * Returns a list of RealmPasswords
     * 
     * @return A list of RealmPasswords
     */
    List<RealmPassword> getPasswords();
}
