/*
 * Evaluation source tied to an HTML node and chained to a previous source; its text says whether
 * code came from a script block, a tag or elsewhere in the HTML.
 */
package webtool.ecmascript.interpret;

import FESI.Interpreter.EvaluationSource;

import com.ellelia.html.BeginAnchor;
import com.ellelia.html.HTMLNode;
import com.ellelia.html.HTMLScript;

public class HTMLEvaluationSource extends EvaluationSource {

  private static final String NL_IN_HTML_SCRIPT = "in HTML script";

  private static final String NL_IN_HTML_TAG    = "in HTML tag";

  private static final String NL_IN_HTML        = "in HTML";

  private HTMLNode            node;

  public HTMLEvaluationSource(HTMLNode node, EvaluationSource previousSource)
  {
    super(previousSource);
    this.node = node;
  }

  /**
   * The script check comes first, and any other node type gets the generic text.
   */
  public String getEvaluationSourceText()
  {
    if (node instanceof HTMLScript)
      return NL_IN_HTML_SCRIPT;
    if (node instanceof BeginAnchor)
      return NL_IN_HTML_TAG;
    return NL_IN_HTML; //$NON-NLS-1$
  }

  public HTMLNode getNode()
  {
    return node;
  }

}
