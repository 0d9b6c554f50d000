package webtool.html;

import com.ellelia.html.HTMLNode;
import com.ellelia.util.MessageStrategy;
import com.ellelia.util.StringUtil;

import webtool.link.OtherLink;
import webtool.site.WebItemReference;

/**
 * An Object to find links in a HTML META tag.
 */
public class MetaTagLinkReader extends HTMLLinkReader
{

  /**
   * The token that identifies this tag.
   */
  private final static String META = "<META";

  /**
   * The token used to obtain the "url" value.
   */
  private final static String URL = "url";

  /**
   * Identifier for the location in the response this data was found in.
   */
  int originatingLine;

  /**
   * The <code>WebItemReference</code> from which data was received.
   */
  WebItemReference ref;


  /**
   * Constructor for a <code>MetaTagLinkReader</code>.
   * @param initialSize The selection passed to the underlying <code>HTMLLinkReader</code>.
   * @param reporter    The <code>MessageStrategy</code> to report severe problems to.
   * @param delay       The maximum delay allowed when following a refresh link found.
   * @param ref         Reference for the response in which the links are to be found.
   * @param line        The identifier for the location of the links in the response stream.
   */
  public MetaTagLinkReader(int initialSize, MessageStrategy reporter, int delay, WebItemReference ref, int line)
  {
    super(initialSize, reporter);
    this.ref = ref;
    originatingLine = line;
    // Passes the refresh-delay limit to the inherited metaRefresh action.
    metaRefresh.setDelay(delay);
  }

  /**
   * Check the supplied text for a link.
   * @param text The text to be parsed.
   * @return Always <code>null</code>.
   * @throws java.lang.InterruptedException If anything really goes wrong.
   */
  protected HTMLNode doBeginAnchor(StringBuffer text) throws InterruptedException
  {
    if(StringUtil.startsWithIgnoreCase(text, META))
    {
      // Index 5 is the character right after "<META". Requiring whitespace there rejects longer
      // tag names that only start with META. Attributes are scanned from 6.
      if(text.length() > 5 && Character.isWhitespace(text.charAt(5)))
      {
        // The tag is scanned twice: once for a plain "url" attribute, and once for an http-equiv
        // refresh with its content.
        links.check(text, 6, URL, OtherLink.META_URL);
        metaRefresh.checkContent(text, 6);
      }
    }
    // Found links go to the consumer rather than being returned.
    return null;
  }

  /**
   * Check the supplied text for a link.
   * @param text The text to be parsed.
   * @throws java.lang.InterruptedException If anything really goes wrong.
   */
  @Override
  protected void doBeginAnchor(String text) throws InterruptedException
  {
    if(StringUtil.startsWithIgnoreCase(text, META))
    {
      if(text.length() > 5 && Character.isWhitespace(text.charAt(5)))
      {
        // Same checks as the StringBuffer overload.
        links.check(text, 6, URL, OtherLink.META_URL);
        metaRefresh.checkContent(text, 6);
      }
    }
  }

  /**
   * Get the line this reader is to watch for content on.
   * @return The line this reader is to watch for content.
   */
   public int getOriginatingLine()
   {
     return originatingLine;
   }

  /**
   * Get the <code>WebItemReference</code> this reader was created for.
   * @return The <code>WebItemReference</code> this reader was created for.
   */
   public WebItemReference getOriginatingReference()
   {
     return ref;
   }
}
