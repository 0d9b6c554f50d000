/*
 * Filters and walks parsed-text nodes for a rule's node component: the chooser decides which
 * TextNode values match, directAcceptIgnoringTriggers tests the one node that getNode fetches, and
 * visit walks the sibling chain through getNext, calling foreach on each TextNode the chooser
 * accepts and on every LineNode.
 */
package webtool.wizard.text;

import com.ellelia.textparser.LineNode;
import com.ellelia.textparser.TextNode;

import webtool.wizard.RuleCreator;
import webtool.wizard.VisitorNodeClient;

import wizard.rule.NodeComponent;

/**
 * TextVisitorNodeClient
 * 
 */
public class TextVisitorNodeClient extends VisitorNodeClient {
  private static final String NL_TEXT_VISITOR_NODE = "TextVisitorNodeClient.visit(";

  TextChooser chooser;
  
  /**
   * The constructor
   */
  public TextVisitorNodeClient( TextEnforcer enforcer, NodeComponent nc, RuleCreator creator) {
    super(nc, creator);
    // Built from the enforcer's parser, so that enforcer must already hold one.
    chooser = new TextChooser(enforcer.parser, nc);
  }
    
  /**
   * This method does not accept visitor XPaths
   */
  public boolean directAcceptIgnoringTriggers(Object inNode) throws InterruptedException{
    boolean ret = false;
    Object fetchedNode = getNode(inNode);
    if (fetchedNode instanceof TextNode) {
      TextNode node = (TextNode)fetchedNode;
      if ( chooser.accept(node) ) {
        ret = accept2(node);
      }
    } else if (fetchedNode instanceof LineNode) {
      // Line nodes bypass the chooser and go straight to accept2.
      ret = accept2(fetchedNode);
    } else {
      // Any other fetched value, null included, is tested as null by both the chooser and accept2.
      if ( chooser.accept(null) ) {
        ret = accept2(null);
      }
    }
    return ret;
  }

  /**
   * Loop over siblings
   */
  public void visit(Object n) throws InterruptedException{
    Object obj = getNode(n);
    if (obj==null)
      return;
    // visitor on text
    if (obj instanceof TextNode) {
      TextNode node = (TextNode)obj;
      while( node!=null ) {
        if( chooser.accept(node) ) {
          foreach(node);
        }
        node=node.getNext();
      }
    }
    // visitor on lines, for blank page at least!!!!
    else if (obj instanceof LineNode) {
      LineNode node = (LineNode)obj;
      while( node!=null ) {
        foreach(node);
        node=node.getNext();
      }
    }
    else
      throw new IllegalArgumentException( NL_TEXT_VISITOR_NODE + obj + ")"); 
 }
}
