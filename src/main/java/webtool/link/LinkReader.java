/*
 * Pluggable reader for non-HTML content. LinkEngine selects readers with either appliesTo form,
 * then calls process on an item's stream or on a DataProvider, and the reader passes each link
 * found to the consumer.
 */
package webtool.link;

import java.io.IOException;
import java.io.InputStream;

import webtool.mime.MIMEType;
import webtool.site.WebItem;
import webtool.tool.DataProvider;

public interface LinkReader {
  public boolean appliesTo(MIMEType type);
  public boolean appliesTo(WebItem item);

  public void process(LinkConsumer consumer, Object context,
      String url, InputStream in, String enc)
      throws IOException, InterruptedException;

  public void process(LinkConsumer consumer, DataProvider provider)
      throws IOException, InterruptedException;
}
