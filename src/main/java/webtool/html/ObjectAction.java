package webtool.html;

import com.ellelia.util.StringUtil;

import webtool.link.LinkConsumer;
import webtool.link.LinkType;

/**
 * A class that handles the "object" tag's values, ignoring "clsid:" values.
 */
class ObjectAction extends CodeAction
{
  /**
   * The token used to identify an object class.
   */
  private final static String CLSID = "clsid:";

  /**
   * Constructor for a <code>ObjectAction</code>.
   * @param codeLinks The <code>LinkConsumer</code> to delegate link processing to.
   */
  ObjectAction(LinkConsumer codeLinks)
  {
    super(codeLinks);
  }

  /**
   * Examine a simple object tag value to see if it is a link or not.
   * @param linkValue The tag attribute's value to be examined and used.
   * @param type The type of link found.
   * @throws InterruptedException If anyone signals us.
   */
  protected void rawAction(String linkValue, LinkType type) throws InterruptedException
  {
    // While slave is set, values pass through unfiltered; the clsid check applies only otherwise.
    if(slave)
    {
      super.rawAction(linkValue, type);
    }
    else
    {
      // Values starting with "clsid:", in any case, name an object class rather than a link, so
      // they are dropped.
      if(StringUtil.startsWithIgnoreCase(linkValue, CLSID)) return;
      super.rawAction(linkValue, type);
    }
  }
}
