/*
 * Exposes a table section element to scripts. It keeps a rows array that addRow fills, hands out
 * shared insertRow and deleteRow function objects, and maps alignment properties to tag
 * attributes. The ch and chOff properties are stored as char and charoff, and writes reach the tag
 * only while modifyStaticHTML is set.
 */
package webtool.ecmascript.interpret;

import FESI.Data.ESObject;
import FESI.Data.ESString;
import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;

import com.ellelia.html.BeginAnchor;

/**
 * Overrides some properties of ECMATag for table section tags.
 */
public class TableSectionTag extends ECMATag {

  private static final String NL_CHAR = "char";
  private static final String NL_CHAROFF = "charoff";

  public TableSectionTag(ECMAInterpreter evaluator, ECMANode parent,
    BeginAnchor tag)
    throws EcmaScriptException {
    super(evaluator, parent, tag);
    putProperty("rows", new ECMAArray(evaluator));
  }

  /**
   * Appends the row at the index from ECMAUtil.getNextArrayIndex and returns that index. It
   * depends on the rows array created in the constructor.
   */
  int addRow(TableRowTag row) throws EcmaScriptException {
    ESObject rows = (ESObject) getProperty("rows");
    int index = ECMAUtil.getNextArrayIndex(rows);
    rows.putProperty(index, row);
    return index;
  }

  protected ESValue getBuiltin(String name) throws EcmaScriptException {
    ECMAInterpreter interpreter = (ECMAInterpreter) evaluator;
    if (name.equals("insertRow")) {
      // The cache is the same interpreter field TableTag uses, so sections and tables share one
      // InsertRow and one DeleteRow object.
      if (interpreter.insertRow == null)
        interpreter.insertRow = new InsertRow(interpreter);
      return interpreter.insertRow;
    }
    if (name.equals("deleteRow")) {
      if (interpreter.deleteRow == null)
        interpreter.deleteRow = new DeleteRow(interpreter);
      return interpreter.deleteRow;
    }
    if (name.equals("ch")) {
      return getAttribute(NL_CHAR);
    }
    if (name.equals("chOff")) {
      return getAttribute(NL_CHAROFF);
    }
    if (name.equals("align") || name.equals("span") || name.equals("vAlign") || name.equals("width")) {
      return getAttribute(name);
    }
    return super.getBuiltin(name);
  }

  void setDynamicValue(String name, ESValue value) {
    if (!modifyStaticHTML) return;
    // Of the plain attributes, only align and vAlign are written. A null value removes the
    // attribute, and a non-string value is ignored.
    if (name.equals("align") || name.equals("vAlign")) {
      if (value == null) tag.removeAttribute(name);
      else if (value instanceof ESString)
        tag.setAttribute(name, value.toString());
    }
    else if (name.equals("ch")) {
      if (value == null) tag.removeAttribute(NL_CHAR);
      else if (value instanceof ESString)
        tag.setAttribute(NL_CHAR, value.toString());
    }
    else if (name.equals("chOff")) {
      if (value == null) tag.removeAttribute(NL_CHAROFF);
      else if (value instanceof ESString)
        tag.setAttribute(NL_CHAROFF, value.toString());
    }
  }
}
