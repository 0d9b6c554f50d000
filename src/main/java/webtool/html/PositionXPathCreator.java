package webtool.html;

import java.util.HashMap;
import java.util.Map;

import org.w3c.dom.CharacterData;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * A XPathCreator that creates XPaths in a very specific way:
 * It walks up from the provided node through its ancestors and builds XPaths from the nodes passed
 * until it finds a XPath that unambiguously resolves to the provided node. It then stores this path for the
 * node and a shortened path for its parent.
 * <p>
 * The XPaths produced look like this:
 * <pre>
 * /HTML/BODY/TABLE[5]/TBODY/TR[6]/TD[1]/A
 * /HTML/BODY/TABLE[5]/TBODY/TR[6]/TD[1]/FONT/A
 * </pre>
 * This implementation can locate <i>unique</i> XPaths only if the numeric index is used to locate a child element
 * (like for the TABLE, the TR, and the TD element of the first example above) .
 */
public class PositionXPathCreator extends XPathCreator
{
  /**
   * A cache that stores already created XPaths.
   */
  private Map<Node,String> storedXPaths = new HashMap<Node,String>();
  
  /**
   * A cache that stores possible XPaths.
   */
  private Map<Node,String> possibleXPaths = new HashMap<Node,String>();

  
  /**
   * {@inheritDoc}
   * <p>
   * This implementation returns a possible XPath to the node that was provided.
   * Can not handle possible shadowing situations with same named nodes.
   * @param node The DOM <code>Node</code> to check
   * @return If no location can be determined (<i>location detection not possible</i>), this method returns <code>null</code>.<p> A possible result would look like this:<br>
   * <pre>
   * /HTML/BODY/TABLE[5]/TBODY/TR[6]/TD[1]/A
   * </pre>
   */
  public String createXPath(Node node)
  {
    String xpath;
  
    if(node == null)
    {
      return null;
    }

    // the DOM Element which we want to locate
    Element targetElement = findElement(node);
  
    // A node with no Element ancestor, such as a detached text node, cannot be located.
    if(targetElement == null)
    {
      return null;
    }
    
    xpath = "";

    Node parent;
    Node current = node;
    // Uniqueness is tested against the node's own document.
    Document doc = node.getOwnerDocument();

    // go up the DOM until we return to the top.
    // In every iteration check if we know a XPath for
    // the current node or if we know any possible XPath 'endings'
    while(current != null && !(current instanceof Document))
    {
      String possibleXPath;
      String storedXPath = storedXPaths.get(current);
      if(storedXPath != null)
      {
        // we already know the XPath for this node
        // -> store everything in path cache and return
        storedXPath += xpath;
        storeXPaths(node, storedXPath);        
        return storedXPath;
      }
      parent = current.getParentNode();

      if(!(current instanceof CharacterData))
      {
        // only handle nodes that are not Text or CDATA
        String currentNodeName = current.getNodeName();
        String currentPath = "/" + currentNodeName;

        // The document element gets no index. Other nodes get a 1-based [n] only when siblings
        // share the name; the second of three TD siblings becomes TD[2].
        if(parent != null && current != doc.getDocumentElement())
        {
          // we are not at the root node
          // get position of current node within the parent's child nodes
          // but only use it if parents have more than one child of this name
          int total = 0;
          int index = -1;
          NodeList children = parent.getChildNodes();
          for(int i = 0; i < children.getLength(); i++)
          {
            Node child = children.item(i);
            if(currentNodeName.equals(child.getNodeName()))
            {
              if(child == current)
              {
                index = total;
              }
              total++;
            }
          }
          if(total > 1 && index >= 0)
          {
            currentPath += "[" + (index+1) + "]";
          }
        }
        
        // everything worked, Ok store this element into the path
        xpath = currentPath + xpath;

        // check if we know a possible xpath for this element
        if((possibleXPath = possibleXPaths.get(parent)) != null)
        {
          // The parent's cached prefix joined to the suffix built so far, accepted only if it
          // resolves to exactly the target.
          possibleXPath += xpath;
          //the possible xpath is unambiguous, we can go with it
          if(isUnambiguous(doc, possibleXPath, targetElement)) 
          { 
            storeXPaths(node, possibleXPath);
            return possibleXPath;
          }
        }
        // The suffix alone with an extra leading '/' forms a descendant path, for example
        // "//TD[1]/A".
        possibleXPath = "/" + xpath;
        //the xpath without possible xpath is unambiguous, we can go with it
        if(isUnambiguous(doc, possibleXPath, targetElement))
        {
          storeXPaths(node, possibleXPath);
          return possibleXPath;
        }
      }
      // Climb one level; the parent's step is prepended on the next pass.
      current = parent;
    }
    
    //it never worked
    return null;
  }


  /**
   * Finds an ancestor of a node or itself that is a DOM Element.
   * 
   * @param node             The DOM <code>Node</code> to get the DOM Element for.
   * @return                         The DOM Element that is ancestor of that node or itself,<br>
   * or <code>null</code> if no such element exists.
   */
  private Element findElement(Node node)
  {
    Node current = node;
    Element element = null;
    
    // Stops at the first Element, which is the node itself when it is one.
    while(current != null && element == null)
    {
      if(current instanceof Element)
      {
        element = (Element)current;
      }
      else
      {
        current = current.getParentNode();
      }
    }
    
    return element;
  }

  /**
   * Store the current XPath and a possible XPath for the parent node in the cache.
   *
   * @param node             The DOM <code>Node</code> for which the XPath was provided.
   * @param xpath                    The whole path to the node provided.
   */
  private void storeXPaths(Node node, String xpath)
  {
    String currentXPath = xpath;
    Node currentNode = node;
    int idx;

    if(currentNode instanceof CharacterData)
    {
      // text and CDATA nodes are stored under their parent element
      currentNode = currentNode.getParentNode();
    }
    // store XPath for current node
    storedXPaths.put(currentNode, xpath);
    
    // go one element up the path
    if((idx = currentXPath.lastIndexOf('/')) > 1)
    {
      // Drops the last step, so "/HTML/BODY/A" gives "/HTML/BODY" for the parent. When the last
      // '/' is at index 0 or 1 ("/HTML", "//A"), no parent entry is stored.
      currentXPath = currentXPath.substring(0, idx);
      // The prefix is stored only as a candidate; createXPath still checks it for ambiguity before
      // use.
      currentNode = currentNode.getParentNode();
      // add possible XPath for the parent node
      possibleXPaths.put(currentNode, currentXPath);
    }
  }
}
