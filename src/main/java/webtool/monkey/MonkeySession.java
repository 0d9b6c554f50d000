/*
 * Serves one virtual user as a script variable scope and as a source of login passwords. Variables
 * live in a local table, and lookups that miss fall back to the parent context. The context
 * searches by type, key or name climb the same parent chain until one matches or the chain ends.
 * Passwords go into a list, and adding, clearing and matching each lock on that list, so they
 * exclude each other.
 */
package webtool.monkey;

import com.ellelia.api.Context;
import com.ellelia.api.ScriptingContext;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;

import webtool.site.PasswordProvider;
import webtool.site.PasswordProviderUtil;
import webtool.site.RealmPassword;

/**
 * The script context of one virtual user, holding its variables and its session passwords.
 */
public class MonkeySession implements ScriptingContext, PasswordProvider {
    private static final String CONTEXT_TYPE = "MonkeySession";

    private final String name;
    private final Context parent;
    private final Hashtable values = new Hashtable();
    private final List<RealmPassword> passwords = new Vector<RealmPassword>();

    public MonkeySession(String name, Context parent) {
        this.name = name;
        this.parent = parent;
    }

    /**
     * Adds a temporary password for the realm; a null resource matches every URL.
     */
    public void addPassword(String realm, String login, String password, String resource, boolean ntlm)
        throws MalformedURLException {
        URL url = resource == null ? null : new URL(resource);
        addPassword(new RealmPassword(realm, login, password, url, true, ntlm));
    }

    public void addPassword(RealmPassword rp) {
        synchronized (passwords) {
            passwords.add(rp);
        }
    }

    public void removePasswords() {
        synchronized (passwords) {
            passwords.clear();
        }
    }

    public List<RealmPassword> getPasswords() {
        return passwords;
    }

    /**
     * Matching is left to PasswordProviderUtil over this session's own list; the parent context is
     * not asked for passwords.
     */
    public RealmPassword getPassword(String realm, URL url, boolean onlyExactClaims, boolean ntlm) {
        synchronized (passwords) {
            return PasswordProviderUtil.getMatchingPassword(realm, url, null, null, ntlm,
                                                            onlyExactClaims, passwords, false);
        }
    }

    /**
     * Because put never stores null, a null local value means the key is absent here, and only
     * then is the parent asked.
     */
    public Object get(String key) {
        Object o = values.get(key);
        if (o == null && parent != null)
            o = parent.get(key);
        return o;
    }

    public Object put(String key, Object value) {
        // Hashtable rejects null values, so a null value removes the key instead and returns what
        // it held.
        if (value == null)
            return values.remove(key);
        return values.put(key, value);
    }

    public void clear() {
        values.clear();
    }

    public Iterator getKeys() {
        // The local keys are copied into a new Vector, so the iterator does not see later puts or
        // removes, and keys held only by the parent are not included.
        return new Vector(values.keySet()).iterator();
    }

    public Context getParentContext() {
        return parent;
    }

    public Context getContext(String type) {
        if (CONTEXT_TYPE.equals(type))
            return this;
        return parent == null ? null : parent.getContext(type);
    }

    public Context getContextContaining(String key) {
        if (values.containsKey(key))
            return this;
        return parent == null ? null : parent.getContextContaining(key);
    }

    public Context getNamedContext(String contextName) {
        if (name != null && name.equals(contextName))
            return this;
        return parent == null ? null : parent.getNamedContext(contextName);
    }

    public String getContextType() {
        return CONTEXT_TYPE;
    }

    public String getContextName() {
        return name;
    }
}
