/*
 * Exposes a title element's text as a text property. It is filled at construction through
 * OptionTag.createText. While modifyStaticHTML is set, assigning text rewrites the text node after
 * the start tag, or splices in a new one when none follows.
 */
package webtool.ecmascript.interpret;

import FESI.Data.ESString;
import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;

import com.ellelia.html.BeginAnchor;
import com.ellelia.html.HTMLNode;
import com.ellelia.html.HTMLText;

/**
 * Exposes the text of the title tag as a property.
 */
public class TitleTag extends ECMATag {

  public TitleTag(ECMAInterpreter evaluator, ECMANode parent,
      BeginAnchor tag)
       throws EcmaScriptException {
    super(evaluator, parent, tag);
    putProperty("text", new ESString(OptionTag.createText(tag)));
  }

  void setDynamicValue(String name, ESValue value) {
    if (!modifyStaticHTML) return;
    if (name.equals("text")) {
      HTMLNode next = tag.getNext();
      if (next instanceof HTMLText) {
        next.setBody(value.toString());
      }
      else {
        // The new node goes between the tag and its old next node and takes the tag's line, so
        // nodes after it keep their order.
        HTMLText scr = new HTMLText(tag, value.toString(), tag.getLine(), 0);
        scr.setNext(next);
        tag.setNext(scr);
      }
    }
  }

}
