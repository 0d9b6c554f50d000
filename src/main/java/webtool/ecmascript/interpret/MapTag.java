/*
 * Exposes a MAP element. The areas array is created at construction and filled through add. name
 * is read from and, while modifyStaticHTML is set, written to the attribute of that name.
 */
package webtool.ecmascript.interpret;

import FESI.Data.ESObject;
import FESI.Data.ESString;
import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;

import com.ellelia.html.BeginAnchor;

/**
 * Wrapper around a MAP tag of the HTML document.
 */

public class MapTag extends ECMATag {

  public MapTag(ECMAInterpreter interpreter, ECMATag parent,
                BeginAnchor tag) throws EcmaScriptException {
    super(interpreter, parent, tag);
    // Must exist before any add call, which reads it back and casts it to ESObject.
    putProperty("areas", new ECMAArray(interpreter));
  }

  /** Save references to the Area tags in an array */
  void add(AreaTag tag) throws EcmaScriptException {
    ESObject areas = (ESObject) getProperty("areas");
    // The slot comes from ECMAUtil.getNextArrayIndex applied to the current areas array.
    int index = ECMAUtil.getNextArrayIndex(areas);
    areas.putProperty(index, tag);
  }

  @Override
  protected ESValue getBuiltin(String name) throws EcmaScriptException {
    if(name.equals("name")) {
      return getAttribute(name);
    } else
    { return super.getBuiltin(name);
    }
  }

  @Override
  void setDynamicValue(String name, ESValue value) {
    if(!modifyStaticHTML) { return; }
    if(name.equals("name")) {
      // Null removes name; non-string values are ignored.
      if(value == null) {
        tag.removeAttribute(name);
      } else if(value instanceof ESString) {
        tag.setAttribute(name, value.toString());
      }
    }
  }

}
