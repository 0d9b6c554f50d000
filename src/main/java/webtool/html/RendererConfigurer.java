package webtool.html;

/**
 * Sets up a renderer before its view is created, such as a panel that shows the renderer.
 */
public interface RendererConfigurer
{
	void configure(HTMLRenderer renderer);
}
