/*
 * Exposes a textarea form element to scripts. The constructor takes the text node right after the
 * start tag as the initial contents and stores it as both defaultValue and value. getBuiltin
 * serves textarea-specific properties and functions before deferring to ECMAFormElement.
 * setDynamicValue mirrors boolean and string assignments onto the tag while modifyStaticHTML is
 * set.
 */
package webtool.ecmascript.interpret;

import FESI.Data.ESBoolean;
import FESI.Data.ESString;
import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;

import com.ellelia.html.BeginAnchor;
import com.ellelia.html.HTMLNode;
import com.ellelia.html.HTMLText;
import com.ellelia.html.HTMLUtil;
import com.ellelia.util.AppLogger;
import com.ellelia.util.Util;

/**
 * Overrides some properties of ECMAFormElement for the textarea tag.
 */
public class TextAreaTag extends ECMAFormElement {
  private static final String NL_UNEXPECTED_NODE = "Unexpected node: ";

  public TextAreaTag(ECMAInterpreter evaluator,
      ECMATag parent, ECMAForm form, BeginAnchor tag)
       throws EcmaScriptException {
    super(evaluator, parent, form, tag);
    String value = createText(tag);
    putProperty("defaultValue", new ESString(value));
    putProperty("value", new ESString(value));
  }

  /**
   * Only the node directly after the start tag is read. If it is HTMLText, its body is returned
   * with character entities processed, and a null body passes through as null. Any other node is
   * logged and yields an empty string.
   */
  public static String createText(BeginAnchor tag) {
    HTMLNode next = tag.getNext();
    if (next instanceof HTMLText) {
      String body = next.getBody();
      if (body != null)
        body = HTMLUtil.processCharacterEntities(body);
      return body;
    }
    AppLogger.firewall(NL_UNEXPECTED_NODE + Util.debugString(next));
    return "";
  }

  protected ESValue getBuiltin(String name) throws EcmaScriptException {
    ECMAInterpreter interpreter = (ECMAInterpreter) evaluator;
    if (name.equals("select")) {
      // select is a FunctionStub created once and cached on the interpreter.
      if (interpreter.select == null)
        interpreter.select = new FunctionStub(interpreter, "select");
      return interpreter.select;
    }
    else if (name.equals("accessKey") || name.equals("cols") ||
      name.equals("rows") || name.equals("tabIndex")) {
      return getAttribute(name);
    }
    else if (name.equals("type")) {
      // type is always the fixed string textarea, whatever the tag's attributes say.
      return new ESString("textarea");
    }
    else if (name.equals("disabled") || name.equals("readOnly")) {
      // disabled and readOnly are read as booleans through getBooleanAttribute rather than as
      // strings.
      return getBooleanAttribute(name);
    }
    else if (name.equals("createTextRange")) {
      return ECMATextRange.getCreateTextRange(interpreter);
    }
    return super.getBuiltin(name);
  }

  void setDynamicValue(String name, ESValue value) {
    if (!modifyStaticHTML) return;
    if (name.equals("disabled") || name.equals("readOnly")) {
      // Only an ESBoolean changes the tag: true sets the attribute with no value, and false
      // removes it. Any other value leaves the tag as it is.
      if (value instanceof ESBoolean) {
        if (((ESBoolean) value).booleanValue())
          tag.setAttribute(name);
        else tag.removeAttribute(name);
      }
    }
    else if (name.equals("accessKey") || name.equals("cols") ||
      name.equals("rows") ||
      name.equals("defaultValue") || name.equals("hash") ||
      name.equals("host") || name.equals("hostname") ||
      name.equals("href") || name.equals("name") ||
      name.equals("pathname") || name.equals("port") ||
      name.equals("protocol") || name.equals("search") ||
      name.equals("tabIndex") || name.equals("value")) {
      // A null value removes the attribute, and a value that is not an ESString is ignored.
      if (value == null) tag.removeAttribute(name);
      else if (value instanceof ESString)
        tag.setAttribute(name, value.toString());
    }
  }
}
