package webtool.html;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.w3c.dom.Node;

/**
 * A XPathCreator that tries each provided XPathCreator object until one is found that can locate the node provided.
 */
public class MultipleStrategyXPathCreator extends XPathCreator
{
  /**
   * Creators are tried in list order, and the first non-null XPath wins, so order decides the
   * result.
   */
  private final List<XPathCreator> _xpathCreators = new ArrayList<XPathCreator>();

  /**
   * Add another <code>XPathCreator</code> to try.
   * All <code>XPathCreator</code>s will be used, and tried in the order as they were added. The way to change
   * the order of tries is to add a <code>XPathCreator</code> to a specific position.
   * @param xpathCreator             The <code>XPathCreator</code> to add.
   * @see #addXPathCreator(int, XPathCreator)
   */
  public void addXPathCreator(XPathCreator xpathCreator)
  {
    _xpathCreators.add(xpathCreator);
  }

  /**
   * Add another <code>XPathCreator</code> to try.
   * Insert a <code>XPathCreator</code> at a specific position. The sequence of other strategies is unchanged,
   * but the added <code>XPathCreator</code> is inserted before the element, that had been at
   * the specified position, and is now behind the newly added <code>XPathCreator</code>.
   * <p>
   * For example, to add a <code>XPathCreator</code> that is to be tried before any other <code>XPathCreator</code>s
   * use
   * multipleStrategyXPathCreator.addXPathCreator( 0, xpathCreator );
   * <p>     
   * As another example, say a <code>MultipleStrategyXPathCreator</code> has five <code>XPathCreator</code>s.
   * Adding a <code>XPathCreator</code> at
   * index 3 will result in the first three <code>XPathCreator</code>s being tried before it, and the
   * 4th and 5th <code>XPathCreator</code> after it:
   * multipleStrategyXPathCreator.addXPathCreator( 3, xpathCreator );
   * @param position                 The position where to add the <code>XPathCreator</code>. Must be zero or positive,
   * and less than or equal to the number of already added <code>XPathCreator</code> objects.
   * @param xpathCreator             The <code>XPathCreator</code> to add.
   * @throws IndexOutOfBoundsException when position is not a valid index for a new <code>XPathCreator</code>
   * @see #addXPathCreator(XPathCreator)
   */
  public void addXPathCreator(int position, XPathCreator xpathCreator)
  {
    // Bounds are checked by List.add, which throws IndexOutOfBoundsException outside 0..size().
    _xpathCreators.add(position, xpathCreator);
  }
  
  
  /**
   * Return the Children of this <code>MultipleStrategyXPathCreator</code>.
   * @return                         The <code>XPathCreator</code>s this
   * <code>MultipleStrategyXPathCreator</code> contains.
   */  
  public List<XPathCreator> getXPathCreators()
  {
    // Read-only view: callers can change the order only through the add methods.
    return Collections.unmodifiableList(_xpathCreators);
  }
  
  
  /**
   * {@inheritDoc}
   * <p>
   * This implementation goes through the provided XPathCreator objects until one returns a XPath.
   * @param node The DOM <code>Node</code> to check
   * @return This method returns a possible XPath to the node that was provided.
   */
  public String createXPath(Node node)
  {
    String xpath = null;
    
    // An empty list is only logged at debug level. The loop then does nothing and null is
    // returned.
    if(_xpathCreators.size() == 0)
    {
      Logger.getLogger().debug("No XPathCreator objects provided");
    }
    
    for(XPathCreator xpathCreator : _xpathCreators)
    {
      // A null result means this creator cannot locate the node, so the next one is tried.
      xpath = xpathCreator.createXPath(node);
      
      if(xpath != null)
      {
        break;
      }
    }
    
    // Null when every creator failed or none were added.
    return xpath;
  }
}
