/*
 * Lets a ResourceCreationListener be set on an object through setListener.
 */
package webtool.tool;

public interface ResourceProducer
{
	public void setListener( ResourceCreationListener listener );
}
