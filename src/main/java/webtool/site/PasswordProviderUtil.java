package webtool.site;

import com.ellelia.util.StringUtil;

import java.net.URL;
import java.util.List;

/**
 * Utilities for the <code>PasswordProvider</code> interface. Allows any 
 * classes implementing the <code>PasswordProvider</code> to have functions
 * to retrieve passwords, etc. commonly accessed.
 * 
 * @see PasswordProvider
  */
public class PasswordProviderUtil {

    // the class to handle 401 authorized requests.
    private static RealmPasswordHandler handler;

    /**
     * Must be called before askForRealmPassword, which uses handler without a null check.
     */
    public static void setHandler(RealmPasswordHandler newHandler) {
        handler = newHandler;
    }

    /**
     * Asks for an authorized password.
     * @param passwordGuess RealmPassword - the original attempt
     * @param url String - the URL for which the password is needed
     * @param passport PasswordProvider - the password provider to use if not null
     * @return boolean - true if the password was accepted
     */
    public static boolean askForRealmPassword(RealmPassword passwordGuess, String url, PasswordProvider passport) {
        // The url argument is not passed on to the handler.
        return handler.askForPassword(passwordGuess, passport);
    }

    /**
     * Creates an automatic password.
     *
     * @param claim         The claim
     * @param url           The url
     * @param usr           The user name
     * @param pass          The password
     * @param temp          A temp password
     * @param ntlm          Use NTLM
     * @param passport      The password provider, may be null
     * @return              The password
     */
    public static RealmPassword createPassword(String claim, URL url, String usr, String pass, boolean temp, boolean ntlm, PasswordProvider passport){
        RealmPassword retPass = new RealmPassword(claim, usr, pass, url, temp, ntlm);
        List<RealmPassword> authMatches = null;

        if (passport != null)
            authMatches = passport.getPasswords();

        // The path starts at the URL's domain and is narrowed when a stored password already
        // covers a prefix of the URL.
        retPass.setPath(createMoreSpecificPath(authMatches, url.toString()));

        return retPass;
    }

    public static RealmPassword getMatchingPassword(String claim, URL url, String value,
                                                      String field, boolean ntlm, boolean onlyExactMatches,
                                                      List<RealmPassword> passwords, boolean createIfNew){
        String urlPath;
        // A null URL is matched as an empty path.
        if (url == null)
            urlPath = "";
        else
            urlPath = url.toString();

        // first check to see if the password we are looking for is the best match so
        // we can save the old password if it exists.
        RealmPassword retPass = getBestMatch(passwords, urlPath);

        // since we want to save the old password if it exists we will first get the best match out of the vector.
        // if the best match does not satisfy the information specified we will create a new
        // realm password.
        if (retPass != null && retPass.appliesTo(claim, url, ntlm, onlyExactMatches)){
            // check to see if we already have it
            if (((value == null && field == null) ||
                    (retPass.getUser().equals(value) &&
                     retPass.getPassword().equals(field)))){
                // The stored best match is reused only if it applies and either no credentials
                // were given or both user and password are equal.
                return retPass;
            }
        }

        // Otherwise a new password is built, with value as the user and field as the password,
        // never temporary.
        if (createIfNew){
            // Create a new password.
            retPass = new RealmPassword(claim, value, field, url, false, ntlm);
            retPass.setPath(createMoreSpecificPath(passwords, urlPath));
            return retPass;
        }

        return null;
    }

    private static String createMoreSpecificPath(List<RealmPassword> passwords, String path){
        // Always start with the most generic site root (domain)
        String bestPath = SiteUtil.getURLDomain(path);

        RealmPassword bestMatch = getBestMatch(passwords, path);
        if (bestMatch != null){
            // Since we have a best match we will now save the parent directory
            // of the url we are adding. We are doing this because the realm
            // challenge takes place at a file and not a directory.
            // This could cause problems since an authority path could be for a specific file
            // but it most cases it should work. The alternative is to do more checking
            // up front with the user.
            bestPath = bestMatch.getPath();
            if (path.length() > bestPath.length()){
                // We have a more specific path because its length is longer so we need to
                // now grab the next directory in the mix and add it to the best path
                String temp = path.substring(bestPath.length());
                int slashIdx = temp.indexOf('/');
                // slashIdx must be above 0, so a slash right at the start of the remainder adds
                // nothing.
                if (slashIdx > 0)
                    bestPath = bestPath + (temp.substring(0,slashIdx+1)); // + 1 to grab after the slash
            }
            // With a match the result always ends in '/'; without one the domain is returned as
            // SiteUtil gives it.
            if (bestPath.charAt(bestPath.length()-1) != '/')
                bestPath += '/';
        }

        return bestPath;
    }

    /**
     * Picks the longest stored path that prefixes path, ignoring case; on equal lengths the later
     * entry wins. A null list or no match gives null.
     */
    private static RealmPassword getBestMatch(List<RealmPassword> passwords, String path){
        // Note: No synchronization since this is a private helper and caller's responsibility.
        if (passwords == null)
            return null;
        RealmPassword retPassword = null;
        // Run over the set of passwords and find the best match given this path
        for (RealmPassword cur : passwords){
            String curP = cur.getPath();

            if (StringUtil.startsWithIgnoreCase(path, curP)){
                    // we have a match, lets record
                    if (retPassword == null ||
                            (retPassword.getPath() != null &&
                            retPassword.getPath().length() <= curP.length()))
                        retPassword = cur;
            }
        }
        return retPassword;
    }
}
