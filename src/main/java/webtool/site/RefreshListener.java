package webtool.site;

/**
 * This interface is used to get feedback from the background 
 * loading process.
 * <P>
 * If a WebSite implements this tool,
 * it will receive notifications about new WebSite and StaticItems
 * created through the extensible WebSiteCollection.
 *   
 */

public interface RefreshListener extends CreateListener, EraseListener {

}
