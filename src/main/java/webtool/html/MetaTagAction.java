package webtool.html;

import com.ellelia.util.StringUtil;

import webtool.link.LinkType;
import webtool.link.MetaRefreshLink;

/**
 * A class that handles the "meta" tag's "refresh" link, if any.
 */
public class MetaTagAction extends TagAction
{
  /**The token used to obtain meta "url" value.*/
  private static final String URL = "url";
  /**The token used to find and processing "refresh" link, if any.*/
  private static final String REFRESH = "refresh";
  /**The attribute whose value is checked for "refresh".*/
  private static final String HTTP_EQUIV = "http-equiv";
  /**The token used to obtain meta "content" refresh value.*/
  private static final String CONTENT = "content";
  /**
   * The default maximum time to wait before "refresh"ing a page that the tool
   * will follow; any value greater than this and no link processing will occur.
   * This defaults to one minute.
   */
  public static final int MAX_DELAY = 60;

  /**The link reader to which all member methods of this class will delegate processing.*/
  HTMLLinkReader reader;

  /**The position at which "refresh" was matched.*/
  int match;

  /**Whether the "content" attribute is currently being processed.*/
  boolean slave = false;

  /**The delay beyond which the tool will not process a page for links.*/
  private int maxDelay = MAX_DELAY;

  /**
   * Constructor for a <code>MetaTagAction</code>.
   * @param linkReader The <code>HTMLLinkReader</code> to delegate link processing to.
   */
  MetaTagAction(HTMLLinkReader linkReader)
  {
    reader = linkReader;
  }

  /**
   * Examine a "refresh" value found inside a Meta tag.
   * If "refresh" value contains "url", handle it as an embedded URL
   * as per W3C HTML 4.01, else assume that the integer before the
   * first ';' or ',' is the delay in seconds, and assume the URL follows.
   * @param linkValue The meta tag's value or potential value.
   * @param type The type of link found.
   * @throws java.lang.InterruptedException If anything really goes wrong.
   * @see   <a href= 'http://www.w3.org/TR/REC-html40/struct/links.html#idx6068'
   *         target='_blank'>http://www.w3.org/TR/REC-html40/struct/links.html#idx6068</a>
   */
  protected void action(String linkValue, LinkType type) throws InterruptedException
  {
    // Second pass: the value comes from the "content" attribute of a meta tag whose http-equiv
    // matched "refresh".
    if(slave)
    {
      // ';' is preferred and ',' is used only when no ';' occurs. If neither occurs, idx stays -1
      // and the separator stays ';'.
      char separator = 0x3b;//';'
      int idx = linkValue.indexOf(separator);
      if(idx == -1) //should only be a ';'
      {
        idx = linkValue.indexOf(0x2c);//','
        if(idx > -1) separator = 0x2c;
      }
      // A non-numeric prefix is not treated as a delay, and processing continues.
      try
      {
        if(idx >= 0)
        {
          // "5; url=next.html" gives a delay of 5, which is followed. "120;x.html" returns here
          // with the default limit of 60.
          String delay = linkValue.substring(0, idx).trim();
          int intDelay = Integer.parseInt(delay);
          if(intDelay > maxDelay) return; //too long to wait
        }
      }
      catch(NumberFormatException nfe){} //continue processing, assume not a delay

      // The StringUtil separator is shared and static; it is set only for the link handling below
      // and then reset to 0.
      StringUtil.additionalHTMLTokenSeparator = separator;
      if(StringUtil.indexOfIgnoreCase(linkValue, URL) > -1)
      {
        // The value is passed as tag text closed by '>' and scanned from position 0 for a "url"
        // attribute.
        reader.links.check(linkValue+">", 0, URL, type);
      }
      else if(idx > -1) //really should be
      {
        // Without "url", the URL is the text after the first separator, up to a second one if
        // present. For example, "0;next.html" gives "next.html".
        String url = null;
        int idx2 = linkValue.indexOf(separator, idx+1);
        if(idx2 > -1) url = linkValue.substring(idx+1, idx2).trim();
        else url = linkValue.substring(idx+1).trim();
        reader.links.action(url, type);
      }
      StringUtil.additionalHTMLTokenSeparator = (char)0;
    }
    else if(linkValue.equalsIgnoreCase(REFRESH)) match = index;
  }

  /**
   * Handle byte character input and add any links found to the link objects found.
   * @param body The page to be examined for links.
   * @param begin The starting position.
   * @throws java.lang.InterruptedException If anything really goes wrong.
   */
  void checkContent(StringBuffer body, int begin) throws InterruptedException
  {
    // Does nothing when the reader has no link consumer.
    if(reader.links == null) return;
    slave = false;
    match = 0;
    // First pass: match stays 0 unless action saw http-equiv="refresh", and only then is "content"
    // scanned.
    check(body, begin, HTTP_EQUIV);
    if(match > 0)
    {
      slave = true;
      check(body, begin, CONTENT, MetaRefreshLink.type);
      // Cleared so later values are treated as first-pass values again.
      slave = false;
    }
  }

  /**
   * Handle string character input and add any links found to the link objects found.
   * @param body The page to be examined for links.
   * @param begin The starting position.
   * @throws java.lang.InterruptedException If anything really goes wrong.
   */
  void checkContent(String body, int begin) throws InterruptedException
  {
    if(reader.links == null) return;
    slave = false;
    match = 0;
    // Same two-pass scan as the StringBuffer overload.
    check(body, begin, HTTP_EQUIV);
    if(match > 0)
    {
      slave = true;
      check(body, begin, CONTENT, MetaRefreshLink.type);
      slave = false;
    }
  }

  /**
   * This maximum delay defines the maximum (inclusive) wait value that will cause
   * a link to be processed.  Links whose delay is greater than this value are not processed.
   * @param maxDelay Maximum (inclusive) delay beyond which the tool will not follow the link.
   */
  public void setDelay(int maxDelay)
  {
    // The limit is inclusive, so a delay equal to it is still followed.
    this.maxDelay = maxDelay;
  }
}
