package webtool.form;

import java.util.Iterator;

import webtool.path.BrowserItem;
import webtool.site.StaticItem;

/**
 * A source of forms found along a path, known by its signature and the path step it came from.
 */
public interface FormProvider {
  public String getSignature();

  public String getId();

  public int getDepth();

  public Iterator getFormIterator();

  public StaticItem getProviderOrigin(BrowserItem item);
}
