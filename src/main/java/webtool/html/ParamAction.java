package webtool.html;

import webtool.link.LinkType;

/**
 * <code>ParamAction</code> is a class that handles tokens found within the "param" tag's
 * "value" attribute when "valuetype" is "ref".
 */
class ParamAction extends TagAction
{
  /**
   * The token used to indicate a link if "valuetype" is "ref".
   */
  private final static String REF = "ref";

  /**
   * The token used to indicate whether "value" holds a link.
   */
  private final static String VALUETYPE = "valuetype";

  /**
   * The token used to obtain "value" contents.
   */
  private final static String VALUE = "value";

  /**
   * The link reader to which this should feed data;
   */
  HTMLLinkReader reader;

  /**
   * Whether the "value" attribute is currently being processed.
   */
  boolean slave;

  /**
   *  The position at which "ref" was matched.
   */
  int match;

  /**
   * Constructor for a <code>ParamAction</code>.
   * @param tagReader The <code>HTMLLinkReader</code> to which this should feed data.
   */
  ParamAction(HTMLLinkReader tagReader)
  {
    reader = tagReader;
  }

  /**
   * Examine a tag value to see if it matches the type of the representation supplied.
   * @param linkValue The tag attribute's value to be examined and used.
   * @param type The type of link found.
   * @throws java.lang.InterruptedException If anything really goes wrong.
   */
  protected void action(String linkValue, LinkType type) throws InterruptedException
  {
    // Second pass: every token of "value" is passed on as a link.
    if (slave)
    {
      reader.links.action(linkValue, type);
    }
    else
    {
      // First pass: records where valuetype "ref" was seen. Other valuetypes leave match at 0.
      if(linkValue.equalsIgnoreCase(REF)) match = index;
    }
  }

  /**
   * Handle byte character input and add any links found to the link objects found.
   * @param body The page to be examined for links.
   * @param begin The starting position.
   * @throws java.lang.InterruptedException If anything really goes wrong.
   */
  void checkContent(StringBuffer body, int begin) throws InterruptedException
  {
    // Returns early when no link consumer is attached.
    if(reader.links == null) return;
    slave = false;
    match = 0;
    // "value" is scanned for links only when valuetype was "ref", which match > 0 signals.
    check(body, begin, VALUETYPE);
    if(match > 0)
    {
      slave = true;
      check(body, begin, VALUE);
      // Cleared so the next tag starts in first-pass mode.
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
    check(body, begin, VALUETYPE);
    if(match > 0)
    {
      slave = true;
      check(body, begin, VALUE);
      slave = false;
    }
  }
}
