/*
 * Exposes a tr element to scripts. It holds a cells array that add fills with TableCellTag
 * objects, the shared insertCell and deleteCell functions, and properties backed by attributes.
 * The constructor creates cells, so add can rely on it being an ESObject. While modifyStaticHTML
 * is set, setDynamicValue writes accepted assignments back to the tag.
 */
package webtool.ecmascript.interpret;

import FESI.Data.ESObject;
import FESI.Data.ESString;
import FESI.Data.ESValue;
import FESI.Exceptions.EcmaScriptException;

import com.ellelia.html.BeginAnchor;

/**
 * Overrides some properties of ECMATag for the tr tag.
 */
public class TableRowTag extends ECMATag {

  private static final String NL_CHAR = "char";
  private static final String NL_CHAROFF = "charoff";

  public TableRowTag(ECMAInterpreter evaluator, ECMANode parent,
      BeginAnchor tag)
       throws EcmaScriptException {
    super(evaluator, parent, tag);
    // cells starts empty and grows only through add.
    putProperty("cells", new ECMAArray(evaluator));
  }

  public int add(TableCellTag cell) throws EcmaScriptException {
    ESObject cells = (ESObject) getProperty("cells");
    // The slot comes from ECMAUtil.getNextArrayIndex and is returned, so the caller learns where
    // in the row the cell was placed.
    int index = ECMAUtil.getNextArrayIndex(cells);
    cells.putProperty(index, cell);
    return index;
  }

  protected ESValue getBuiltin(String name) throws EcmaScriptException {
    ECMAInterpreter interpreter = (ECMAInterpreter) evaluator;
    if (name.equals("insertCell")) {
      // The function objects are created on first lookup and cached on the interpreter, so later
      // lookups from any row return the same InsertCell and DeleteCell.
      if (interpreter.insertCell == null)
        interpreter.insertCell = new InsertCell(interpreter);
      return interpreter.insertCell;
    }
    if (name.equals("deleteCell")) {
      if (interpreter.deleteCell == null)
        interpreter.deleteCell = new DeleteCell(interpreter);
      return interpreter.deleteCell;
    }
    if (name.equals("ch")) {
      return getAttribute(NL_CHAR);
    }
    if (name.equals("chOff")) {
      return getAttribute(NL_CHAROFF);
    }
    if (name.equals("align") || name.equals("bgColor") || name.equals("vAlign")) {
      return getAttribute(name);
    }
    return super.getBuiltin(name);
  }

  void setDynamicValue(String name, ESValue value) {
    if (!modifyStaticHTML) return;
    // rowIndex is written like a plain string attribute. A null removes it, and a non-string value
    // is ignored.
    if (name.equals("align") || name.equals("bgColor") || name.equals("rowIndex")) {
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
    else if (name.equals("sectionRowIndex") || name.equals("vAlign")) {
      if (value == null) tag.removeAttribute(name);
      else if (value instanceof ESString)
        tag.setAttribute(name, value.toString());
    }
  }
}
