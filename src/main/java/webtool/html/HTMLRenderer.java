/*
 * Contract for an embeddable HTML view. It loads markup with a base URL and page name, or a URL,
 * optionally with a char set. It also exposes the resulting DOM and reports right clicks to
 * listeners.
 */
package webtool.html;

import com.ellelia.gui.ControlFactory;

import javax.swing.JComponent;

import org.w3c.dom.Document;

public interface HTMLRenderer extends ControlFactory
{
  void loadHTML(String HTML, String baseURL, String page);

  void loadHTML(String HTML, String baseURL, String page, String charSet);

  void loadURL(String url);

  void loadURL(String url, String charSet);

  void addRightClickEventListener(HTMLRendererEventListener l);

  Document getDocument();

  void init(JComponent parent);
}
