/*
 * Holds one frame load: the target container, an optional static item, the argument string, a copy
 * of the context vector, the referrer and the link type. A redirect link type marks it as a
 * redirect, and getURL joins the item's URL with the arguments.
 */
package webtool.path;

import java.util.Vector;

import webtool.browser.BrowserContainer;
import webtool.link.LinkType;
import webtool.link.RedirectLink;
import webtool.site.StaticItem;

class FrameInfo {

	BrowserContainer frame;
	StaticItem item;

	/** arguments without post data */
	String args;
	Vector context;
	String referrer;
	LinkType type;
	boolean isRedirect = false;

	/**
	 * Variant with no static item; getURL then returns args as the whole URL.
	 */
	FrameInfo(BrowserContainer cont, String args, String referrer, LinkType lt) {
		this.frame = cont;
		this.item = null;
		this.args = args;
		this.context = null;
		this.referrer = referrer;
		this.type = lt;
		if (lt instanceof RedirectLink) {
			this.isRedirect = true;
		}
	}

	FrameInfo(BrowserContainer cont, StaticItem item, String args,
			    Vector context, String referrer, LinkType lt) {
		this.frame = cont;
		this.item = item;
		this.args = args;
        if (context == null) {
            this.context = context;
        } else {
            // The vector is cloned so that later changes to the caller's vector do not change this
            // record.
            this.context = (Vector) context.clone();
        }
		this.referrer = referrer;
		this.type = lt;
		if (lt instanceof RedirectLink) {
			this.isRedirect = true;
		}
	}


	String getURL() {
		if (item == null) return args;
		if (args == null) return item.getURL();
		return item.getURL() + args;
	}
}
