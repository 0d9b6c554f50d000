package webtool.wizard.text;

import com.ellelia.textparser.TextNode;
import com.ellelia.textparser.TextParser;

import webtool.wizard.NodeClient;
import webtool.wizard.RuleCreator;

import wizard.rule.NodeComponent;

/**
 * TextNodeClient
 * 
 */

// this is for the case of just search (no visit xPath)
public class TextNodeClient extends NodeClient {
  TextChooser chooser;
  
  /**
   * The default constructor
   */
  TextNodeClient( ) {
    chooser = new TextChooser();
  }
  /**
   * The constructor
   */
  TextNodeClient( TextParser parser, NodeComponent nc, RuleCreator creator) {
    super(nc,creator);
    chooser = new TextChooser(parser, nc);
  }
  
  /**
   * accept
   */
  public boolean acceptIgnoringTriggers( Object inNode ) throws InterruptedException{
    // getNode may return null, as with a lookup. The chooser still decides, and an accepted null
    // skips accept2 and counts as a match.
    TextNode node = (TextNode)getNode(inNode);
    if ( chooser.accept(node) ) {
      if (node==null) return true;
      return accept2(node);
    }
    return false;
  }
}
