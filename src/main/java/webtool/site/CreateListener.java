package webtool.site;

/** Told of each item that a scan creates. */
public interface CreateListener
{
	public void create(WebItem item);
}
