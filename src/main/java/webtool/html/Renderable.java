package webtool.html;

/**
 * An item whose page can be shown in a rendered view.
 */
public interface Renderable
{
	/** Answers whether the item has a page to render now. */
	boolean canRender();
}
