package webtool.site;

import webtool.app.WebtoolApp;

/**
 * Lifecycle callbacks, each given the application and the site concerned.
 */
public interface SiteContext
{
    /* 
     * Do whatever work you want to do upon site startup 
     */
    public void startup(WebtoolApp app, WebSite currentSite);
    
    /* 
     * Called when the site is being saved.
     */
    public void saving(WebtoolApp app, WebSite currentSite);
    
    /*
     * Called on shutdown.
     */
    public void shutdown(WebtoolApp app, WebSite currentSite);
}
