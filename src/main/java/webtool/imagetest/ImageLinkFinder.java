/*
 * Scans HTML through DefaultLinkEngine's reader and turns each image link into an
 * ImageProcessor.process call. The LinkAction installed in the constructor captures, before each
 * link check, the tag's line and its alt, id, name and src (or background) attributes into fields.
 * processLink reads those fields to build ImageCriteria, so they always describe the tag checked
 * most recently. With a WebItem, links are resolved through the site model, where new items may be
 * created. Without one, links are resolved against baseURL.
 */
package webtool.imagetest;

import com.ellelia.html.BeginAnchor;
import com.ellelia.swing.SwingUtil;
import com.ellelia.util.AppLogger;

import java.net.MalformedURLException;
import java.net.URL;

import webtool.app.WebtoolApp;
import webtool.gui.WebtoolConsole;
import webtool.html.LinkAction;
import webtool.link.DefaultLinkEngine;
import webtool.link.ImageLink;
import webtool.link.LinkType;
import webtool.site.SiteLookupResult;
import webtool.site.WebItem;
import webtool.site.WebItemHandle;

public class ImageLinkFinder extends DefaultLinkEngine {
	private static final String NL_ALT = "alt";
	private static final String NL_ID = "id";
	private static final String NL_NAME = "name";
	private static final String NL_SRC = "src";
	private static final String NL_BACKGROUND = "background";
	/**
	 * These fields are written by the LinkAction and read by processLink, and each tag check
	 * overwrites them.
	 */
	ImageProcessor processor;
	WebItem item;
	String altText;
	String id;
	String name;
	String src;
	int line;
	
	public ImageLinkFinder(ImageProcessor processor, WebItem item) {
		super();
		this.processor = processor;
		this.item = item;	
		// JavaScript loading is turned off before scanning starts.
		htmlReader.setLoadJavaScript(false);
		htmlReader.setLinkAction(new LinkAction(this) {

			protected void check(StringBuffer sb, 
					int offset, 
					String match, 
					LinkType linkType) throws InterruptedException {
				
				// The attributes are captured before delegating to super.check, so the fields
				// describe this tag while it is checked.
				setupVariables(sb.toString());
				super.check(sb, offset, match, linkType);
			}

			protected void check(String sb, 
					int offset, 
					String match, 
					LinkType linkType) throws InterruptedException {
				
				setupVariables(sb);
				super.check(sb, offset, match, linkType);
			}
			
			private void setupVariables(String s) {
				ImageLinkFinder.this.line = ImageLinkFinder.this.getLine();
				ImageLinkFinder.this.altText = BeginAnchor.getTokenValue(s, NL_ALT);
				ImageLinkFinder.this.id = BeginAnchor.getTokenValue(s, NL_ID);
				ImageLinkFinder.this.name = BeginAnchor.getTokenValue(s, NL_NAME);
				ImageLinkFinder.this.src = BeginAnchor.getTokenValue(s, NL_SRC);
				// A tag with no src falls back to its background attribute, as on a table cell
				// with a background image.
				if (ImageLinkFinder.this.src == null) {
					ImageLinkFinder.this.src = BeginAnchor.getTokenValue(s, NL_BACKGROUND);
				}
			}
		});
	}
	
	/* (non-Javadoc)
	 * @see webtool.link.DefaultLinkEngine#processLink(java.lang.String, webtool.link.LinkType)
	 */
	public void processLink(String s, LinkType linkType) throws InterruptedException {
		// Links of any type other than ImageLink are ignored.
		if (! (linkType instanceof ImageLink)) {
			return;
		}
        final WebtoolConsole console = WebtoolApp.getWebtoolApp().getWebtoolConsole();
		try {
			if (item != null) {
			    SiteLookupResult slr = new SiteLookupResult(item);
			    // createIfNecessary may add a new item for the link. When it returns one, the
			    // site's console tree is refreshed on the Swing thread so the new node shows up.
			    WebItem image = slr.createIfNecessary(item, item.getItem(), s, false);
                ImageCriteria criteria = new ImageCriteria(line, id, name, src, null);
			    
				if (image != null) {
	                if (console != null) {
	                    final WebItem root = image.getSite().getRoot();
	                    SwingUtil.invokeSoonest(new Runnable() {
	                        public void run() {
	                            console.refreshNodeSlow(root);
	                        }
	                    });   
	                }
			    } else {
			        // A null result means no item was created, so the existing item found by the
			        // lookup is used instead; it may also be null.
			        image = slr.getItem();
			    }
			    criteria.setSource(WebItemHandle.create(item));
                if (image != null) {
                    processor.process(image, altText, criteria);
                } else {
                    // With no site item, the link is resolved against the page's base URL, so
                    // "../img/x.gif" climbs one directory from the page's folder.
                    URL url = new URL(new URL(item.getBaseURL()), s);
                    processor.process(url, altText, criteria);
                }
			} else {
                ImageCriteria criteria = new ImageCriteria(line, id, name, src, null);
                URL url = new URL(baseURL, s);
			    processor.process(url, altText, criteria);
			}
		} catch (MalformedURLException e) {
			// A malformed link is logged and skipped, and scanning continues with the next link.
			AppLogger.logException(e);
		}
	}

	/* (non-Javadoc)
	 * @see webtool.link.DefaultLinkEngine#processForm(java.lang.String)
	 */
	public void processForm(String action) throws InterruptedException {
	}

}
