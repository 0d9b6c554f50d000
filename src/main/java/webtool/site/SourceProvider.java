package webtool.site;

/**
 * An object that provides a source web item reference.
 */
public interface SourceProvider
{
	/**
	 * Returns the source web item reference.
	 */
	public WebItemReference getSourceReference();
}
