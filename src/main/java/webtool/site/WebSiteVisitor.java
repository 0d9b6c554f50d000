package webtool.site;

/** A walk over the items of a site, called back once per kind of item. */
public interface WebSiteVisitor
{
	public void visit(WebDirectory dir);

	public void visit(WebOther other);

	public void visit(DynamicItem item);
}
