/*
 * Runs a web-site crawl as a tool and keeps its settings: scanning options, a default start
 * location, wildcard URL patterns for transient arguments, and the collection of sites found.
 * doApply builds a start site from the default location, picks a loader and runs it with the
 * ScanningToolContext made by createBatchContext, whose calls come back to this tool's lookup,
 * restriction and password methods. Added passwords are pushed to registered listeners, and loaded
 * resources go on to a single resource listener. readExternal and writeExternal share one field
 * order: version byte, tool data, transient arguments, options, sites, location.
 */
package webtool.site;

import com.ellelia.api.Context;
import com.ellelia.reporting.Test;
import com.ellelia.tool.BatchContext;
import com.ellelia.tool.BatchUsable;
import com.ellelia.tool.Tool;
import com.ellelia.tool.ToolUsable;
import com.ellelia.tool.ToolUsableFactory;
import com.ellelia.tool.URLFileLoader;
import com.ellelia.util.EmptyIterator;
import com.ellelia.util.SerializationInput;
import com.ellelia.util.SerializationOutput;
import com.ellelia.util.StringUtil;
import com.ellelia.util.UnsupportedVersion;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.Vector;

import webtool.app.WebtoolApp;
import webtool.app.WebtoolConstants;
import webtool.messaging.CookiePotUtil;
import webtool.messaging.HTTPTransport;
import webtool.tool.ResourceCreationListener;
import webtool.tool.ResourceProducer;
import webtool.tool.WebTool;

/**
 * Top level tool for the web site crawling.
 *
 */
public class ScanningTool extends WebTool implements ScanningEngineUser,
  ToolUsableFactory, ResourceProducer, ResourceCreationListener,
  ArgInfoProvider {

    /**
     * Version byte written by writeExternal; readExternal accepts 1 up to this value.
     */
    private static final int VERSION = 4;

    private static final String STR_NAME = WebtoolConstants.get("scanning.tool");
    public static final String DEFAULT_ICON = WebtoolConstants.get("defaulttool");

    /**
     * Replaced as a whole by setScanningOptions and readExternal, and compared by equals.
     */
    private ScanningOptions options = new ScanningOptions();
    /**
     * Holds the crawled sites; doApply empties it before each run, and readExternal replaces it,
     * so the parent branch has to be set again after reading.
     */
    private WebSiteCollectionManipulator sitesContainer = new WebSiteCollectionManipulator(null);
    /**
     * Starting point copied into the default site by setupDefaultSite.
     */
    private Location defaultLocation;
    /**
     * Maps an argument name to the wildcard URL patterns under which it counts as transient; null
     * until the first argument is added or a stream with arguments is read. Unlike the two fields
     * below it is written out by writeExternal.
     */
    private HashMap<String, Set<String>> transientArgs;
    /**
     * Created by the first addPasswordProviderListener and set back to null by
     * removeAllPasswordProviderListener; not serialized.
     */
    private transient Set<PasswordProviderListener> passwordProviderListeners;
    /**
     * Single receiver of processResource calls; a later setListener replaces it.
     */
    private transient ResourceCreationListener resourceListener;

    public ScanningTool() {
        super(STR_NAME, DEFAULT_ICON);
        // Links the container back to this tool as its parent branch; readExternal repeats this
        // for a freshly read container.
        sitesContainer.setParentBranch(this);
        defaultLocation = new Location();
    }

    @Override
    public ScanningOptions getScanningOptions() {
        return options;
    }

    public void setScanningOptions(ScanningOptions options) {
        this.options = options;
    }

    @Override
    public WebSiteCollectionManipulator getSitesContainer() {
        return sitesContainer;
    }

    public Location getDefaultLocation() {
        return defaultLocation;
    }

    @Override
    protected boolean doApply(ToolUsable input, BatchContext batchContext, Context context)
      throws InterruptedException {
        // The cast relies on createBatchContext, which returns a ScanningToolContext.
        ScanningToolContext stc = (ScanningToolContext) batchContext;
        // Sites from a previous run are dropped, so each run starts from an empty collection.
        sitesContainer.clear();
        // The follow-redirects flag is a JVM-wide default for new HttpURLConnection objects; it is
        // turned off while loading and the old value is restored in the finally block, even if
        // loading throws or is interrupted.
        boolean oldFollowRedirects = HttpURLConnection.getFollowRedirects();
        HttpURLConnection.setFollowRedirects(false);
        try {
            WebSiteLoader loader = null;
            WebSite site = setupDefaultSite();

            int loadingDepth = options.getLoadingDepth();
            // A starting URL naming a file of URLs gets a loader built from that list, and the
            // default site is not added to the container here; otherwise the single site is added
            // and loaded to the configured depth through the context.
            if (URLFileLoader.isURLsFile(site.getStartingURL())) {
                loader = WebSiteLoader.getLoaderForUrlsList(site,
                  this, loadingDepth, -1, -1);
            } else {
                sitesContainer.addSite(site);
                WebtoolApp app = WebtoolApp.getWebtoolApp();
                loader = new WebSiteLoader(app, stc, site, loadingDepth);
            }

            loader.load();
        } finally {
            HttpURLConnection.setFollowRedirects(oldFollowRedirects);
        }

        // Success means the context counted no errors during loading.
        if (stc.getErrors() == 0) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Derived from the name alone, so renaming a tool held in a hash-based collection moves it
        // to another bucket.
        return getName().hashCode();
    }

    public int hasErrorOutput() {
        return 0;
    }

    @Override
    public boolean hasNonErrorOutput() {
        return false;
    }

    @Override
    public boolean equals(Object object) {
        if (object == this) {
            return true;
        } else if (!(object instanceof ScanningTool)) {
            return false;
        }

        // Two tools are equal when default location, options and transient argument maps match,
        // with two null maps counting as equal, and toolEquals agrees; the site collection is not
        // compared.
        ScanningTool other = (ScanningTool) object;
        if (defaultLocation.equals(other.getDefaultLocation())
          && options.equals(other.getScanningOptions())
          && (transientArgs == null && other.transientArgs == null
            || transientArgs != null && transientArgs.equals(other.transientArgs))
          && toolEquals(other)) {
            return true;
        }

        return false;
    }

    /** Uses
    @see ScanningOptions#isRestricted(String, boolean)
    */
    @Override
    public boolean isRestricted(String url, boolean caseSensitive) {
        return options.isRestricted(url, caseSensitive);
    }

    @Override
    public boolean isRestricted(String url) {
        // The one-argument form compares case-sensitively.
        return options.isRestricted(url, true);
    }

    @Override
    public boolean isRestricted(WebItem item) {
        return options.isRestricted(item);
    }

    /** Consults container */
    @Override
    public WebSite lookup(URL url) {
        return sitesContainer.lookup(url);
    }

    @Override
    public StaticItem lookupItem(String url) {
        // A malformed URL is swallowed, and whatever the lookup result holds is returned, which
        // may be no item.
        SiteLookupResult slr = new SiteLookupResult(sitesContainer);
        try {
            slr.lookup(null, null, url);
        } catch (MalformedURLException e) { }
        return slr.getItem();
    }

    @Override
    public void abortLoading() { }

    @Override
    public void doAdditionalAfterHttpLoadActions() { }

    @Override
    public WebSite createWebSite(String url, boolean createPage) {
        WebSite site = null;
        try {
            // Returns null when the URL is malformed instead of throwing.
            site = sitesContainer.createWebSite(url, createPage, true);
        } catch (MalformedURLException e) {}
        return site;
    }

    @Override
    public int size() {
        return sitesContainer.getSitesCount();
    }

    @Override
    public void cleanTemps(EraseListener eraser) {
        sitesContainer.cleanTemps(true, eraser);
    }

    @Override
    public void finished() { }

    @Override
    public Iterator<WebSite> getSites() {
        return sitesContainer.getSites();
    }

    @Override
    public void addPassword(RealmPassword password) {
        // The password is stored in the options first, then each listener gets an event with code
        // 0 carrying a one-element list of the new password; with no listeners only the store
        // happens.
        options.addPassword(password);

        if (passwordProviderListeners != null) {
            ArrayList<RealmPassword> passwords = new ArrayList<RealmPassword>();
            passwords.add(password);

            for (PasswordProviderListener listener : passwordProviderListeners) {
                listener.passwordProviderChanged(this, new PasswordProviderEvent(0,
                                                                                 passwords));
            }
        }
    }

    @Override
    public RealmPassword getPassword(String realm, URL url, boolean create,
                                     boolean ntlm) {
        WebSite site = lookup(url);
        // Case sensitivity comes from the site holding the URL, defaulting to true when no site is
        // found.
        boolean caseSensitive = site == null ? true : site.isCaseSensitive();

        return PasswordProviderUtil.getMatchingPassword(realm, url, null, null, ntlm,
                                                        caseSensitive, options.getPasswords(), create);
    }

    @Override
    public Vector<RealmPassword> getPasswords() {
        return options.getPasswords();
    }

    @Override
    protected void readExternal(SerializationInput in)
      throws IOException, ClassNotFoundException {
        // A version outside 1 to VERSION is rejected with UnsupportedVersion before any field is
        // read.
        int version = in.readByteVersion();
        if (1 <= version && version <= VERSION) {
            // super.read/writeExternal introduced in version 3
            if (version < 3) {
                readToolExternal(in);
            } else {
                super.readExternal(in);
            }

            // The cases fall through: version 4 reads the list format, then passes the version < 4
            // guard without reading; versions 2 and 3 read the older counted format; version 1
            // stores no transient arguments.
            switch (version) {
                case 4: {
                    int size = in.startList("transientArg");
                    // The map is created only for a non-empty list, so an empty list leaves
                    // transientArgs unchanged.
                    if (size > 0) {
                        transientArgs = new HashMap<String, Set<String>>();

                        for (int i = 0; i < size; i++) {
                            in.prepareForListItem();
                            String arg = in.readUTF("arg");
                            Set<String> patterns = new HashSet<String>();
                            in.readUTF("pattern", patterns);

                            // An argument with an empty pattern set is dropped, so such an entry
                            // is lost after a write and read.
                            if (patterns.size() > 0) {
                                transientArgs.put(arg, patterns);
                            }
                        }
                    }
                    in.endList();
                }
                case 3:
                case 2:
                    if (version < 4) {
                        // reads transientArgs in the format used before version 4
                        int transientArgCount = in.readInt("transientArgsSize");

                        if (transientArgCount > 0) {
                            transientArgs = new HashMap<String, Set<String>>();

                            for (int i = 0; i < transientArgCount; i++) {
                                String arg = in.readUTF("arg");
                                int patternsCount = in.readInt("patternsSize");

                                // Old format: each argument is followed by a count and that many
                                // patterns; an argument with a zero count is skipped.
                                if (patternsCount > 0) {
                                    Set<String> patterns = new HashSet<String>();

                                    for (int j = 0; j < patternsCount; j++) {
                                        patterns.add(in.readUTF("pattern"));
                                    }

                                    transientArgs.put(arg, patterns);
                                }
                            }
                        }
                    }
                case 1:
                    break;

                default:
                    throw new UnsupportedVersion(version);
            }

            options = ScanningOptions.readFrom(in);
            // The container is read without a parent and linked to this tool afterwards.
            sitesContainer = WebSiteCollectionManipulator.readFrom(null, in);
            sitesContainer.setParentBranch(this);

            defaultLocation = Location.readFrom(in);
        } else {
            throw new UnsupportedVersion(version);
        }
    }

    @Override
    protected void writeExternal(SerializationOutput out) throws IOException {
        // The order of writes here must match what readExternal reads for version 4.
        out.writeByteVersion(VERSION);
        super.writeExternal(out);

        // A null map is written as an empty list.
        int transientArgCount = transientArgs == null ? 0 : transientArgs.size();
        out.startList("transientArg", transientArgCount);

        if (transientArgCount > 0) {
            for (Map.Entry<String, Set<String>> entry : transientArgs.entrySet()) {
                out.prepareForListItem();
                out.writeUTF(entry.getKey(), "arg");
                out.writeUTF(entry.getValue(), "pattern");
            }
        }

        out.endList();

        options.writeOn(out);
        sitesContainer.writeOn(out);

        defaultLocation.writeOn(out);
    }

    /* Implementation of ToolUsableFactory */
    @Override
    public ToolUsable createToolUsable() {
        return null;
    }

    @Override
    public void setListener(ResourceCreationListener listener) {
        resourceListener = listener;
    }

    @Override
    public void processResource(ToolUsable usable, Tool tool) throws InterruptedException {
        // Resources are forwarded with this tool as the source, not the tool passed in; with no
        // listener set they are dropped.
        if (resourceListener != null) {
            resourceListener.processResource(usable, this);
        }
    }

    @Override
    public void add(WebSite site) {
        sitesContainer.addSite(site);
    }

    /** Creates the default site from the default location, with the global cookies
     * for its URL and the configured loading depth.
     */
    private WebSite setupDefaultSite() {
        URL url = defaultLocation.getURL();

        // The jar receives only the global cookies that apply to the default URL; with no URL it
        // stays empty and no starting URL is set.
        CookieJar cookieJar = new CookieJar();

        if (url != null){
            cookieJar.setCookies
              (CookiePotUtil.getCookies(url, HTTPTransport.globalCookies));
        }

        WebSite site = new WebSite(null, sitesContainer, cookieJar);

        if (url != null) {
            site.setStartingURLRef(new NamedReference(url.toString()));
        }

        // The site's source copies the default location and is then reduced to its domain.
        site.getSource().copy(defaultLocation);
        site.getSource().reduceToDomain();
        site.setLoadingDepth(options.getLoadingDepth());

        return site;
    }

    /** Returns the names of the transient arguments.
    @return the transient argument names, or null if none were set
    */
    public String[] getTransientArgs() {
        if (transientArgs != null) {
            // Once the map exists, a cleared map gives an empty array rather than null.
            return transientArgs.keySet().toArray(new String[transientArgs.size()]);
        }

        return null;
    }

    /**
     * Returns an iterator of the patterns registered for the given transient argument key.
     *
     * @param arg The transient argument key.
     * @return The iterator of patterns for the transient argument key.
     */
    public Iterator<String> getPatternsForTransientArgument(String arg) {
        Set<String> patterns = transientArgs == null ? null : transientArgs.get(arg);
        // An unknown argument and a tool without transient arguments both yield an empty iterator.
        return patterns == null ? new EmptyIterator() : patterns.iterator();
    }

    /** Checks whether a web browsed argument is a transient one.
    @param arg the argument to be checked
    @return true if this argument is transient, false otherwise
    */
    @Override
    public boolean isTransientArg(String arg) {
        // Passes a null URL to the two-argument form.
        return isTransientArg(arg, null);
    }

    /**
     * Checks whether a web browsed argument is a transient one.
     *
     * @param arg The argument to be checked.
     * @param url The url link to be checked.
     * @return True if this argument is transient, false otherwise.
     */
    @Override
    public boolean isTransientArg(String arg, String url) {
        if (transientArgs != null) {
            Set<String> patterns = transientArgs.get(arg);

            if (patterns != null) {
                // True as soon as one pattern matches the URL by wildcard, with the third argument
                // passed as true; an argument without patterns is never transient.
                for (String pattern : patterns) {
                    if (StringUtil.equalsWithWildCard(url, pattern, true)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    /** Adds a transient argument.
    @param arg the argument to be added
    */
    @Override
    public boolean addTransientArg(String arg) {
        // Registers the argument under the wildcard pattern "*".
        return addTransientArg(arg, "*");
    }

    /**
     * Adds a transient argument.
     *
     * @param arg The argument to be added.
     * @param pattern The pattern describing which item to add the transient arg.
     * @return True if the transient argument and pattern were added, and false if they already exist.
     */
    public boolean addTransientArg(String arg, String pattern) {
        if (transientArgs == null) {
            transientArgs = new HashMap<String, Set<String>>();
        }

        Set<String> patterns = transientArgs.get(arg);

        if (patterns == null) {
            patterns = new HashSet<String>();
            transientArgs.put(arg, patterns);
        }

        if (!patterns.contains(pattern)) {
            patterns.add(pattern);

            return true;
        }

        return false;
    }

    /** Removes a transient argument.
    @param arg the argument to be removed
    */
    @Override
    public void removeTransientArg(String arg) {
        if (transientArgs != null) {
            // Removes the argument together with all its patterns.
            transientArgs.remove(arg);
        }
    }

    /** Clears all transient arguments.
    */
    public void clearTransientArgs() {
        if (transientArgs != null) {
            transientArgs.clear();
        }
    }

    /**
     * Adds the password provider listener.
     *
     * @param listener The password provider listener to be added.
     */
    public void addPasswordProviderListener(PasswordProviderListener listener) {
        if (passwordProviderListeners == null) {
            passwordProviderListeners = new HashSet<PasswordProviderListener>();
        }

        passwordProviderListeners.add(listener);
    }

    /**
     * Removes all password provider listeners from this test.
     */
    public void removeAllPasswordProviderListener() {
        if (passwordProviderListeners != null) {
            passwordProviderListeners.clear();
            // With the set back to null, addPassword skips notification until a listener is added
            // again.
            passwordProviderListeners = null;
        }
    }

    @Override
    protected BatchContext createBatchContext(BatchUsable batch,
                                              boolean isRecursive,
                                              int setupFlags,
                                              Context context,
                                              Test test,
                                              BatchContext parent) throws InterruptedException {
        // doApply casts its batch context to this type, so the two must change together; batch and
        // setupFlags are not passed on.
        return new ScanningToolContext(isRecursive, context, test, parent, this);
    }

    @Override
    protected boolean acceptsNull() {
        return true;
    }

    @Override
    public boolean isSuccessIndicator() {
        return true;
    }
}
