package webtool.messaging;

import com.ellelia.util.AppLogger;
import com.ellelia.util.Base64;
import com.ellelia.util.DetailedMessageException;
import com.ellelia.util.ExceptionUtil;
import com.ellelia.util.StringUtil;
import com.ellelia.util.Util;

import java.net.URL;

import org.ietf.jgss.GSSContext;
import org.ietf.jgss.GSSException;
import org.ietf.jgss.GSSManager;
import org.ietf.jgss.GSSName;
import org.ietf.jgss.Oid;

import webtool.app.WebtoolConstants;
import webtool.net.DigestAuthenticator;
import webtool.net.NTLMUtil;
import webtool.security.Authentication;
import webtool.security.NegTokenInit;

/**
 * HTTP Transport Layer Authentication class.
 * 
 * <p>
 * Contains HTTP Authentication functionality to be used in
 * the Batch Foundation, such as NTLM, Basic, Kerberos and Digest.
 */
class HTTPTransportAuthentication {
    
    /**
     * ASCII character combination carriage return followed by line feed. Used in Basic Authentication Header.
     */
    private static final String NL_NEW_LINE = "\r\n"; //$NON-NLS-1$

    /**
     * Keyword/phrase "Negotiate ". Used in Kerberos Authentication Header.
     */
    private static final String NL_NEGOTIATE = "Negotiate "; //$NON-NLS-1$

    /**
     * Keyword/phrase "Authorization: ". Used in Authentication
     * Headers for Basic, NTLM, Kerberos.
     */
    private static final String NL_HEADER_AUTHORIZATION = "Authorization: "; //$NON-NLS-1$

    /**
     * Message for an invalid authorization scheme will be created by looking up this property: <br>
     * <b>invalid.authentication.scheme</b>.
     */
    private static final String STR_INVALID_AUTHENTICATION_SCHEME = WebtoolConstants.get("invalid.authentication.scheme"); //$NON-NLS-1$

    /**
     * Set to true at the end of each <i>reset</i> of the transport object by the <i>reset</i> method. Message
     * invocations/exchanges must overwrite this. If it remains true and we're using NTLM then something has gone wrong
     * with the authentication handshake (e.g., invalid credentials entered).
     */
    private boolean isFirstRound = true;

    /**
     * Set in <i>write</i> of the transport object by the <i>setWWWAuthenticateHeader()</i> method. NTLM only.
     */
    private String serverNTLMResponse;
    
    /**
     * Set in <i>write</i> of the transport object by the <i>setWWWAuthenticateHeader()</i> method. Digest only.
     */
    private String serverDigestResponse;
    
    /**
     * DIGEST challenge handler.
     */
    private DigestAuthenticator digestAuth;

    /**
     * True only for NTLM (1) and Digest (3). shouldIgnore401 also requires isFirstRound, so a 401
     * is ignored only during the first round of those handshakes.
     */
    private boolean canIgnore401 = false;
    
    /**
     * Package method to initialize Kerberos Authentication.
     * 
     * @param serverPrincipal server's Kerberos Service Principal
     * @return a string containing the kerberos Authentication Header in HTTP header format.
     * @throws DetailedMessageException on GSS error or exception
     */
    static String getKerberosAuthenticationHeader(final String serverPrincipal) throws DetailedMessageException {
        // If the principal has no content, no GSS work is done and an empty string is returned, so
        // no Authorization header is sent.
        StringBuffer otherHeaders = new StringBuffer();
        if (StringUtil.hasContent(serverPrincipal)) {
            Logger.getLogger().debug("GSSManager.getInstance()"); //$NON-NLS-1$
            GSSManager manager = GSSManager.getInstance();
            GSSContext context = null;
            try {
                Logger.getLogger().debug("GSSManager.createName(\"" + serverPrincipal + "\")"); //$NON-NLS-1$ //$NON-NLS-2$
                GSSName serverName = manager.createName(serverPrincipal, null);
                Logger.getLogger().debug("GSSName = " + ((serverName != null) ? serverName.toString() : "null")); //$NON-NLS-1$ //$NON-NLS-2$
                Oid oid = new Oid("1.2.840.113554.1.2.2"); // Kerberos v5 mechanism OID //$NON-NLS-1$
                Logger.getLogger().debug("Oid = " + ((oid != null) ? oid.toString() : "null")); //$NON-NLS-1$ //$NON-NLS-2$
                Logger.getLogger().debug("GSSManager.createContext()"); //$NON-NLS-1$
                context = manager.createContext(serverName, oid, null, GSSContext.DEFAULT_LIFETIME);
                Logger.getLogger().debug("GSSContext = " + ((context != null) ? context.toString() : "null")); //$NON-NLS-1$ //$NON-NLS-2$
                Logger.getLogger().debug("GSSContext.initSecContext()"); //$NON-NLS-1$
                // An empty input token starts the context. Only this first token is produced here;
                // the method reads no server reply.
                byte[] token = context.initSecContext(new byte[0], 0, 0);
                Logger.getLogger().debug("token length: " + ((token != null) ? String.valueOf(token.length) : "null")); //$NON-NLS-1$ //$NON-NLS-2$
                // The raw Kerberos token is wrapped in a NegTokenInit that lists the same
                // mechanism OID, and is then Base64 encoded for the Negotiate scheme.
                NegTokenInit negTokenInit = new NegTokenInit(new String[] {"1.2.840.113554.1.2.2"}, 0, token, null); //$NON-NLS-1$
                otherHeaders.append(NL_HEADER_AUTHORIZATION).append(NL_NEGOTIATE).append(Base64.encode(negTokenInit.toByteArray())).append(NL_NEW_LINE);
            } catch (final GSSException e) {
                Logger.getLogger().warnTrace(e);
                // The GSS failure is rethrown with its root message, and the finally block still
                // disposes the context.
                throw new DetailedMessageException(e, Util.getMessage(e), ExceptionUtil.getRootMessage(e));
            } finally {
                // The context is disposed on both success and failure. A failure to dispose is
                // only logged, so it never replaces the header or the original exception.
                if (null != context) {
                    try {
                        context.dispose();
                    } catch (final GSSException e) {
                       Logger.getLogger().warn(e);
                    }
                }
            }
        }
        return otherHeaders.toString();
    }

    /**
     * Package method to get HTTP Basic Authentication Headers.
     * 
     * <p>Get the HTTP headers that will need to be written to the request headers that required
     * Basic HTTP (non-NTLM) authentication.
     * 
     * @param   basicAuthUser     the HTTP basic auth. user's ID
     * @param   basicAuthPwd      the HTTP basic auth. user's password
     * @param   tmpURL            the destination URL
     * @return  the needed HTTP authentication headers required in the HTTP request
     */
    static String getBasicAuthenticationHeader(String basicAuthUser, String basicAuthPwd, URL tmpURL) {
        StringBuffer otherHeaders = new StringBuffer();
        // Credentials come from the URL user info only when the caller gave no user. For example,
        // "bob:secret" gives user "bob" and password "secret".
        if (basicAuthUser == null && tmpURL.getUserInfo() != null) {
            // get user id and pwd from URL
            String userInfo = tmpURL.getUserInfo();
            int ndx = userInfo.indexOf(':');
            // A colon that is the last character does not split. For "bob:" the user becomes
            // "bob:" and the password stays as passed in.
            if (ndx >= 0 && (ndx+1) < userInfo.length()) {
                basicAuthUser = userInfo.substring(0, ndx);
                basicAuthPwd = userInfo.substring(ndx+1);
            } else {
                basicAuthUser = userInfo;
            }
        }
        if (basicAuthUser != null) {
            StringBuffer tmpBuf = new StringBuffer();
            // A null password is encoded as empty, so user "bob" with no password encodes "bob:".
            tmpBuf.append(basicAuthUser).append(":").append((basicAuthPwd == null) ? "" : basicAuthPwd); //$NON-NLS-1$ //$NON-NLS-2$
            // getBytes() uses the platform default charset, so non-ASCII credentials encode
            // differently on different platforms.
            otherHeaders.append(NL_HEADER_AUTHORIZATION).append("Basic ").append(Base64.encode(tmpBuf.toString().getBytes())).append(NL_NEW_LINE); //$NON-NLS-1$ 
        }
        return otherHeaders.toString();
    }

    //--------------------------------- NTLM Authorization --------------------------

    /**
     * Get the NTLM authentication response (last from server).
     * 
     * @return NTLM authentication response from server
     */
    String getServerNTLMResponse() {
        return this.serverNTLMResponse;
    }
    
    /**
     * Indicates if transport is starting the NTLM authentication handshake.
     * 
     * @return indicates if transport is starting the NTLM authentication handshake
     */
    boolean getIsFirstRound() {
        return this.isFirstRound;
    }
    
    /**
     * Indicates if transport is starting the NTLM authentication handshake.
     * 
     * @param _b boolean
     */
    void setIsFirstRound(boolean _b) {
        this.isFirstRound = _b;
    }
    

    /**
     * NTLM and Digest start with a 401 that carries the server challenge. Only that first 401 may
     * be ignored; later ones are real failures.
     */
    boolean shouldIgnore401() {
        if (canIgnore401 && isFirstRound) {
            return true;
        }
        return false;
    }
    
    /**
     * These codes must match the values handled in getAuthenticationHeader.
     */
    void setCanIgnore401(final int authType) {
        canIgnore401 = (authType == Authentication.AUTH_TYPE_DIGEST || authType == Authentication.AUTH_TYPE_NTLM);
    }

    /**
     * Only the NTLM state is cleared. serverDigestResponse and digestAuth survive a reset.
     */
    void reset() {
        this.isFirstRound = true;
        this.serverNTLMResponse = null;
    }

    /**
     * Package method to get HTTP Authentication Headers.
     * 
     * <p>Get the HTTP headers that will need to be written to the request headers that required
     * NTLM (HTTP) authentication.
     * 
     * @param   userID     the HTTP authentication user's ID
     * @param   passwd     the HTTP authentication user's password
     * 
     * @return the needed HTTP authentication headers required in the HTTP request
     * @throws  Exception on exception
     * @see setWWWAuthenticateHeader
     */
    String getNTLMAuthenticationHeader(String userID, String passwd) throws Exception {
        StringBuffer otherHeaders = new StringBuffer();
        if (userID != null) {
            // The first round sends a Type 1 message. Later rounds need the stored server
            // challenge, and without one an empty string is returned.
            if (isFirstRound) {
                otherHeaders.append(NL_HEADER_AUTHORIZATION).append("NTLM ").append(NTLMUtil.createType1Message()).append(NL_NEW_LINE); //$NON-NLS-1$
            } else {
                if (this.serverNTLMResponse != null) {
                    // This drops the first 6 characters ("NTLM " is 5, plus 1), so the stored
                    // header must have exactly that prefix before the challenge. A shorter header
                    // throws StringIndexOutOfBoundsException.
                    otherHeaders.append(NL_HEADER_AUTHORIZATION).append("NTLM ").append(NTLMUtil.createType3Message(serverNTLMResponse.substring("NTLM ".length()+1), userID, passwd)).append(NL_NEW_LINE); //$NON-NLS-1$
                }
            }
        } else {
            // With no user, the first round is ended so that shouldIgnore401 returns false and a
            // 401 is not ignored.
            isFirstRound = false;
        }
        return otherHeaders.toString();
    }

    /**
     * Gets the digest authentication header.
     *
     * @param username the username
     * @param password the password
     * @param method the method
     * @param url the url
     *
     * @return the digest authentication header
     */
    private String getDigestAuthenticationHeader(String username, String password, String method, URL url) {
        String result = "";
        // No header is produced until a server challenge has been stored and a user is known. A
        // null password is treated as empty.
        if (serverDigestResponse != null && username != null) {
            if (password == null) {
                password = "";
            }
            // The authenticator is created once and afterwards only updated with the current
            // credentials, method and path.
            if (digestAuth == null) {
                this.digestAuth = new DigestAuthenticator(username, password, method, url.getFile());
            } else {
                digestAuth.setAuthentication(username, password);
                digestAuth.setMethod(method);
                digestAuth.setURI(url.getFile());
            }
            result = "Authorization: ";
            result = result + digestAuth.createHeader(serverDigestResponse);
            result = result + "\r\n";
            return result;
        }
        return result;
    }

    /**
     * Gets the authentication header.
     *
     * @param tmpURL the tmp url
     * @param handler the handler
     *
     * @return the authentication header
     *
     * @throws Exception the exception
     */
    String getAuthenticationHeader(URL tmpURL, HTTPTransportAuthenticationProvider handler) throws Exception {
        // canIgnore401 must be set before the header is built. The provider is asked for the auth
        // type twice.
        setCanIgnore401(handler.getAuthType(tmpURL));
        switch (handler.getAuthType(tmpURL)) {
        case Authentication.AUTH_TYPE_BASIC:
            return getBasicAuthenticationHeader(handler.getUsername(tmpURL, false), handler.getPassword(tmpURL, false),
                    tmpURL);
        case Authentication.AUTH_TYPE_NTLM:
            return getNTLMAuthenticationHeader(handler.getUsername(tmpURL, true), handler.getPassword(tmpURL, true));
        case Authentication.AUTH_TYPE_KERBEROS:
            return getKerberosAuthenticationHeader(handler.getPrincipal());
        case Authentication.AUTH_TYPE_DIGEST:
            return getDigestAuthenticationHeader(handler.getUsername(tmpURL, false), handler.getPassword(tmpURL, false),
                    handler.getHTTPMethod(), tmpURL);
        default:
            // An unknown scheme is logged and the method falls through to return an empty header.
            AppLogger.firewall(STR_INVALID_AUTHENTICATION_SCHEME);
        }
        return "";
    }
    
    /**
     * Set the temporary WWW-Authenticate HTTP header for NTLM and Digest authentication.
     * 
     * <p>Saves the header in instance variables so
     * that it can be used by the {@link #getNTLMAuthenticationHeader} method and for Digest authentication.
     * 
     * @param header    a WWW-Authenticate HTTP header returned from the
     *                  server that contains a security "challenge" from the server
     */
    public void setWWWAuthenticateHeader(final String header) {
        // The same challenge is stored for both schemes, and each scheme reads only its own field.
        serverNTLMResponse = header;
        serverDigestResponse = header;
    }

}
