package webtool.site;

/** Class PublishItem - A space for information about where an item
  * should be published to.
  */
class PublishItem {
	WebSite site;
	TargetLocation target;
	/**
	 * Both values are stored as given, with no null check.
	 */
	PublishItem(WebSite s, TargetLocation t) { site = s; target = t; }
}
