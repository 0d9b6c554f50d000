package webtool.wizard.text;

import com.ellelia.textparser.TextParser;

import webtool.wizard.Lookup;
import webtool.wizard.RuleCreator;

import wizard.rule.NodeComponent;

/**
 * TextNodeLookup
 * 
 * 
 */

// this is for the case of just search (no visit xPath)
public class TextNodeLookup extends TextNodeClient {
  private static final String NL_NODE_LOOKUP = "NodeLookup = ";

  Lookup lookup;

  /**
   * The constructor
   */
  public TextNodeLookup( TextParser parser, NodeComponent nc, RuleCreator creator, Lookup lookup) {
    super(parser,nc,creator);
    this.lookup = lookup;
  }
  
  /**
   * getNode
   */
  public Object getNode(Object node) {
    // The result may be null. TextNodeClient then lets the chooser decide and skips accept2.
    return lookup.lookup(node);
  }
  
  public void print() {
    // The label is printed before the inherited output.
    System.out.println(NL_NODE_LOOKUP);
    super.print();    
  }
}
