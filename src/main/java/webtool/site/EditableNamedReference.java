/*
 * Wraps a data provider and a URL as a named reference. Its popup adds the shared open menu for
 * the provider, bound to an error context.
 */
package webtool.site;

import java.net.URL;

import javax.swing.JPopupMenu;

import webtool.errview.ErrorContext;
import webtool.errview.UsableProvider;
import webtool.tool.DataProvider;
import webtool.tool.WebTool;

public class EditableNamedReference extends NamedReference {
  URL url;
  DataProvider provider;

  public EditableNamedReference(DataProvider provider, URL url) {
    super(provider);

    this.url = url;
    this.provider = provider;
  }

  public void standardPopup(JPopupMenu menu, ErrorContext error) {
    WebTool.addOpenMenu(menu, new UsableProvider(error, provider));
  }

  /**
   * Only the providers are compared, so two references with equal providers match even if their
   * URLs differ.
   */
  public boolean matches(WebItemReference r) {
    if (r instanceof EditableNamedReference ) {
      return provider.equals(((EditableNamedReference)r).provider);
    }
    else return false;
  }
}
