package webtool.site;

import webtool.app.WebtoolApp;
import webtool.gui.WebtoolConsole;
import webtool.locale.WebLocale;

public final class WebRoot extends WebDirectory {

    protected WebSite site;

    /**
     * This constructor leaves site null. getSource, getTarget, selfDestruct and the locale
     * fallback all dereference site, so setSite must be called before any of them.
     */
    WebRoot() {
        super(null, ".");
        site = null;
    }

    public WebRoot(WebSite site) {
        super(null, ".");
        this.site = site;
    }

    /**
     * Return the web site associated with the root.
     */
    public WebSite getSite() {
        return site;
    }

    void setSite(WebSite site) {
        this.site = site;
    }

    /**
     * @see WebItem#getSource
     */
    public Location getSource() {
        return site.getSource();
    }

    /**
     * @see WebItem#getTarget
     */
    public Location getTarget() {
        return site.getTarget();
    }

    /**
     * @see WebItem#getRelativePath(StringBuffer,char)
     */
    public void getRelativePath(StringBuffer buffer, char separator) {
        // do nothing - nothing to append
    }

    /**
     * @see WebItem#getRelativePath
     */
    public String getRelativePath() {
        return ".";
    }

    public final int getExternalID(boolean cache) {
        return 7;
    }

    /**
     * The root contributes no path segment. It only allocates an array of length depth, with every
     * entry null.
     */
    protected String[] getCacheRepresentation(int depth) {
        return new String[depth];
    }

    public int depth() {
        return 0;
    }

    /**
     * The root matches only when index is -1, meaning every path segment has already been
     * consumed.
     */
    boolean matches(String[] path, int index) {
        if (index == -1)
            return true;
        else
            // shorter paths can never match longer ones
            return false;
    }

    /**
     * The site is removed from the project first. The configuration is closed only if a console
     * exists.
     */
    public void selfDestruct() {

        // erase normal site references
        WebSite site = getSite();
        site.getProject().remove(site);
        WebtoolConsole console = WebtoolApp.getWebtoolApp()
                .getWebtoolConsole();
        if (console != null) {
            console.closeConfiguration(site);
        }
    }

    int startsWith(String[] path) {
        return 0;
    }
    /**
     * Method getLocale.
     * @return Locale of the site.
     */
    public WebLocale getLocale(){
		// A locale stored on the root overrides the site's own locale.
		Object obj = getData("locale");
		if (obj != null)
			return (WebLocale) obj;
		return site.getLocale();
	}
}
