package webtool.html;

import org.w3c.dom.Document;

/**
 * The document of a rendered view, built by the renderer rather than parsed from the page source.
 */
public interface RendererDocument extends Document
{
}
